// Stand-in for MoMo's Java SDK, which no registry serves: the reply to a confirmation (capture).
package com.mservice.pay.models;

public class PayConfirmationResponse {

    private int status;
    private String error;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}

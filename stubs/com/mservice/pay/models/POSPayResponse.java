// Stand-in for MoMo's Java SDK, which no registry serves: the reply to a POS payment.
package com.mservice.pay.models;

public class POSPayResponse {

    private int status;
    private String signature;
    private long amount;
    private String error;
    private MoMoJson message;

    public POSPayResponse(int status, String signature, long amount, String error, MoMoJson message) {
        this.status = status;
        this.signature = signature;
        this.amount = amount;
        this.error = error;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getSignature() {
        return signature;
    }

    public long getAmount() {
        return amount;
    }

    public String getError() {
        return error;
    }

    public MoMoJson getMessage() {
        return message;
    }
}

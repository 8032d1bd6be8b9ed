// Stand-in for MoMo's Java SDK, which no registry serves: the details of a paid POS payment.
package com.mservice.pay.models;

public class MoMoJson {

    private String momoTransId;
    private String phoneNumber;

    public String getMomoTransId() {
        return momoTransId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

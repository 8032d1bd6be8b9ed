// Stand-in for the host platform's payment transaction: the members that the plug-ins use.
package com.inet.xportal.module.web.model;

import net.sf.json.JSONObject;

public class PaymentTransaction {

    private final String uuid;
    private final double amount;
    private final String currencyCode;
    private final JSONObject detail;
    private final JSONObject payeer = new JSONObject();
    private final long paidTime = System.currentTimeMillis();
    private String codeID;
    private String responseID;
    private String responseText;

    /** detail is the payment request that started the transaction. */
    public PaymentTransaction(String uuid, double amount, String currencyCode, JSONObject detail) {
        this.uuid = uuid;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.detail = detail;
    }

    public String getUuid() {
        return uuid;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public JSONObject getDetail() {
        return detail;
    }

    public JSONObject getPayeer() {
        return payeer;
    }

    public long getPaidTime() {
        return paidTime;
    }

    public String getCodeID() {
        return codeID;
    }

    public void setCodeID(String codeID) {
        this.codeID = codeID;
    }

    public String getResponseID() {
        return responseID;
    }

    public void setResponseID(String responseID) {
        this.responseID = responseID;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }
}

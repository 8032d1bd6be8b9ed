// Stand-in for the host platform's result of a payment engine's call.
package com.inet.xportal.payment.data;

public class Result {

    private String agentID;
    private String code;
    private String responseCode;
    private String responseText;

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }
}

package com.api.dvcqg.payment.model.bill;

/**
 * The gateway's answer to a bill request. The download url is empty when the gateway has no bill.
 */
public class GetBillResult {

    private final String urlDownload;

    public GetBillResult(String urlDownload) {
        this.urlDownload = urlDownload;
    }

    public String getUrlDownload() {
        return urlDownload;
    }
}

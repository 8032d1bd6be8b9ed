package com.api.dvcqg.payment.model.bill;

import java.util.Date;

/**
 * Request for the bill of a transaction: its reference and the date sent with it.
 */
public class GetBillingRequest {

    private final String referenceId;
    private final Date date;

    public GetBillingRequest(String referenceId, Date date) {
        this.referenceId = referenceId;
        this.date = date;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public Date getDate() {
        return date;
    }
}

// Stand-in for MoMo's Java SDK, which no registry serves: the reply to a transaction status query.
package com.mservice.pay.models;

public class TransactionQueryResponse {

    private int status;

    public int getStatus() {
        return status;
    }
}

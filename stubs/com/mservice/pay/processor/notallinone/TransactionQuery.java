// Stand-in for MoMo's Java SDK, which no registry serves: the status query of a POS payment.
package com.mservice.pay.processor.notallinone;

import com.google.gson.JsonObject;
import com.mservice.pay.models.TransactionQueryResponse;
import com.mservice.shared.sharedmodels.Environment;

import java.io.IOException;

public class TransactionQuery {

    /** The public key is not sent: the request is signed with the partner's secret key. */
    public static TransactionQueryResponse process(Environment env, String partnerRefId, String requestId,
                                                   String publicKey, String partnerTransId, double version)
            throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("partnerRefId", partnerRefId);
        request.addProperty("requestId", requestId);
        request.addProperty("partnerTransId", partnerTransId);
        request.addProperty("version", version);
        return env.execute(request, TransactionQueryResponse.class);
    }
}

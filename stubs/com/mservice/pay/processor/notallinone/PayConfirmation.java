// Stand-in for MoMo's Java SDK, which no registry serves: the confirmation (capture) of a POS payment.
package com.mservice.pay.processor.notallinone;

import com.google.gson.JsonObject;
import com.mservice.pay.models.PayConfirmationResponse;
import com.mservice.shared.sharedmodels.Environment;

import java.io.IOException;

public class PayConfirmation {

    public static PayConfirmationResponse process(Environment env, String partnerRefId, String requestType,
                                                  String requestId, String momoTransId, String customerNumber,
                                                  String description) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("partnerRefId", partnerRefId);
        request.addProperty("requestType", requestType);
        request.addProperty("requestId", requestId);
        request.addProperty("momoTransId", momoTransId);
        request.addProperty("customerNumber", customerNumber);
        request.addProperty("description", description);
        return env.execute(request, PayConfirmationResponse.class);
    }
}

// Stand-in for MoMo's Java SDK, which no registry serves: a POS payment with the customer's payment code.
package com.mservice.pay.processor.notallinone;

import com.google.gson.JsonObject;
import com.mservice.pay.models.POSPayResponse;
import com.mservice.shared.sharedmodels.Environment;

import java.io.IOException;

public class POSPay {

    /** The public key is not sent: the request is signed with the partner's secret key. */
    public static POSPayResponse process(Environment env, String partnerRefId, long amount, String storeId,
                                         String storeName, String publicKey, String description, String paymentCode,
                                         double version, String payType) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("partnerRefId", partnerRefId);
        request.addProperty("amount", amount);
        request.addProperty("storeId", storeId);
        request.addProperty("storeName", storeName);
        request.addProperty("description", description);
        request.addProperty("paymentCode", paymentCode);
        request.addProperty("version", version);
        request.addProperty("payType", payType);
        return env.execute(request, POSPayResponse.class);
    }
}

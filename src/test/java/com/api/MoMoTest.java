/*
 * Tests the MoMo POS payment through the host. The gateway is told in advance which payment codes
 * pay and which captures to refuse, and /payment/MoMo then pays with the customer's code.
 * /cloud/momoposverify takes MoMo's signed notification. The tests also check that invalid
 * requests never reach the gateway, and they query a payment's status through POSPayAPI, built
 * from the same MoMo settings the host uses.
 */
package com.api;

import static com.api.Running.GATEWAY;
import static com.api.Running.HOST;
import static com.api.Running.SETTINGS;
import static com.api.Running.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.api.mono.payment.POSPayAPI;
import com.inet.xportal.Host;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class MoMoTest {

    /**
     * Pays 50000 under the referenceId. A null paymentCode is left out by putOpt.
     */
    private static JSONObject pay(String referenceId, String paymentCode) throws Exception {
        return answer("/payment/MoMo", new JSONObject().put("amount", 50000).put("referenceId", referenceId)
                .put("orderInfo", "Order " + referenceId).putOpt("paymentCode", paymentCode));
    }

    /**
     * The signature is the SHA-256 hex of every field, joined as key=value with & in alphabetical
     * key order. Only accessKey, amount and partnerRefId vary between calls.
     */
    private static JSONObject notification(String referenceId, long amount, String accessKey) {
        JSONObject notification = new JSONObject().put("partnerCode", SETTINGS.getProperty("MoMo.service_PartnerCode"))
                .put("accessKey", accessKey).put("amount", amount).put("partnerRefId", referenceId)
                .put("partnerTransId", "P1").put("transType", "momo_wallet").put("momoTransId", "M1").put("status", 0)
                .put("message", "Success").put("responseTime", 1765950000000L).put("storeId", "store-1");
        String raw = String.format("accessKey=%s&amount=%s&message=Success&momoTransId=M1&partnerCode=%s&partnerRefId=%s"
                + "&partnerTransId=P1&responseTime=1765950000000&status=0&storeId=store-1&transType=momo_wallet",
                accessKey, amount, notification.get("partnerCode"), referenceId);
        return notification.put("signature", DigestUtils.sha256Hex(raw));
    }

    @Test
    void posPayIsPaidThenCaptured() throws Exception {
        // CODE-PAYS is registered as a paying code, so the payment is approved, and its code is
        // the host's transaction uuid.
        GATEWAY.momoPays("CODE-PAYS");
        JSONObject result = pay("M-paid", "CODE-PAYS");
        assertEquals("APPROVED", result.getString("responseCode"));
        assertEquals(result.getString("uuid"), result.getString("code"));
        assertEquals(50000, GATEWAY.momoPayments.get("M-paid").get("amount").getAsLong());
    }

    @Test
    void declinedPayFailsAndTheQueryAnswersItsStatus() throws Exception {
        assertEquals("FAIL", pay("M-declined", "CODE-UNPAID").getString("responseCode"));
        // CODE-UNPAID is never registered, so the gateway declines the payment. checkStatus then
        // reports 1006, the code that MoMoAbstractService maps to Transaction declined.
        assertEquals(1006, POSPayAPI.getInstance(Host.settings(SETTINGS, "MoMo")).checkStatus("M-declined", null).getStatus());
    }

    @Test
    void refusedCaptureFails() throws Exception {
        GATEWAY.momoPays("CODE-CAPTURE");
        // The payment itself goes through, but the capture of M-refused is refused, so the whole
        // payment fails with the generic server error text.
        GATEWAY.momoRefusesCapture("M-refused");
        JSONObject result = pay("M-refused", "CODE-CAPTURE");
        assertEquals("FAIL", result.getString("responseCode"));
        assertEquals("Error while process with payment server", result.getString("responseText"));
    }

    @Test
    void invalidRequestsAreNotSent() throws Exception {
        // A missing paymentCode or a zero amount answers Invalid data, the text of code 1, and the
        // gateway records neither payment.
        assertEquals("Invalid data", pay("M-nocode", null).getString("responseText"));
        JSONObject zero = answer("/payment/MoMo", new JSONObject().put("amount", 0).put("referenceId", "M-zero")
                .put("orderInfo", "Order").put("paymentCode", "CODE-PAYS"));
        assertEquals("Invalid data", zero.getString("responseText"));
        assertFalse(GATEWAY.momoPayments.containsKey("M-nocode") || GATEWAY.momoPayments.containsKey("M-zero"));
    }

    @Test
    void notificationCompletesTheTransaction() throws Exception {
        String uuid = pay("M-notified", "CODE-UNPAID").getString("uuid");
        // A notification signed with the configured accessKey completes the transaction, even
        // though its earlier payment with CODE-UNPAID failed.
        JSONObject reply = answer("/cloud/momoposverify", notification("M-notified", 50000, "momo-access"));
        assertEquals("0", reply.getString("status"));
        // The reply's signature covers amount, message, momoTransId, partnerRefId and status. The
        // amount is formatted from the reply's double, so 50000 appears as 50000.0.
        assertEquals(DigestUtils.sha256Hex(String.format("amount=%s&message=Success&momoTransId=M1&partnerRefId=M-notified&status=0",
                reply.getDouble("amount"))), reply.getString("signature"));
        assertEquals("COMPLETED", HOST.transactions.load(uuid).getResponseText());
    }

    @Test
    void notificationRefusals() throws Exception {
        String uuid = pay("M-forged", "CODE-UNPAID").getString("uuid");
        // A wrong accessKey answers 2129 and marks the transaction FAIL. A correctly signed amount
        // of 40000, against the 50000 paid, answers 1.
        assertEquals("2129", answer("/cloud/momoposverify", notification("M-forged", 50000, "other")).getString("status"));
        assertEquals("FAIL", HOST.transactions.load(uuid).getResponseText());
        assertEquals("1", answer("/cloud/momoposverify", notification("M-forged", 40000, "momo-access")).getString("status"));
    }
}

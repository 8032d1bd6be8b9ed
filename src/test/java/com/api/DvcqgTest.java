/*
 * Tests the DVCQG engine and its endpoints through the running host. /payment/DVCQG starts a
 * payment and sends the signed init, which the gateway records by uuid. /cloud/dvcqgpayverify
 * takes the gateway's signed confirmation and answers a signed reply. /cloud/dvcqgpaymentcalback
 * is the customer's return, which either redirects or shows the bill.
 */
package com.api;

import static com.api.Running.GATEWAY;
import static com.api.Running.HOST;
import static com.api.Running.SETTINGS;
import static com.api.Running.answer;
import static com.api.Running.get;
import static com.api.Running.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.api.dvcqg.payment.util.SecureCode;

import java.net.http.HttpResponse;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DvcqgTest {

    /**
     * This is the same key the host's DVCQG engine reads from its settings, so confirmations
     * signed with it verify, and any other key makes a forged message.
     */
    private static final String SECRET = SETTINGS.getProperty("DVCQG.service_SecretKey");

    /**
     * Starts a 150000 VND payment and returns the host's transaction uuid. putOpt leaves returnUrl
     * out when it is null, which is how the return tests choose between a redirect and the bill.
     */
    private static String start(String referenceId, String returnUrl) throws Exception {
        JSONObject request = new JSONObject().put("amount", 150000).put("currencyCode", "VND")
                .put("referenceId", referenceId).putOpt("returnUrl", returnUrl);
        return answer("/payment/DVCQG", request).getString("uuid");
    }

    /**
     * Builds a CONFIRM message for the transaction, with the uuid as MaThamChieu, signed with the
     * given secret.
     */
    private static JSONObject confirmation(String uuid, String errorCode, String secret) throws Exception {
        JSONObject message = new JSONObject().put("LoaiBanTin", "CONFIRM").put("MaLoi", errorCode)
                .put("MaDoiTac", SETTINGS.getProperty("DVCQG.service_MerchantId")).put("MaThamChieu", uuid)
                .put("SoTien", 150000).put("MaTienTe", "VND").put("MaGiaoDich", "T1").put("MaNganHang", "NCB")
                .put("ThoiGianGD", "20261217101010").put("ThongTinGiaoDich", "Fee");
        // MaXacThuc is added only after hashing, so the hash is computed over the message without
        // it.
        return message.put("MaXacThuc", SecureCode.hashSHA256(message, SecureCode.SIGNATURE_CONFIRM_FORMAT, secret));
    }

    /**
     * Posts the confirmation, and checks that the host's reply is signed with
     * SIGNATURE_RETURN_FORMAT under SECRET before handing it back.
     */
    private static JSONObject confirm(JSONObject message) throws Exception {
        JSONObject reply = answer("/cloud/dvcqgpayverify", message);
        assertEquals(SecureCode.hashSHA256(reply, SecureCode.SIGNATURE_RETURN_FORMAT, SECRET), reply.getString("MaXacThuc"));
        return reply;
    }

    @Test
    void startSendsTheSignedInitAndAnswersThePaymentPage() throws Exception {
        // The amount 150000.0 reaches the init as the long 150000. Ip is not sent, so it comes out
        // empty, which gives the expected string 150000|VND|vi|.
        JSONObject result = answer("/payment/DVCQG",
                new JSONObject().put("amount", 150000.0).put("currencyCode", "VND").put("NgonNgu", "vi"));
        String uuid = result.getString("uuid");
        assertEquals("APPROVED", result.getString("responseCode"));
        // The payment page is the gateway's UrlThanhToan, returned as responseText when MaLoi is
        // 00.
        assertEquals("http://127.0.0.1:18081/dvcqg/pay/" + uuid, result.getString("responseText"));
        // The recorded init is copied into an org.json object through its text form.
        JSONObject init = new JSONObject(GATEWAY.dvcqgInits.get(uuid).toString());
        assertEquals("150000|VND|vi|", init.get("SoTien") + "|" + init.get("MaTienTe") + "|" + init.get("NgonNgu")
                + "|" + init.get("Ip"));
    }

    @Test
    void confirmationCompletesTheTransactionOnce() throws Exception {
        String uuid = start("R-confirm", null);
        // The first valid confirmation answers 00, marks the transaction COMPLETED and stores the
        // bank code in the payer details.
        assertEquals("00", confirm(confirmation(uuid, "00", SECRET)).getString("MaLoi"));
        assertEquals("COMPLETED", HOST.transactions.load(uuid).getResponseText());
        assertEquals("NCB", HOST.transactions.load(uuid).getPayeer().getString("bankCode"));
        // A repeat for an already completed transaction answers 02, and a forged one answers 97.
        // The stored result stays COMPLETED after both.
        assertEquals("02", confirm(confirmation(uuid, "00", SECRET)).getString("MaLoi"));
        assertEquals("97", confirm(confirmation(uuid, "05", "other-secret")).getString("MaLoi"));
        assertEquals("COMPLETED", HOST.transactions.load(uuid).getResponseText());
    }

    @Test
    void confirmationRefusals() throws Exception {
        String uuid = start("R-forged", null);
        // A bad signature answers 97 and leaves the transaction untouched, with no code stored.
        assertEquals("97", confirm(confirmation(uuid, "00", "other-secret")).getString("MaLoi"));
        assertNull(HOST.transactions.load(uuid).getCodeID());
        // A correctly signed failure is accepted with 00, but the transaction records FAIL and the
        // gateway's error code 05.
        assertEquals("00", confirm(confirmation(uuid, "05", SECRET)).getString("MaLoi"));
        assertEquals("FAIL", HOST.transactions.load(uuid).getResponseText());
        assertEquals("05", HOST.transactions.load(uuid).getCodeID());
        // A reference with no transaction answers 01. An empty body answers a JSON string that
        // holds MaLoi 99.
        assertEquals("01", confirm(confirmation("unknown", "00", SECRET)).getString("MaLoi"));
        assertEquals("\"{'MaLoi':'99'}\"", post("/cloud/dvcqgpayverify", "").body());
    }

    @Test
    void returnRedirectsToTheApplicationWithItsReference() throws Exception {
        // With a returnUrl, the return redirects there, carrying the application's referenceId
        // rather than the uuid as data and the status as responseCode.
        String uuid = start("R-return", "http://127.0.0.1/app/done");
        confirm(confirmation(uuid, "00", SECRET));
        assertEquals("http://127.0.0.1/app/done?data=R-return&responseCode=COMPLETED",
                get("/cloud/dvcqgpaymentcalback?data=" + uuid).headers().firstValue("Location").get());
        // When the returnUrl already has a query, the added parameters are joined with & instead
        // of ?.
        uuid = start("R-query", "http://127.0.0.1/app/done?x=1");
        assertTrue(get("/cloud/dvcqgpaymentcalback?data=" + uuid).headers().firstValue("Location").get()
                .startsWith("http://127.0.0.1/app/done?x=1&data=R-query&responseCode="));
    }

    @Test
    void returnWithoutReturnUrlShowsTheBillOnlyWhenPaid() throws Exception {
        // Without a returnUrl, an unpaid transaction answers 200 with an empty urlDownload. Once
        // the gateway marks it paid, the host redirects to service_UrlViewBill, with the bill url
        // Base64-encoded in forward.
        String uuid = start("R-bill", null);
        HttpResponse<String> unpaid = get("/cloud/dvcqgpaymentcalback?data=" + uuid);
        assertEquals(200, unpaid.statusCode());
        assertEquals("", new JSONObject(unpaid.body()).getString("urlDownload"));
        GATEWAY.dvcqgPaid(uuid);
        HttpResponse<String> paid = get("/cloud/dvcqgpaymentcalback?data=" + uuid);
        assertEquals(302, paid.statusCode());
        assertEquals(SETTINGS.getProperty("DVCQG.service_UrlViewBill") + "?forward="
                + Base64.getEncoder().encodeToString(("http://127.0.0.1:18081/dvcqg/bill/" + uuid).getBytes()),
                paid.headers().firstValue("Location").get());
    }

    @Test
    void returnRefusesEmptyAndUnknownData() throws Exception {
        // An empty data answers 400 with a violation on the field data. An unknown uuid answers
        // 400 with the code Not_Exist.
        HttpResponse<String> empty = get("/cloud/dvcqgpaymentcalback?data=");
        assertEquals(400, empty.statusCode());
        assertEquals("data", new org.json.JSONArray(empty.body()).getJSONObject(0).getString("field"));
        HttpResponse<String> unknown = get("/cloud/dvcqgpaymentcalback?data=unknown");
        assertEquals(400, unknown.statusCode());
        assertEquals("Not_Exist", new org.json.JSONArray(unknown.body()).getJSONObject(0).getString("code"));
    }
}

// Stand-in for the payment gateways (the DVCQG platform, MoMo and PayPal): one HTTP server on 127.0.0.1 that
// checks the signatures and credentials of the calls the plug-ins make, keeps what it was sent and answers.
// It is a billing service that answers unpaid: only a test's own Java call (dvcqgPaid, momoPays, paypalFunds)
// makes a payment pay.
package standin;

import com.api.dvcqg.payment.util.SecureCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.inet.xportal.Host;
import com.mservice.shared.sharedmodels.PartnerInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;

public class Gateway extends HttpServlet {

    /** What was sent: DVCQG init messages by reference, MoMo POS payments by partnerRefId, PayPal sales by id. */
    public final Map<String, JsonObject> dvcqgInits = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> momoPayments = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> paypalSales = new ConcurrentHashMap<>();
    private final Set<String> dvcqgPaid = ConcurrentHashMap.newKeySet();
    private final Set<String> momoPayingCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> momoRefusedCaptures = ConcurrentHashMap.newKeySet();
    private final Set<String> paypalFundedCards = ConcurrentHashMap.newKeySet();
    private final Set<String> paypalTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> dvcqg;
    private final Map<String, String> momo;
    private final Map<String, String> paypal;
    private final String url;

    private Gateway(Properties settings) {
        dvcqg = Host.settings(settings, "DVCQG");
        momo = Host.settings(settings, "MoMo");
        paypal = Host.settings(settings, "PAYPAL");
        url = "http://127.0.0.1:" + settings.getProperty("gateway.port");
    }

    public static Gateway start(Properties settings) throws Exception {
        return Host.serve(new Gateway(settings), settings.getProperty("gateway.port"));
    }

    /** Test only: the DVCQG payment with this reference was paid, so its bill exists. */
    public void dvcqgPaid(String reference) {
        dvcqgPaid.add(reference);
    }

    /** Test only: a MoMo POS payment with this payment code pays. */
    public void momoPays(String paymentCode) {
        momoPayingCodes.add(paymentCode);
    }

    /** Test only: the capture of the MoMo POS payment with this partnerRefId is refused. */
    public void momoRefusesCapture(String partnerRefId) {
        momoRefusedCaptures.add(partnerRefId);
    }

    /** Test only: PayPal pays with the card of this number. */
    public void paypalFunds(String cardNumber) {
        paypalFundedCards.add(cardNumber);
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getRequestURI();
        String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer;
        if ("/dvcqg".equals(path)) {
            answer = dvcqg(JsonParser.parseString(body).getAsJsonObject());
        } else if (path.startsWith("/pay/")) {
            answer = momo(path, JsonParser.parseString(body).getAsJsonObject());
        } else if (path.startsWith("/v1/")) {
            answer = paypal(path, request, body, response);
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(answer.toString());
    }

    private JsonObject dvcqg(JsonObject message) {
        String reference = text(message, "MaThamChieu");
        boolean init = "PAY".equals(text(message, "LoaiBanTin"));
        StringBuilder signed = new StringBuilder();
        for (String key : (init ? SecureCode.SIGNATURE_INIT_FORMAT : SecureCode.SIGNATURE_BILL_FORMAT).split("\\|")) {
            signed.append(text(message, key)).append('|');
        }
        if (!dvcqg.get("service_MerchantId").equals(text(message, "MaDoiTac"))
                || !DigestUtils.sha256Hex(signed + dvcqg.get("service_SecretKey")).equals(text(message, "MaXacThuc"))) {
            return fields("MaLoi", "97", "MoTaLoi", "Invalid MaXacThuc");
        }
        if (init) {
            dvcqgInits.put(reference, message);
            return fields("MaLoi", "00", "UrlThanhToan", url + "/dvcqg/pay/" + reference);
        }
        return dvcqgPaid.contains(reference) ? fields("MaLoi", "00", "UrlHoaDon", url + "/dvcqg/bill/" + reference)
                : fields("MaLoi", "01", "MoTaLoi", "No bill for this reference");
    }

    /** Status 0 paid, 1 unknown partner or payment, 1006 declined, 2129 bad signature. */
    private JsonObject momo(String path, JsonObject request) {
        if (!momo.get("service_PartnerCode").equals(text(request, "partnerCode"))) {
            return fields("status", 1, "error", "Unknown partner");
        }
        if (!new PartnerInfo(null, null, momo.get("service_SecretKey")).sign(request).equals(text(request, "signature"))) {
            return fields("status", 2129, "error", "Invalid signature");
        }
        String reference = text(request, "partnerRefId");
        JsonObject payment = momoPayments.get(reference);
        switch (path) {
            case "/pay/pos":
                boolean paid = momoPayingCodes.contains(text(request, "paymentCode"));
                payment = fields("partnerRefId", reference, "amount", request.get("amount").getAsLong(),
                        "momoTransId", String.valueOf(System.nanoTime()), "status", paid ? 0 : 1006);
                momoPayments.put(reference, payment);
                JsonObject answer = fields("status", payment.get("status"), "amount", payment.get("amount"));
                answer.add(paid ? "message" : "error", paid ? payment : new JsonPrimitive("Transaction declined"));
                return answer;
            case "/pay/confirm":
                boolean captured = null != payment && 0 == payment.get("status").getAsInt()
                        && text(payment, "momoTransId").equals(text(request, "momoTransId"))
                        && !momoRefusedCaptures.contains(reference);
                return captured ? fields("status", 0) : fields("status", 1006, "error", "Capture refused");
            case "/pay/query-status":
                return null == payment ? fields("status", 1, "error", "Unknown payment")
                        : fields("status", payment.get("status").getAsInt());
            default:
                return fields("status", 1, "error", "Unknown request");
        }
    }

    private JsonObject paypal(String path, HttpServletRequest request, String body, HttpServletResponse response) {
        String authorization = String.valueOf(request.getHeader("Authorization"));
        if ("/v1/oauth2/token".equals(path)) {
            String client = paypal.get("merchantId") + ":" + paypal.get("merchantKey");
            if (!authorization.equals("Basic " + Base64.getEncoder().encodeToString(client.getBytes(StandardCharsets.UTF_8)))) {
                return error(response, 401, "invalid_client");
            }
            String token = UUID.randomUUID().toString();
            paypalTokens.add("Bearer " + token);
            return fields("access_token", token, "token_type", "Bearer", "expires_in", 28800);
        }
        // An issued token stays accepted for as long as this server runs, whereas PayPal rejects
        // an access token once the expires_in seconds given with it have passed.
        if (!paypalTokens.contains(authorization)) {
            return error(response, 401, "UNAUTHORIZED");
        }
        if ("/v1/payments/payment".equals(path)) {
            JsonObject payment = JsonParser.parseString(body).getAsJsonObject();
            JsonObject card = payment.getAsJsonObject("payer").getAsJsonArray("funding_instruments").get(0)
                    .getAsJsonObject().getAsJsonObject("credit_card");
            if (!paypalFundedCards.contains(text(card, "number"))) {
                return error(response, 400, "CREDIT_CARD_REFUSED");
            }
            JsonObject transaction = payment.getAsJsonArray("transactions").get(0).getAsJsonObject();
            JsonObject sale = fields("id", "SALE-" + UUID.randomUUID(), "state", "completed", "refunded", 0);
            sale.add("amount", transaction.get("amount"));
            paypalSales.put(text(sale, "id"), sale);
            JsonArray related = new JsonArray();
            related.add(fields("sale", sale));
            transaction.add("related_resources", related);
            payment.addProperty("id", "PAY-" + UUID.randomUUID());
            payment.addProperty("state", "approved");
            return payment;
        }
        String[] capture = path.substring("/v1/payments/capture/".length()).split("/");
        JsonObject sale = path.startsWith("/v1/payments/capture/") ? paypalSales.get(capture[0]) : null;
        if (null == sale) {
            return error(response, 404, "INVALID_RESOURCE_ID");
        }
        if (capture.length == 1) {
            return sale;
        }
        JsonObject amount = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("amount");
        BigDecimal refunded = sale.get("refunded").getAsBigDecimal().add(amount.get("total").getAsBigDecimal());
        if (refunded.compareTo(sale.getAsJsonObject("amount").get("total").getAsBigDecimal()) > 0) {
            return error(response, 400, "REFUND_EXCEEDED_TRANSACTION_AMOUNT");
        }
        // Only the refunded total grows here and the sale's state stays "completed", while PayPal
        // moves a sale that has been refunded to "partially_refunded" or "refunded".
        sale.addProperty("refunded", refunded);
        JsonObject refund = fields("id", "REFUND-" + UUID.randomUUID(), "state", "completed", "capture_id", capture[0]);
        refund.add("amount", amount);
        return refund;
    }

    private static JsonObject error(HttpServletResponse response, int status, String name) {
        response.setStatus(status);
        return fields("name", name, "error", name, "message", name);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return null == value || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject fields(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            object.add((String) namesAndValues[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(value.toString()));
        }
        return object;
    }
}

package com.api;

import static com.api.Running.GATEWAY;
import static com.api.Running.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.api.paypal.payment.PaypalProcess;
import com.inet.xportal.module.web.model.PaymentMethod;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class PaypalTest {

    private static JSONObject pay(String cardNumber) throws Exception {
        JSONObject request = new JSONObject().put("amount", 10.5).put("currencyCode", "USD");
        if (null != cardNumber) {
            request.put("card", new JSONObject().put("creditCardNumber", cardNumber).put("cardType", "Visa")
                    .put("expirationDate", "09/2030").put("track2", "123").put("firstName", "An").put("lastName", "Le"));
        }
        return answer("/payment/PAYPAL", request);
    }

    private static JSONObject refund(String id, String amount) throws Exception {
        return answer("/payment/PAYPAL/refund", new JSONObject().put("uuid", "U1").put("id", id).put("amount", amount)
                .put("currencyCode", "USD"));
    }

    @Test
    void fundedCardSaleIsRefunded() throws Exception {
        GATEWAY.paypalFunds("4111111111111111");
        Set<String> sales = new HashSet<>(GATEWAY.paypalSales.keySet());
        assertEquals("approved", pay("4111111111111111").getString("responseCode"));
        String sale = GATEWAY.paypalSales.keySet().stream().filter(id -> !sales.contains(id)).findFirst().get();
        assertEquals("10.50", GATEWAY.paypalSales.get(sale).getAsJsonObject("amount").get("total").getAsString());
        JSONObject refund = refund(sale, "10.00");
        assertEquals(sale, refund.getString("responseCode"));
        assertEquals("completed", refund.getString("responseText"));
        assertEquals("FAIL", refund(sale, "0.51").getString("responseCode"));
    }

    @Test
    void refusals() throws Exception {
        assertEquals("Token is empty!", pay(null).getString("responseText"));
        assertEquals("FAIL", pay("4000000000000002").getString("responseCode"));
        assertEquals("FAIL", refund("SALE-unknown", "1.00").getString("responseCode"));
        PaypalProcess unconfigured = new PaypalProcess(new PaymentMethod(new HashMap<>()), "PAYPAL");
        assertEquals("FAIL", unconfigured.refund("U1", "SALE-unknown", "USD", BigDecimal.ONE).getResponseCode());
    }
}

/*
 * Tests the PayPal engine's card sale and refund through the host. The gateway is told in advance
 * which card numbers are funded.
 */
package com.api;

import static com.api.Running.GATEWAY;
import static com.api.Running.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.api.paypal.payment.PaypalProcess;
import com.inet.xportal.module.web.model.PaymentMethod;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class PaypalTest {

    /**
     * Pays 123456789.12 USD, sent as a string. Without a card number no card object is sent at
     * all.
     */
    private static JSONObject pay(String cardNumber) throws Exception {
        JSONObject request = new JSONObject().put("amount", "123456789.12").put("currencyCode", "USD");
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
        JSONObject paid = pay("4111111111111111");
        assertEquals("approved", paid.getString("responseCode"));
        String sale = paid.getString("code");
        // The gateway keeps the sale total exactly as sent, with both decimals.
        assertEquals("123456789.12", GATEWAY.paypalSales.get(sale).getAsJsonObject("amount").get("total").getAsString());
        assertEquals("completed", refund(sale, "123456789.00").getString("responseCode"));
        // After 123456789.00 has been refunded, only 0.12 of the sale is left, and a further 0.13
        // fails.
        assertEquals("FAIL", refund(sale, "0.13").getString("responseCode"));
    }

    @Test
    void refusals() throws Exception {
        // With no card, the engine answers Token is empty!.
        assertEquals("Token is empty!", pay(null).getString("responseText"));
        // This card is not funded at the gateway, so the sale fails.
        assertEquals("FAIL", pay("4000000000000002").getString("responseCode"));
        assertEquals("FAIL", refund("SALE-unknown", "1.00").getString("responseCode"));
        // An engine built with no settings answers FAIL for a refund rather than throwing.
        PaypalProcess unconfigured = new PaypalProcess(new PaymentMethod(new HashMap<>()), "PAYPAL");
        assertEquals("FAIL", unconfigured.refund("U1", "SALE-unknown", "USD", BigDecimal.ONE).getResponseCode());
    }
}

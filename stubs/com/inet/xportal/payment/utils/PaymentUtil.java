// Stand-in for the host platform's payment helpers: the members the plug-ins call.
package com.inet.xportal.payment.utils;

import net.sf.json.JSONObject;

public class PaymentUtil {

    public static void setAttribute(JSONObject attributes, String name, Object value) {
        attributes.put(name, value);
    }

    /** Splits an expiry date such as "09/2030" or "09-30" into its numbers. */
    public static String[] cardExpiredPattern(String expirationDate) {
        return expirationDate.trim().split("\\D+");
    }
}

// Stand-in for the checkout SDK's Base64 coder, which no registry serves: the member the plug-ins call.
package com.google.checkout.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Coder {

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}

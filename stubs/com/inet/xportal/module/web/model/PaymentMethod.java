// Stand-in for the host platform's payment method: the settings of one payment engine.
package com.inet.xportal.module.web.model;

import java.util.Map;

public class PaymentMethod {

    private final Map<String, String> attributes;

    public PaymentMethod(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getMerchantId() {
        return attributes.get("merchantId");
    }

    public String getMerchantKey() {
        return attributes.get("merchantKey");
    }
}

// Stand-in for MoMo's Java SDK, which no registry serves: the partner's credentials, which sign each request.
package com.mservice.shared.sharedmodels;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

public class PartnerInfo {

    private final String partnerCode;
    private final String accessKey;
    private final String secretKey;

    public PartnerInfo(String partnerCode, String accessKey, String secretKey) {
        this.partnerCode = partnerCode;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public String getAccessKey() {
        return accessKey;
    }

    /** HMAC-SHA256, with the secret key, of the request's fields as "key=value" joined by '&', by key. */
    public String sign(JsonObject request) {
        String raw = request.entrySet().stream()
                .filter(field -> !"signature".equals(field.getKey()) && !field.getValue().isJsonNull())
                .sorted(Map.Entry.comparingByKey())
                .map(field -> field.getKey() + "=" + field.getValue().getAsString())
                .collect(Collectors.joining("&"));
        return new HmacUtils(HmacAlgorithms.HMAC_SHA_256, secretKey).hmacHex(raw);
    }
}

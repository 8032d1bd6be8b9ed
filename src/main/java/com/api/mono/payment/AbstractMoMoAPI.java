/*
 * Base class for the provider API clients. It holds a settings map keyed by Constants, exposes
 * each setting through a getter, and builds the PartnerInfo and Environment objects that the SDK
 * processors need. When constructed with null it falls back to a static default map, which has no
 * access key, store id or store name. Subclasses call createEnvironment with a request path for
 * each call.
 */
package com.api.mono.payment;

import com.api.mono.constant.Constants;
import com.mservice.shared.sharedmodels.Environment;
import com.mservice.shared.sharedmodels.PartnerInfo;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMoMoAPI {

    private static final Logger logger = LoggerFactory.getLogger(AbstractMoMoAPI.class);

    private final Map<String, String> configurationMap;

    /**
     * Shared by every instance that is constructed with a null map.
     */
    private static Map<String, String> defaultMap = new HashMap<>();

    static {
        defaultMap.put(Constants.SERVICE_ENDPOINT, "https://test-payment.momo.vn");
        defaultMap.put(Constants.SERVICE_PARTNER_CODE, "YOUR_PARTNER_CODE");
        defaultMap.put(Constants.SERVICE_VERSION, "2.0");
        defaultMap.put(Constants.SERVICE_PUBLIC_KEY, "YOUR_PUBLIC_KEY");
        defaultMap.put(Constants.SERVICE_SECRET_KEY, "YOUR_SECRET_KEY");
        defaultMap.put(Constants.SERVICE_TARGET, "dev");
    }

    /**
     * The given map is kept by reference, not copied, so later changes to it show up in the
     * getters.
     */
    public AbstractMoMoAPI(Map<String, String> configurationMap) {
        if (null == configurationMap) {
            logger.info("MoMo does not config, system will load default using for testing not product ........");
            this.configurationMap = AbstractMoMoAPI.defaultMap;
        } else {
            this.configurationMap = configurationMap;
        }
    }

    public String getMomoEndpoint() {
        return configurationMap.get(Constants.SERVICE_ENDPOINT);
    }

    public String getSecretKey() {
        return configurationMap.get(Constants.SERVICE_SECRET_KEY);
    }

    public String getAccessKey() {
        return configurationMap.get(Constants.SERVICE_ACCESS_KEY);
    }

    public String getPublicKey() {
        return configurationMap.get(Constants.SERVICE_PUBLIC_KEY);
    }

    public String getStoreId() {
        return configurationMap.get(Constants.SERVICE_STORE_ID);
    }

    public String getStoreName() {
        return configurationMap.get(Constants.SERVICE_STORE_NAME);
    }

    public String getPartnerCode() {
        return configurationMap.get(Constants.SERVICE_PARTNER_CODE);
    }

    /**
     * Falls back to 2.0 only when the key is absent; a non-numeric value makes parseDouble throw
     * NumberFormatException.
     */
    public double getVersion() {
        return Double.parseDouble(configurationMap.getOrDefault(Constants.SERVICE_VERSION, "2.0"));
    }

    public String getTarget()
    {
        return configurationMap.get(Constants.SERVICE_TARGET);
    }
    /**
     * retrieve partner information
     */
    protected PartnerInfo getPartnerInfo() {
        System.out.println(this.getPartnerCode());
        System.out.println(this.getAccessKey());
        return new PartnerInfo(this.getPartnerCode(), this.getAccessKey(), this.getSecretKey());
    }

    /**
     * Joins the endpoint and the path with no separator, which is why the paths in POSPayAPI begin
     * with a slash. A new PartnerInfo is built from partner code, access key and secret key on
     * each call.
     */
    protected Environment createEnvironment(String path) {
        System.out.println(this.getMomoEndpoint() + path);
        System.out.println(this.getPartnerInfo());
        System.out.println(this.getTarget());
        System.out.println(">>>>>>>>>>> Environment >>>");
        return new Environment(this.getMomoEndpoint() + path, this.getPartnerInfo(), this.getTarget());
    }
}

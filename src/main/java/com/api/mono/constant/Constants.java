/*
 * Holds the string keys for the provider settings. AbstractMoMoAPI reads each of them, and
 * MonoPaymentProcess.attributes lists seven of the nine.
 */
package com.api.mono.constant;

/**
 * Keys into a payment method's attribute map.
 */
public class Constants {
    public static final String SERVICE_ENDPOINT = "service_EndPoint";

    public static final String SERVICE_PARTNER_CODE = "service_PartnerCode";

    public static final String SERVICE_VERSION = "service_Version";

    public static final String SERVICE_PUBLIC_KEY = "service_PublicKey";

    public static final String SERVICE_ACCESS_KEY = "service_AccessKey";

    public static final String SERVICE_SECRET_KEY = "service_SecretKey";

    /**
     * Store id and store name are missing from the default settings map, so without a
     * configuration they read as null.
     */
    public static final String SERVICE_STORE_ID = "service_StoreId";

    public static final String SERVICE_STORE_NAME = "service_StoreName";

    public static final String SERVICE_TARGET = "service_Target";
}

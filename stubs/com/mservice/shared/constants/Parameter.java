// Stand-in for MoMo's Java SDK, which no registry serves: the request constant the plug-ins use.
package com.mservice.shared.constants;

public class Parameter {

    /** The payType of a POS payment made from the customer's app payment code. */
    public static final String APP_PAY_TYPE = "app";
}

// Stand-in for the host platform's parameter readers: the members the plug-ins call.
package com.inet.xportal.web.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class XParamUtils {

    public static String getString(String name, Map<String, ?> params) {
        Object value = params.get(name);
        return null == value ? null : value.toString();
    }

    public static String getString(Map<String, ?> params, String name) {
        return getString(name, params);
    }

    public static int getInteger(String value) {
        return Integer.parseInt(value.trim());
    }

    public static double precision(int digits, double value) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}

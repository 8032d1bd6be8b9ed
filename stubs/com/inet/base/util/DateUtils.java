// Stand-in for the host platform's date helper (com.inet.base.util): only the member the plug-ins call.
package com.inet.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}

// Stand-in for the host platform's mark of the uri at which a data service is served.
package com.inet.xportal.web.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface XPortalPageRequest {
    String uri();

    String result();

    boolean transaction();
}

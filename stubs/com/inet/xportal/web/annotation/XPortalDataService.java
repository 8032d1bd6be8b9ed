// Stand-in for the host platform's mark of a data service.
package com.inet.xportal.web.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface XPortalDataService {
    String description();
}

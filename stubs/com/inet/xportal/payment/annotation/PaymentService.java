// Stand-in for the host platform's mark of a payment engine, found by its name.
package com.inet.xportal.payment.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PaymentService {
    String name();
}

// Stand-in for the host platform's payment states: the ones that the plug-ins use.
package com.inet.xportal.module.web.data;

public enum PaymentStatus {
    APPROVED, COMPLETED, FAIL
}

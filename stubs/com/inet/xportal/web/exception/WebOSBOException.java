// Stand-in for the host platform's exception that ends a request with its violations.
package com.inet.xportal.web.exception;

public class WebOSBOException extends Exception {

    public WebOSBOException(String message) {
        super(message);
    }
}

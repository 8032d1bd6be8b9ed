// Stand-in for the host platform's violation, answered with status 400.
package com.inet.xportal.web.data;

public class ViolationDTO {

    private final String field;
    private final String code;
    private final int severity;
    private final String message;

    public ViolationDTO(String field, String code, int severity, String message) {
        this.field = field;
        this.code = code;
        this.severity = severity;
        this.message = message;
    }
}

// Stand-in for the host platform's request action: wraps one servlet request.
package com.inet.xportal.web.action;

import com.inet.xportal.web.data.ViolationDTO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class AbstractBaseAction {

    private final HttpServletRequest request;
    private final List<ViolationDTO> violation = new ArrayList<>();
    private String requestBody;
    private String redirectPage;
    private boolean redirectToSavedRequest;

    public AbstractBaseAction(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletRequest getHttpServletRequest() {
        return request;
    }

    /** The request's body, read once and kept, so every caller gets it. */
    public String getRequestBody() throws IOException {
        if (null == requestBody) {
            requestBody = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        return requestBody;
    }

    public List<ViolationDTO> getViolation() {
        return violation;
    }

    public void setRedirectPage(String redirectPage) {
        this.redirectPage = redirectPage;
    }

    public void setRedirectToSavedRequest(boolean redirectToSavedRequest) {
        this.redirectToSavedRequest = redirectToSavedRequest;
    }

    /** The page to redirect to, or null when the answer is rendered. */
    public String getRedirect() {
        return redirectToSavedRequest ? redirectPage : null;
    }
}

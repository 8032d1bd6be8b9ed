/*
 * Plain holder for an error reported by the payment service, with cause, explanation and
 * validation type as strings; PaymentResponse carries one in its error field.
 */
package com.api.napas.payment.model;

public class Error {
	private String cause;
	private String explanation;
	private String validationType;
	
	public String getCause() {
		return cause;
	}
	public String getExplanation() {
		return explanation;
	}
	public String getValidationType() {
		return validationType;
	}
	public void setCause(String cause) {
		this.cause = cause;
	}
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
	public void setValidationType(String validationType) {
		this.validationType = validationType;
	}

}

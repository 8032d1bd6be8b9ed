/*
 * Payment payload as returned by the service. It adds result, napasKey, dataKey and an Error
 * holding failure details to the inherited request fields.
 */
package com.api.napas.payment.model;

public class PaymentResponse extends PayDTO {
	private String result;
	private String napasKey;
	private String dataKey;
	private Error error;

	public String getResult() {
		return result;
	}

	public String getNapasKey() {
		return napasKey;
	}

	public String getDataKey() {
		return dataKey;
	}

	public Error getError() {
		return error;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setNapasKey(String napasKey) {
		this.napasKey = napasKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public void setError(Error error) {
		this.error = error;
	}

}

/*
 * Shared payment payload holding the operation name, channel, client input parameters and order.
 * PaymentRequest fills it for outgoing calls, and PaymentResponse extends it with result fields.
 */
package com.api.napas.payment.model;

public class PayDTO {

	private String apiOperation;
	private String channel;
	/**
	 * Client IP, device, card scheme and 3-D Secure settings.
	 */
	private InputObject inputParameters;
	private Order order;

	public String getApiOperation() {
		return apiOperation;
	}

	public String getChannel() {
		return channel;
	}

	public InputObject getInputParameters() {
		return inputParameters;
	}

	public Order getOrder() {
		return order;
	}

	public void setApiOperation(String apiOperation) {
		this.apiOperation = apiOperation;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setInputParameters(InputObject inputParameters) {
		this.inputParameters = inputParameters;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

}

/*
 * Request payload built from input parameters and an order; apiOperation and channel stay unset
 * until their setters are called.
 */
package com.api.napas.payment.model;

public class PaymentRequest extends PayDTO {
	public PaymentRequest(InputObject param, Order order) {
		this.setInputParameters(param);
		this.setOrder(order);
	}
}

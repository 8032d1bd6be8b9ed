/*
 * Wraps a request JSONObject and reads paymentCode, amount, referenceId and orderInfo from it as
 * the payment code, amount, partner reference and description.
 */
package com.api.mono.model;

import net.sf.json.JSONObject;

import org.apache.shiro.util.StringUtils;

public class PosPay {

	private JSONObject params;
	
	public PosPay(JSONObject params) {
		this.params = params;
	}
	
	public String getPaymentCode() {
		return params.optString("paymentCode");
	}
	
	public long getAmount() {
		return params.optLong("amount");
	}
	
	public String getPartnerRefId() {
		return params.optString("referenceId");
	}
	
	public String getDescription() {
		return params.optString("orderInfo");
	}
	
	/**
	 * A missing key reads as an empty string through optString or as 0 through optLong. For
	 * example, an absent amount gives 0 and fails this check.
	 */
	public boolean validate() {
		return StringUtils.hasLength(getPaymentCode()) && StringUtils.hasLength(getPartnerRefId()) 
				&& StringUtils.hasLength(getDescription()) && getAmount() > 0;
	}
}

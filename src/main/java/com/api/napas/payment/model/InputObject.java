/*
 * Client and device details sent as the inputParameters of a payment payload; every field is a
 * plain string with a getter and a setter.
 */
package com.api.napas.payment.model;

public class InputObject {
	private String clientIP;
	private String deviceId;
	/**
	 * Defaults to MobileApp unless setEnvironment replaces it.
	 */
	private String environment="MobileApp";
	private String cardScheme;
	private String enable3DSecure;
	public String getClientIP() {
		return clientIP;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getEnvironment() {
		return environment;
	}
	public String getCardScheme() {
		return cardScheme;
	}
	public String getEnable3DSecure() {
		return enable3DSecure;
	}
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setEnvironment(String environment) {
		this.environment = environment;
	}
	public void setCardScheme(String cardScheme) {
		this.cardScheme = cardScheme;
	}
	/**
	 * The parameter differs from the field only in case, so the plain assignment still targets the
	 * field.
	 */
	public void setEnable3DSecure(String enable3dSecure) {
		enable3DSecure = enable3dSecure;
	}
	
	
}

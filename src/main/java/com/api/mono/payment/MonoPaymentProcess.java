/*
 * Payment-engine plugin, registered through @PaymentService, that charges a customer's payment
 * code at the point of sale. initiateVerification checks the configuration and the request, sends
 * a pay request through POSPayAPI and, if that succeeds, sends a capture confirmation for the
 * returned transaction. Any failure turns the Result to FAIL. postVerification then stores the
 * payment transaction's uuid as the result code. Settings come from the payment method's
 * attributes.
 */
package com.api.mono.payment;

import com.api.mono.constant.Constants;
import com.api.mono.model.PosPay;
import com.inet.xportal.module.web.data.PaymentStatus;
import com.inet.xportal.module.web.model.PaymentMethod;
import com.inet.xportal.module.web.model.PaymentTransaction;
import com.inet.xportal.payment.ProcessEngine;
import com.inet.xportal.payment.annotation.PaymentService;
import com.inet.xportal.payment.data.Result;
import com.mservice.pay.models.MoMoJson;
import com.mservice.pay.models.POSPayResponse;
import com.mservice.pay.models.PayConfirmationResponse;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PaymentService(name = "MoMo")
public class MonoPaymentProcess extends ProcessEngine<MonoPaymentProcess> {

	private static final Logger logger = LoggerFactory.getLogger(MonoPaymentProcess.class);

	/**
	 * The seven setting keys this engine reports as needed. Store id and store name are not
	 * included, even though posPay reads them.
	 */
	public static List<String> attributes = CollectionUtils.asList(Constants.SERVICE_ENDPOINT,
			Constants.SERVICE_PARTNER_CODE, Constants.SERVICE_VERSION, Constants.SERVICE_PUBLIC_KEY,
			Constants.SERVICE_ACCESS_KEY, Constants.SERVICE_SECRET_KEY, Constants.SERVICE_TARGET);

	public MonoPaymentProcess(PaymentMethod paymentSystem, String alias) {
		super(paymentSystem, alias);
	}

	@Override
	public List<String> attributes() {
		return attributes;
	}

	@Override
	protected Result initiateVerification(String orderReference, JSONObject params) {
		Result result = new Result();
		result.setAgentID(orderReference);
		// Starts as approved, and each later check runs only while the code is not yet FAIL, so
		// the text of the first failure is the one kept.
		result.setResponseCode(PaymentStatus.APPROVED.name());
		if (null == getConfigurationMap()) {
			result.setResponseCode(PaymentStatus.FAIL.name());
			result.setResponseText("MoMo not support in payment system");
		}
		if (!PaymentStatus.FAIL.name().equals(result.getResponseCode()) && null == params) {
			result.setResponseCode(PaymentStatus.FAIL.name());
			result.setResponseText("Invalid data");
		}
		// Built even when params is null. The FAIL guard comes before validate and short-circuits,
		// so validate never reads a null object.
		PosPay posPay = new PosPay(params);
		if (!PaymentStatus.FAIL.name().equals(result.getResponseCode()) && posPay.validate() == false) {
			result.setResponseCode(PaymentStatus.FAIL.name());
			result.setResponseText("Invalid data");
		} else if (!PaymentStatus.FAIL.name().equals(result.getResponseCode())) {
			try {
				logger.info("Start pos pay >>> ");
				try {
				// POSPayAPI keeps a single instance, so the settings map passed here takes effect
				// only on the first call in the process.
				POSPayResponse responsePos = POSPayAPI.getInstance(getConfigurationMap()).posPay(posPay.getPaymentCode(),
						posPay.getAmount(), posPay.getPartnerRefId(), posPay.getDescription());
				logger.info("Response pos pay: {} >>> ", responsePos.getStatus());
				// Status 0 is treated as a successful charge; any other status fails without
				// setting a response text.
				if (0 == responsePos.getStatus()) {
					logger.info("MoMo paid successfully !!!");
					MoMoJson data = responsePos.getMessage();
					// Confirms with the action capture. It reuses the provider transaction id and
					// phone number from the pay response message, plus the same reference id and
					// description.
					PayConfirmationResponse responseConfirm = POSPayAPI.getInstance(getConfigurationMap())
							.posConfirm(data.getMomoTransId(), "capture", posPay.getPartnerRefId(),
									data.getPhoneNumber(), posPay.getDescription());
					if (0 != responseConfirm.getStatus()) {
						result.setResponseCode(PaymentStatus.FAIL.name());
						result.setResponseText("Error while process with payment server");
						logger.error("Error while process with payment server: {}", responseConfirm.getError());
					}
				} else {
					logger.warn("MoMo pay error: {}", responsePos.getError());
					result.setResponseCode(PaymentStatus.FAIL.name());
				}
				}catch (Throwable t) {
					t.printStackTrace();
					result.setResponseCode(PaymentStatus.FAIL.name());
					result.setResponseText(t.getMessage());
				}
			} catch (Exception exception) {
				result.setResponseCode(PaymentStatus.FAIL.name());
				result.setResponseText(exception.getMessage());
			}
		}
		return result;
	}

	@Override
	protected void postVerification(String orderReference, Result result, PaymentTransaction paymentTransaction) {
		postVerificationPosPay(orderReference, result, paymentTransaction);
	}

	private void postVerificationPosPay(String orderReference, Result result,
			PaymentTransaction paymentTransaction) {
		// Only the result code changes here; it becomes the stored transaction's uuid.
		result.setCode(paymentTransaction.getUuid());
	}

	private Map<String, String> getConfigurationMap() {
		return method.getAttributes();
	}
}

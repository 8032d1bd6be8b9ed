/*
 * Handles MoMo's POS payment confirmation callback at the cloud/momoposverify endpoint. Each
 * overridden hook calls getVerifyData, which parses the request JSON into a PosNotifyResult and
 * caches the raw text in the request attribute "_json_verify", so every hook in the same request
 * works on the same body. transactionLoad finds the stored transaction by partnerRefId.
 * paymentVerify checks the SHA-256 signature and the amount and returns a code string.
 * paymentUpdate writes the callback fields and a COMPLETED or FAIL result onto the transaction,
 * and paymentBuilder returns the signed JSON reply.
 */
package com.api.mono.payment.dataservice;

import com.api.mono.constant.Constants;
import com.api.mono.model.PosNotifyResult;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.inet.base.util.DateUtils;
import com.inet.xportal.module.web.data.PaymentStatus;
import com.inet.xportal.module.web.model.PaymentTransaction;
import com.inet.xportal.payment.ProcessEngine;
import com.inet.xportal.payment.utils.PaymentUtil;
import com.inet.xportal.web.action.AbstractBaseAction;
import com.inet.xportal.web.annotation.XPortalDataService;
import com.inet.xportal.web.annotation.XPortalPageRequest;
import com.inet.xportal.web.exception.WebOSBOException;

import java.util.Map;

import javax.inject.Named;

import net.sf.json.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named("cloudmomoposverify")
@XPortalDataService(description = "Payment Platform service")
@XPortalPageRequest(uri = "cloud/momoposverify", transaction = true, result = "json-xstream")
public class PosVerifyDataService extends MoMoAbstractService {

    private static final Logger log = LoggerFactory.getLogger(PosVerifyDataService.class);
    
    /**
     * Field names in the alphabetical order that getSignatureVerify follows when it joins the
     * key=value pairs.
     */
    private static final String signature_pattern = "accessKey|amount|message|momoTransId|partnerCode|partnerRefId|partnerTransId|responseTime|status|storeId|transType";
	
    @Override
    protected PaymentTransaction transactionLoad(AbstractBaseAction action, Map<String, Object> map) throws WebOSBOException {
        // If the body can't be parsed, pos is null and this method returns null.
        PosNotifyResult pos = getVerifyData(action, map);
        if (null != pos) {
            return transactionBO.loadTransaction(pos.getPartnerRefId());
        } else {
            log.error("Can't get data pos pay confirm from MoMo");
        }
        return null;
    }

    @Override
    protected String paymentVerify(ProcessEngine<?> engine, PaymentTransaction transaction, AbstractBaseAction action, Map<String, Object> dataBody) throws WebOSBOException {
        PosNotifyResult pos = getVerifyData(action, dataBody);
        if (null == pos) {
            log.error("Payment verify data is null");
            // Codes returned here: "0" means the callback passed, "1" means missing data or an
            // amount mismatch, and "2129" means a bad signature. paymentBuilder looks each code up
            // in message.
            return "1";//pos  not valid
        } else {
            String signature = getSignatureVerify(engine,pos);
        	if (!pos.getSignature().equals(signature)) {
        		log.error("Signature invalid momo= {}, calculate= {}", pos.getSignature(), signature);
                return "2129";// signature not valid
            }
            // The stored amount and the callback amount are compared as exact floats, so 50000
            // against 50000 passes but any fractional difference fails.
            if (transaction.getAmount() != pos.getAmount().floatValue()) {
                log.error("Amount not valid: mono = {} vs transaction: = {}", transaction.getAmount(), pos.getAmount().floatValue());
                return "1"; // pos not valid
            }
        }
        return "0";
    }

    private String getSignatureVerify(ProcessEngine<?> engine, PosNotifyResult pos) {
    	String accessKey = engine.getMethod().getAttributes().get(Constants.SERVICE_ACCESS_KEY);
    	// Pairs are joined with & in alphabetical key order, and transType is always momo_wallet
    	// whatever the callback sent. The SHA-256 hex of this string must equal the received
    	// signature.
    	String rawData = String.format("accessKey=%s&amount=%s&message=%s&momoTransId=%s&partnerCode=%s&partnerRefId=%s&partnerTransId=%s&responseTime=%s&status=%s&storeId=%s&transType=momo_wallet",
    			accessKey, pos.getAmount(), pos.getMessage(), pos.getMomoTransId(), pos.getPartnerCode(),
    			pos.getPartnerRefId(), pos.getPartnerTransId(), pos.getResponseTime(), pos.getStatus(), pos.getStoreId());
    	// the access key is masked so it never reaches the log
    	log.info("Create raw data verify signature : {}", rawData.replace("accessKey=" + accessKey, "accessKey=***"));
    	return DigestUtils.sha256Hex(rawData);
	}

	@Override
    protected Object paymentBuilder(ProcessEngine<?> engine, String responseCode, PaymentTransaction transaction, AbstractBaseAction action, Map<String, Object> dataBody) throws WebOSBOException {
		PosNotifyResult pos = getVerifyData(action, dataBody);
    	JSONObject response = new JSONObject();
        response.put("status", responseCode);
        // message maps the response code to its text, and that same text is also hashed into the
        // reply signature.
        response.put("message", message.get(responseCode));
        response.put("amount", transaction.getAmount());
    	// Without parsed data the reply still carries status, message and amount, but no
    	// partnerRefId, momoTransId or signature.
    	if(null!=pos) {
            response.put("partnerRefId", pos.getPartnerRefId());
            response.put("momoTransId", pos.getMomoTransId());
            // The reply signature covers amount, message, momoTransId, partnerRefId and status in
            // that order, hashed with SHA-256.
            response.put("signature", DigestUtils.sha256Hex(String.format("amount=%s&message=%s&momoTransId=%s&partnerRefId=%s&status=%s",response.get("amount"),response.getString("message"),response.get("momoTransId"), response.get("partnerRefId"), responseCode)));
            log.debug("Response data : {}",response);
    	} 
        return response;

    }

    @Override
    protected void paymentUpdate(ProcessEngine<?> engine, String responseCode, PaymentTransaction transaction, AbstractBaseAction action, Map<String, Object> dataBody) throws WebOSBOException {
    	// Expects the callback to have parsed. The status is stored both raw and as a string, and
    	// its text is looked up in message.
    	PosNotifyResult pos = getVerifyData(action, dataBody);
        transaction.getPayeer().put("responseCode", pos.getStatus());
        PaymentUtil.setAttribute(transaction.getPayeer(), "responseCode", pos.getStatus().toString());
        PaymentUtil.setAttribute(transaction.getPayeer(), "responseText", message.getString(pos.getStatus().toString()));
        PaymentUtil.setAttribute(transaction.getPayeer(), "bankCode", "MoMoPosPay");
        PaymentUtil.setAttribute(transaction.getPayeer(), "cardNumber", "MoMo");
        PaymentUtil.setAttribute(transaction.getPayeer(), "orderInfo", pos.getMessage());
        // responseTime is passed as a long to DateUtils.format and stored in yyyyMMddHHmmss form.
        PaymentUtil.setAttribute(transaction.getPayeer(), "payDate",  DateUtils.format(pos.getResponseTime().longValue(), "yyyyMMddHHmmss"));
        PaymentUtil.setAttribute(transaction.getPayeer(), "transactionNo", pos.getMomoTransId());
        PaymentUtil.setAttribute(transaction.getPayeer(), "secureHashType", "SHA256");
        PaymentUtil.setAttribute(transaction.getPayeer(), "secureHash", pos.getSignature());
        transaction.setCodeID(pos.getStatus().toString());
        transaction.setResponseID(message.getString(pos.getStatus().toString()));
        transaction.setResponseID(pos.getStatus().toString());
        // The transaction's outcome follows the verify code, not the MoMo status: only "0" marks
        // it COMPLETED.
        if (responseCode.equals("0")) {
            transaction.setResponseText(PaymentStatus.COMPLETED.name());
        } else {
            transaction.setResponseText(PaymentStatus.FAIL.name());
        }
        log.info("Update transaction with status: {}", transaction.getResponseText());
        transactionBO.update(transaction.getUuid(), transaction);
    }

    /**
     * Reads the cached JSON first and reads the request body only when the cache is absent or
     * empty. It then stores the text back so later hooks reuse it.
     */
    private PosNotifyResult getVerifyData(AbstractBaseAction action, Map<String, Object> dataBody) {
    	String json = "";
    	if(null!=action.getHttpServletRequest().getAttribute("_json_verify")) {
    		json = (String)action.getHttpServletRequest().getAttribute("_json_verify");
    	} 
    	try {
	    	if(Strings.isNullOrEmpty(json)) {
	    		json = action.getRequestBody();
	    	}
	        log.debug("Confirm result : {}", json);
	        action.getHttpServletRequest().setAttribute("_json_verify", json);
			// Any read or parse exception is logged and turned into null, which callers treat as
			// missing data.
			return new Gson().fromJson(json, PosNotifyResult.class);
		} catch (Exception e) {
			log.error("Error while get information", e);
		}
		return null;
	}

}

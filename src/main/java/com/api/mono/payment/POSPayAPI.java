/*
 * Client for the point-of-sale endpoints: posPay charges a payment code, posConfirm sends an
 * action on an earlier transaction, and checkStatus queries one. Each method builds an Environment
 * for its own path from the inherited settings and passes it to the matching SDK processor.
 * Callers get the client through getInstance, which keeps a single shared one.
 */
package com.api.mono.payment;

import com.mservice.pay.models.POSPayResponse;
import com.mservice.pay.models.PayConfirmationResponse;
import com.mservice.pay.models.TransactionQueryResponse;
import com.mservice.pay.processor.notallinone.POSPay;
import com.mservice.pay.processor.notallinone.PayConfirmation;
import com.mservice.pay.processor.notallinone.TransactionQuery;
import com.mservice.shared.constants.Parameter;

import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POSPayAPI extends AbstractMoMoAPI {

	private static final Logger logger = LoggerFactory.getLogger(POSPayAPI.class);
	
    public static POSPayAPI INSTANCE;

    public static final String URL_POS_PAY     = "/pay/pos";
    public static final String URL_QUERY_STATUS = "/pay/query-status";
    public static final String URL_REFUND      = "/pay/refund";
    public static final String URL_CONFIRM     = "/pay/confirm";
    
    public POSPayAPI(Map<String, String> configurationMap)
    {
        super(configurationMap);
    }
    
    /**
     * Creates the client from the first map it receives and returns that same client afterwards,
     * ignoring the argument on later calls.
     */
    public static POSPayAPI getInstance(Map<String, String> configurationMap)
    {
        if (null == INSTANCE)
        {
            INSTANCE = new POSPayAPI(configurationMap);
        }
        return INSTANCE;
    }

	public POSPayResponse posPay(String paymentCode, long amount, String partnerRefId, String description)
			throws Exception {
		logger.info("paymentCode: {}", paymentCode);
		logger.info("partnerRefId: {}", partnerRefId);
		logger.info("amount: {}", amount);
		logger.info("description: {}", description);
		logger.info("PublicKey: {}", getPublicKey());
		// Store id and store name are missing from the default settings, so a client built without
		// configuration passes them as null.
		return POSPay.process(this.createEnvironment(URL_POS_PAY), partnerRefId, amount, getStoreId(), getStoreName(),
				getPublicKey(), description, paymentCode, getVersion(), Parameter.APP_PAY_TYPE);
	}
    
    public PayConfirmationResponse  posConfirm(String momoTransId, String action, String partnerRefId, String phoneNumber, String description) throws Exception {
        // Each confirmation and each status query gets a new random UUID as its request id, so no
        // two calls share an id.
        return PayConfirmation.process(this.createEnvironment(URL_CONFIRM), partnerRefId, action, this.createRequestID(), momoTransId, phoneNumber, description);
    }
    
    public TransactionQueryResponse checkStatus(String partnerRefId, String partnerTransId) throws Exception {
        return TransactionQuery.process(this.createEnvironment(URL_QUERY_STATUS), partnerRefId, this.createRequestID(), getPublicKey(), partnerTransId, getVersion());
    }
    
    private String createRequestID() {
        return UUID.randomUUID().toString();
    }

}

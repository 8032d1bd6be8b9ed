package com.api.mono.payment.dataservice;

import com.inet.xportal.module.web.bo.PaymentTransactionBO;
import com.inet.xportal.payment.PaymentDataService;

import javax.inject.Inject;

import net.sf.json.JSONObject;

/**
 * Base of the MoMo endpoints. They are handed the MoMo engine.
 */
public abstract class MoMoAbstractService extends PaymentDataService {

    /**
     * The text of each MoMo result code.
     */
    protected static final JSONObject message = new JSONObject();

    static {
        message.put("0", "Success");
        message.put("1", "Invalid data");
        message.put("1006", "Transaction declined");
        message.put("2129", "Invalid signature");
    }

    @Inject protected PaymentTransactionBO transactionBO;

    protected MoMoAbstractService() {
        super("MoMo");
    }
}

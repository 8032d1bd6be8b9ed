package com.api.dvcqg.payment.dataservice;

import com.api.dvcqg.payment.model.confirm.ConfirmResult;
import com.google.gson.Gson;
import com.inet.xportal.module.web.bo.PaymentTransactionBO;
import com.inet.xportal.payment.PaymentDataService;
import com.inet.xportal.web.action.AbstractBaseAction;

import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the DVCQG endpoints. They are handed the DVCQG engine as their process.
 */
public abstract class DVCQGAbstractService extends PaymentDataService {

    protected static final Logger logger = LoggerFactory.getLogger(DVCQGAbstractService.class);

    @Inject protected PaymentTransactionBO transactionBO;

    protected DVCQGAbstractService() {
        super("DVCQG");
    }

    /**
     * The gateway's confirmation from the request body, or null when the body holds none.
     */
    protected ConfirmResult getConfirmResult(AbstractBaseAction owner, Map<String, Object> data) {
        try{
            return new Gson().fromJson(owner.getRequestBody(), ConfirmResult.class);
        }catch (Exception ex){
            logger.error("Error while read confirm information: ", ex);
        }
        return null;
    }
}

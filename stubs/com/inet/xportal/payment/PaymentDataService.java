// Stand-in for the host platform's base of the payment data services that gateways and browsers call.
package com.inet.xportal.payment;

import com.inet.xportal.module.web.model.PaymentTransaction;
import com.inet.xportal.web.action.AbstractBaseAction;
import com.inet.xportal.web.exception.WebOSBOException;

import java.util.Map;

public abstract class PaymentDataService {

    private final String paymentService;

    /** paymentService is the name of the engine that the service is handed. */
    protected PaymentDataService(String paymentService) {
        this.paymentService = paymentService;
    }

    public String getPaymentService() {
        return paymentService;
    }

    /** Runs one request: load, verify, update (only a loaded transaction), then build the answer. */
    public Object execute(ProcessEngine<?> process, AbstractBaseAction owner, Map<String, Object> data)
            throws WebOSBOException {
        PaymentTransaction transaction = transactionLoad(owner, data);
        String code = paymentVerify(process, transaction, owner, data);
        if (null != transaction) {
            paymentUpdate(process, code, transaction, owner, data);
        }
        return paymentBuilder(process, code, transaction, owner, data);
    }

    protected abstract PaymentTransaction transactionLoad(AbstractBaseAction owner, Map<String, Object> data)
            throws WebOSBOException;

    protected String paymentVerify(ProcessEngine<?> process, PaymentTransaction transaction, AbstractBaseAction owner,
                                   Map<String, Object> data) throws WebOSBOException {
        return null;
    }

    protected void paymentUpdate(ProcessEngine<?> process, String code, PaymentTransaction transaction,
                                 AbstractBaseAction owner, Map<String, Object> data) throws WebOSBOException {
    }

    protected abstract Object paymentBuilder(ProcessEngine<?> process, String code, PaymentTransaction transaction,
                                             AbstractBaseAction owner, Map<String, Object> data)
            throws WebOSBOException;
}

// Stand-in for the host platform's payment engine base: the members the plug-ins use or override.
package com.inet.xportal.payment;

import com.google.gson.Gson;
import com.inet.xportal.module.web.model.PaymentMethod;
import com.inet.xportal.module.web.model.PaymentTransaction;
import com.inet.xportal.payment.data.CreditCard;
import com.inet.xportal.payment.data.Customer;
import com.inet.xportal.payment.data.ECheck;
import com.inet.xportal.payment.data.Result;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProcessEngine<T extends ProcessEngine<T>> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected final PaymentMethod method;

    /** alias is the name the host knows the engine by. */
    protected ProcessEngine(PaymentMethod method, String alias) {
        this.method = method;
    }

    public PaymentMethod getMethod() {
        return method;
    }

    /** The settings keys that the engine reads. */
    public abstract List<String> attributes();

    public List<String> cardTypes() {
        return Collections.emptyList();
    }

    protected abstract Result initiateVerification(String orderReference, JSONObject params);

    protected void postVerification(String orderReference, Result result, PaymentTransaction transaction) {
    }

    /** The host's call: starts the payment of the transaction with its uuid as the order reference. */
    public Result verification(PaymentTransaction transaction, JSONObject params) {
        Result result = initiateVerification(transaction.getUuid(), params);
        postVerification(transaction.getUuid(), result, transaction);
        return result;
    }

    public Result refund(String uuid, String id, String currencyCode, BigDecimal amount) {
        return null;
    }

    public Result excution(String uuid, ECheck check, Customer customer, String currencyCode, BigDecimal amount) {
        return null;
    }

    public CreditCard creditBuilder(JSONObject params) {
        return read(params, "card", CreditCard.class);
    }

    public Customer customerBuilder(JSONObject params) {
        return read(params, "customer", Customer.class);
    }

    public double paymentAmount(JSONObject params) {
        return params.optDouble("amount", 0);
    }

    public String getCurrency(JSONObject params) {
        return params.optString("currencyCode");
    }

    private static <C> C read(JSONObject params, String key, Class<C> type) {
        JSONObject value = params.optJSONObject(key);
        return null == value ? null : new Gson().fromJson(value.toString(), type);
    }
}

// Stand-in for the host platform's transaction store: keeps the transactions in memory.
package com.inet.xportal.module.web.bo;

import com.inet.xportal.module.web.model.PaymentTransaction;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class PaymentTransactionBO {

    private final Map<String, PaymentTransaction> transactions = Collections.synchronizedMap(new LinkedHashMap<>());

    public void add(PaymentTransaction transaction) {
        transactions.put(transaction.getUuid(), transaction);
    }

    public PaymentTransaction load(String uuid) {
        return transactions.get(uuid);
    }

    /** The transaction that was started with this referenceId, the application's own reference. */
    public PaymentTransaction loadTransaction(String referenceId) {
        synchronized (transactions) {
            return transactions.values().stream()
                    .filter(transaction -> transaction.getDetail().optString("referenceId").equals(referenceId))
                    .findFirst().orElse(null);
        }
    }

    public void update(String uuid, PaymentTransaction transaction) {
        transactions.put(uuid, transaction);
    }
}

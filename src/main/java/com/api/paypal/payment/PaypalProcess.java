/*
 * Card payment engine registered as PAYPAL that charges and refunds through the PayPal REST SDK.
 * The constructor copies the method's non-empty attributes into a map, turning underscores into
 * dots. When a merchant id is set, it also fetches an OAuth access token once, and every later
 * call uses both the map and the token. initiateVerification builds a credit-card sale from the
 * request body and reports the PayPal id and state in a Result, while refund refunds a capture by
 * id. An empty token makes both methods return FAIL without calling PayPal.
 */
package com.api.paypal.payment;

import com.paypal.api.payments.Address;
import com.paypal.api.payments.Amount;
import com.paypal.api.payments.Capture;
import com.paypal.api.payments.FundingInstrument;
import com.paypal.api.payments.Payer;
import com.paypal.api.payments.Payment;
import com.paypal.api.payments.Refund;
import com.paypal.api.payments.RelatedResources;
import com.paypal.api.payments.Transaction;
import com.inet.xportal.module.web.data.PaymentStatus;
import com.inet.xportal.module.web.model.PaymentMethod;
import com.inet.xportal.payment.ProcessEngine;
import com.inet.xportal.payment.annotation.PaymentService;
import com.inet.xportal.payment.data.CreditCard;
import com.inet.xportal.payment.data.Customer;
import com.inet.xportal.payment.data.ECheck;
import com.inet.xportal.payment.data.Result;
import com.inet.xportal.payment.utils.PaymentUtil;
import com.inet.xportal.web.util.XParamUtils;
import com.paypal.core.rest.APIContext;
import com.paypal.core.rest.OAuthTokenCredential;
import com.paypal.core.rest.PayPalRESTException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.shiro.util.CollectionUtils;
import org.apache.shiro.util.StringUtils;

@PaymentService(name = "PAYPAL")
public class PaypalProcess extends ProcessEngine<PaypalProcess> {

    /**
     * SDK configuration keys in dotted form, such as http.ConnectionTimeOut from the
     * http_ConnectionTimeOut attribute. The map is passed to the token request and to each
     * APIContext.
     */
    private final Map<String, String> attributes = new HashMap<>();
    /**
     * Empty when no merchant id is configured; checked before each PayPal call.
     */
    private final String oauthToken;

    public PaypalProcess(PaymentMethod method, String alias) {
        super(method, alias);
        if (!CollectionUtils.isEmpty(method.getAttributes())) {
            Iterator<String> iter = method.getAttributes().keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String val = method.getAttributes().get(key);
                // Attributes with empty values are skipped and never reach the SDK configuration.
                if (StringUtils.hasLength(val)) {
                    key = key.replace("_", ".");
                    logger.debug("Attribute {} with value {}", key, val);
                    attributes.put(key, val);
                }
            }
        }

        // A token failure is rethrown as a RuntimeException, so the engine can't be built with
        // failing credentials. With no merchant id it is built with an empty token instead.
        if (StringUtils.hasLength(method.getMerchantId())) {
            try {
                OAuthTokenCredential oAuthService = new OAuthTokenCredential(method.getMerchantId(), method.getMerchantKey(), attributes);
                this.oauthToken = oAuthService.getAccessToken();
            } catch (Throwable e) {
                logger.debug("Access token error {}", e);
                throw new RuntimeException(e);
            }
        } else {
            this.oauthToken = "";
        }
    }

    @Override
    public List<String> cardTypes() {
        return CollectionUtils.asList("Visa", "MasterCard", "American Express", "Discover");
    }

    @Override
    public List<String> attributes() {
        // These names are in underscore form; the constructor converts them to the dotted keys
        // held in the configuration map.
        return CollectionUtils.asList("service_EndPoint", "http_ConnectionTimeOut", "http_Retry", "http_ReadTimeOut", "http_MaxConnection");
    }

    @Override
    protected Result initiateVerification(String id, JSONObject dataBody) {
        Result response = new Result();
        response.setAgentID(id);
        CreditCard card = creditBuilder(dataBody);
        // A missing card or a missing token fails before any request, and both cases report "Token
        // is empty!".
        if (!StringUtils.hasLength(oauthToken) || card == null) {
            response.setResponseCode(PaymentStatus.FAIL.name());
            response.setResponseText("Token is empty!");
            return response;
        }

        try {
            // APPROVED is provisional: a successful create overwrites it with the PayPal payment
            // state, and a REST error overwrites it with FAIL.
            response.setResponseCode(PaymentStatus.APPROVED.name());
            logger.debug("Token is present");
            Customer customer = customerBuilder(dataBody);
            Address billingAddress = null;
            // The billing address is attached only when a customer is present; a missing postal
            // code gets a fixed default.
            if (customer != null) {
                billingAddress = new Address();
                billingAddress.setCity(customer.getCity());
                billingAddress.setCountryCode(customer.getCountry());
                billingAddress.setLine1(customer.getAddress());
                if (StringUtils.hasLength(customer.getZipPostalCode())) {
                    billingAddress.setPostalCode(customer.getZipPostalCode());
                } else {
                    billingAddress.setPostalCode("70000");
                }
                billingAddress.setState(customer.getState());
            }
            logger.debug("Billing address is completed {}", billingAddress);
            com.paypal.api.payments.CreditCard creditCard = new com.paypal.api.payments.CreditCard();
            if (billingAddress != null) {
                creditCard.setBillingAddress(billingAddress);
            }
            // The CVV comes from the card's track2 field.
            creditCard.setCvv2(card.getTrack2());
            logger.debug("Credit card is building...");
            if (StringUtils.hasLength(card.getExpirationDate())) {
                // The expiry is split into parts, with the first part as the month and the last as
                // the year. At least two parts are needed, otherwise the expiry is left unset.
                String[] val = PaymentUtil.cardExpiredPattern(card.getExpirationDate());
                if (val != null && val.length >= 2) {
                    creditCard.setExpireMonth(XParamUtils.getInteger(val[0]));
                    creditCard.setExpireYear(XParamUtils.getInteger(val[val.length - 1]));
                }
            }
            creditCard.setFirstName(card.getFirstName());
            creditCard.setLastName(card.getLastName());
            creditCard.setNumber(card.getCreditCardNumber());
            // The card type is lower-cased, so Visa is sent as visa.
            creditCard.setType(card.getCardType().toLowerCase());

            //payment definnition
            logger.debug("Creadit card is completed");
            BigDecimal totalAmount = new BigDecimal(paymentAmount(dataBody));
            String currencyCode = getCurrency(dataBody);

            Amount amount = new Amount();
            logger.debug("Currentcy code {}", currencyCode);
            amount.setCurrency(currencyCode);
            // The total is sent with exactly two decimals, so an amount of 10 becomes 10.00.
            amount.setTotal(String.format("%.2f", XParamUtils.precision(2, totalAmount.doubleValue())));
            Transaction transaction = new Transaction();
            transaction.setAmount(amount);

            List<Transaction> transactions = new ArrayList<Transaction>();
            transactions.add(transaction);

            FundingInstrument fundingInstrument = new FundingInstrument();
            fundingInstrument.setCreditCard(creditCard);

            List<FundingInstrument> fundingInstruments = new ArrayList<FundingInstrument>();
            fundingInstruments.add(fundingInstrument);

            Payer payer = new Payer();
            payer.setFundingInstruments(fundingInstruments);
            payer.setPaymentMethod("credit_card");
            Payment payment = new Payment();
            // Intent sale charges the card at once rather than only authorizing it.
            payment.setIntent("sale");
            payment.setPayer(payer);
            payment.setTransactions(transactions);
            APIContext apiContext = new APIContext(oauthToken);
            apiContext.setConfigurationMap(attributes);
            logger.debug("Paying process...");
            Payment paym = payment.create(apiContext);
            // The code starts as the payment id and is replaced by each sale or refund id found in
            // the related resources, so the last such id wins.
            response.setCode(paym.getId());
            Iterator<Transaction> iter = paym.getTransactions().iterator();
            while (iter.hasNext()) {
                Transaction trns = iter.next();
                List<RelatedResources> relatedResourcesList = trns.getRelatedResources();
                for (RelatedResources relatedResources : relatedResourcesList) {
                    if (relatedResources.getSale() != null) {
                        response.setCode(relatedResources.getSale().getId());
                    } else if (relatedResources.getRefund() != null) {
                        response.setCode(relatedResources.getRefund().getId());
                    }
                }

            }
            response.setResponseCode(paym.getState());
            logger.debug("Paid with status {}", response.getResponseCode());

        } catch (PayPalRESTException e) {
            logger.error("Payment error: {}", e);
            response.setResponseCode(PaymentStatus.FAIL.name());
            response.setResponseText(e.getMessage());
        }
        return response;
    }

    
    @Override
    public Result refund(String uuid, String id, String currencyCode, BigDecimal amountRefund) {
        Result response = new Result();
        response.setAgentID(uuid);
        response.setResponseCode("NOTHING");
        if (!StringUtils.hasLength(oauthToken)) {
            response.setResponseCode(PaymentStatus.FAIL.name());
            response.setResponseText("Token is empty!");
            return response;
        }
        try {
            // id must be a capture id; the stored token authorizes both the lookup and the refund.
            Capture capture = Capture.get(oauthToken, id);
            Amount amount = new Amount();
            amount.setCurrency(currencyCode);
            // The refund amount is sent as BigDecimal.toString without the two-decimal formatting
            // used for charges, so 5.5 stays 5.5.
            amount.setTotal(amountRefund.toString());
            Refund refund = new Refund();
            refund.setAmount(amount);
            Refund r = capture.refund(oauthToken, refund);
            response.setCode(r.getId());
            response.setResponseCode(r.getState());
            response.setResponseText(r.getState());
        } catch (Exception e) {
            response.setResponseCode(PaymentStatus.FAIL.name());
            response.setResponseText(e.getMessage());
        }
        return response;
    }

    
    @Override
    public Result excution(String uuid, ECheck check, Customer customer, String currencyCode, BigDecimal amountRefund) {
        return null;
    }
}

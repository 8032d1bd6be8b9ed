/*
 * Decides where the user lands after returning from the payment gateway. transactionLoad turns the
 * "data" request parameter into a stored PaymentTransaction, or records a violation and throws.
 * paymentBuilder then reads that transaction's detail. If it holds a returnUrl, the user is
 * redirected there with the reference and status appended. Otherwise the bill is fetched from the
 * gateway and its download link is forwarded through the configured view-bill page.
 */
package com.api.dvcqg.payment.dataservice;

import com.api.dvcqg.payment.DVCQGPaymentProcess;
import com.api.dvcqg.payment.model.bill.GetBillResult;
import com.api.dvcqg.payment.model.bill.GetBillingRequest;
import com.google.checkout.sdk.util.Base64Coder;
import com.inet.xportal.module.web.bo.PaymentTransactionBO;
import com.inet.xportal.module.web.model.PaymentTransaction;
import com.inet.xportal.payment.ProcessEngine;
import com.inet.xportal.web.action.AbstractBaseAction;
import com.inet.xportal.web.annotation.XPortalDataService;
import com.inet.xportal.web.annotation.XPortalPageRequest;
import com.inet.xportal.web.data.ViolationDTO;
import com.inet.xportal.web.exception.WebOSBOException;
import com.inet.xportal.web.util.XParamUtils;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.shiro.util.StringUtils;

/**
 * Callback endpoint for a transaction. It loads the transaction from the "data" parameter. It then
 * redirects either to the application's returnUrl or to the view-bill page of the bill fetched from the gateway.
 */
@Named("clouddvcqgpaymentcallback")
@XPortalDataService(description = "Payment Platform service")
@XPortalPageRequest(uri = "cloud/dvcqgpaymentcalback", result ="json-xstream", transaction = true)
public class CallbackDataService extends DVCQGAbstractService {

    /**
     * Used only by transactionLoad to find the stored transaction by the reference sent in the
     * request.
     */
    @Inject private PaymentTransactionBO transactionBO;

    @Override
    protected PaymentTransaction transactionLoad(AbstractBaseAction owner, Map<String, Object> data)
            throws WebOSBOException
    {
        // A missing or empty "data" value records an InvalidArgument violation on the owner before
        // throwing, so the caller can tell which parameter was at fault.
        String reference = XParamUtils.getString("data",data);
        if(!StringUtils.hasLength(reference)){
            owner.getViolation().add(new ViolationDTO("data","Invalid", 1,"InvalidArgument"));
            throw new WebOSBOException("Bad request !!");
        }
        // A reference with no stored transaction records a separate Not_Exist violation; both
        // failures throw the same message.
        PaymentTransaction transaction = transactionBO.load(reference);
        if(null == transaction){
            owner.getViolation().add(new ViolationDTO("Transaction","Not_Exist", 1,"Transaction not exists !"));
            throw new WebOSBOException("Bad request !!");
        }
        return transaction;
    }

    @Override
    protected Object paymentBuilder(ProcessEngine<?> process, String code, PaymentTransaction transaction,
                                    AbstractBaseAction owner, Map<String, Object> data) throws WebOSBOException
    {
        String urlReturn = "";
        // A detail without returnUrl, or with an empty one, leaves urlReturn empty and sends
        // control to the bill lookup.
        if(null != transaction.getDetail() && transaction.getDetail().has("returnUrl")){
            urlReturn = transaction.getDetail().getString("returnUrl");
        }
        if(!StringUtils.hasLength(urlReturn)){
            DVCQGPaymentProcess payment = (DVCQGPaymentProcess) process;
            try{
                // The bill is requested by the transaction's uuid and its paid time, which Date
                // reads as epoch milliseconds.
                GetBillingRequest request = new GetBillingRequest(transaction.getUuid(),
                        new Date(transaction.getPaidTime()));
                GetBillResult response = payment.getBilling(request);
                owner.setRedirectToSavedRequest(true);
                logger.info("System will display bill with url: {}", response.getUrlDownload());
                // The download URL is Base64-encoded and placed in the forward parameter of the
                // view-bill page; with service_UrlViewBill "V" the redirect becomes
                // "V?forward=<encoded url>".
                String urlDownload = null != response ? Base64Coder.encode(response.getUrlDownload()) : "";
                if(StringUtils.hasLength(urlDownload)){
                    String viewBill = process.getMethod().getAttributes().get("service_UrlViewBill");
                    urlDownload = viewBill+"?forward="+urlDownload;
                    logger.info("Bill detail url: {}", urlDownload);
                    owner.setRedirectPage(urlDownload);
                }
                // The bill result is returned whether or not a redirect was set. A failure in the
                // lookup is only logged, and the stored responseID is returned instead.
                return response;
            }catch (Exception ex){
                logger.error("Error while get bill: ", ex);
            }
            return transaction.getResponseID();
        }
        logger.info("Application provided url return : {}",urlReturn);
        if(StringUtils.hasLength(urlReturn)){
            String url = "";
            // The separator depends on whether returnUrl already has a query string: "r?x=1"
            // becomes "r?x=1&data=REF&responseCode=STATUS", while "r" becomes
            // "r?data=REF&responseCode=STATUS".
            if(urlReturn.contains("?")){
                url += "&";
            }else{
                url += "?";
            }
            url += String.format("data=%s&responseCode=%s", transaction.getDetail().getString("referenceId"),
                                                            transaction.getResponseText());
            url = urlReturn + url;
            owner.setRedirectToSavedRequest(true);
            logger.info("System will display bill with url: {}", url);
            owner.setRedirectPage(url);
        }
        // The responseID becomes the response body, while the redirect set on the owner takes the
        // user back to the application.
        return transaction.getResponseID();
    }


}

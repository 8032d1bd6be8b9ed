/*
 * Processes a payment confirmation sent by the gateway. transactionLoad finds the transaction
 * named by the ConfirmResult that getConfirmResult extracts from the request. paymentVerify checks
 * it and yields a two-digit result code. paymentUpdate writes the gateway's fields only for code
 * 00, and paymentBuilder answers the gateway with that code in a signed JSON reply. Each of these
 * methods calls getConfirmResult again rather than sharing one parsed message.
 */
package com.api.dvcqg.payment.dataservice;

import com.api.dvcqg.payment.model.confirm.ConfirmResult;
import com.api.dvcqg.payment.util.SecureCode;
import com.inet.xportal.module.web.data.PaymentStatus;
import com.inet.xportal.module.web.model.PaymentMethod;
import com.inet.xportal.module.web.model.PaymentTransaction;
import com.inet.xportal.payment.ProcessEngine;
import com.inet.xportal.payment.utils.PaymentUtil;
import com.inet.xportal.web.action.AbstractBaseAction;
import com.inet.xportal.web.annotation.XPortalDataService;
import com.inet.xportal.web.annotation.XPortalPageRequest;
import com.inet.xportal.web.exception.WebOSBOException;

import java.util.Date;
import java.util.Map;

import javax.inject.Named;

import org.apache.http.client.utils.DateUtils;
import org.apache.shiro.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Named("clouddvcqgverify")
@XPortalDataService(description = "Payment Platform service")
@XPortalPageRequest(uri = "cloud/dvcqgpayverify", result ="json-xstream", transaction = true)
public class VerifyDataService extends DVCQGAbstractService {


    @Override
    protected PaymentTransaction transactionLoad(AbstractBaseAction owner, Map<String, Object> data)
                                                throws WebOSBOException
    {
        // A null ConfirmResult yields null, the same as a reference that matches nothing;
        // paymentVerify tells these apart by re-reading the request (99 versus 01).
        ConfirmResult response = getConfirmResult(owner,data);
        if(null != response){
            // The gateway's referenceId is the load key. The signature check later signs the
            // transaction's uuid under MaThamChieu, so the two must agree for the message to
            // verify.
            PaymentTransaction trans = transactionBO.load(response.getReferenceId());
            if(null == trans){
                logger.error("Transaction ID: {} is not found in our record", response.getReferenceId());
            }else{
                logger.info("Transaction found : {}", trans.getDetail());
            }
            return trans;
        }
        return null;
    }

    // Result codes: 00 verified, 01 unknown transaction, 02 already completed, 97 bad secure code, 99 error
    @Override
    protected String paymentVerify(ProcessEngine<?> process, PaymentTransaction transaction, AbstractBaseAction owner,
                                    Map<String, Object> data) throws WebOSBOException
    {
        String code = "00";
        try{
            // The checks run in a fixed order: missing message, unknown transaction, missing
            // method config, signature, then prior completion. So a bad signature on an already
            // completed transaction reports 97, not 02.
            ConfirmResult responseData = getConfirmResult(owner,data);
            if(null == responseData){
                return "99";
            }
            if(null == transaction){
                code = "01";
                logger.error("Transaction not exists in our record !!!");
                return code;
            }
            PaymentMethod method = process.getMethod();
            if(null == method){
                logger.error("Config of DVQG_PAYMENT not found");
                return "99";
            }
            boolean valid = verifySecureCode(transaction, responseData, method.getAttributes());
            if(!valid){
                code = "97";
                logger.error("Secure code: {} does't match with secure code calc in our record",
                        responseData.getSecureCode());
            }else if(PaymentStatus.COMPLETED.name().equals(transaction.getResponseText())){
                code = "02";
                logger.warn("Transaction has been completed before");
            }else{
                code = "00";
            }
        }catch (Exception ex){
            code = "99";
            logger.error("Error while verify payment information form DVCQG", ex);
        }
        return code;
    }

    @Override
    protected void paymentUpdate(ProcessEngine<?> process, String code, PaymentTransaction transaction,
                                    AbstractBaseAction owner, Map<String, Object> data) throws WebOSBOException
    {
        // The message is dereferenced only inside the 00 branch, which paymentVerify reaches only
        // after it has read a non-null message from the same data.
        ConfirmResult response = getConfirmResult(owner,data);
        logger.debug("Transaction with code verify : {}", code);
        // Only a verified message (00) stores the gateway fields, so a completed transaction is
        // never overwritten. The status becomes COMPLETED when the gateway's own code is 00, and
        // FAIL for anything else.
        if("00".equals(code)){
            // Each gateway field is copied to the payer attributes under its own key.
            // secureHashType is fixed at SHA256 to match SecureCode.hashSHA256.
            PaymentUtil.setAttribute(transaction.getPayeer(),"txnRef", response.getReferenceId());
            PaymentUtil.setAttribute(transaction.getPayeer(),"bankCode", response.getBankCode());
            PaymentUtil.setAttribute(transaction.getPayeer(),"cardNumber", response.getCardNumber());
            PaymentUtil.setAttribute(transaction.getPayeer(),"cardMonth",response.getCardMonth());
            PaymentUtil.setAttribute(transaction.getPayeer(),"cardYear", response.getCardYear());
            PaymentUtil.setAttribute(transaction.getPayeer(),"orderInfo", response.getDescription());
            PaymentUtil.setAttribute(transaction.getPayeer(),"payDate", response.getPaidTime());
            PaymentUtil.setAttribute(transaction.getPayeer(),"transactionNo",response.getTransactionId());
            PaymentUtil.setAttribute(transaction.getPayeer(),"secureHashType", "SHA256");
            PaymentUtil.setAttribute(transaction.getPayeer(),"secureHash",response.getSecureCode());
            // codeID and responseID both take the gateway's own code, so a non-00 gateway code is
            // stored as is alongside FAIL.
            transaction.setCodeID(response.getErrorCode());
            transaction.setResponseID(response.getErrorCode());
            if("00".equals(response.getErrorCode())){
                transaction.setResponseText(PaymentStatus.COMPLETED.name());
            }else{
                transaction.setResponseText(PaymentStatus.FAIL.name());
            }
            transactionBO.update(transaction.getUuid(),transaction);
        }else{
            logger.warn("Transaction is not updated, verify code: {}", code);
        }

    }

    @Override
    protected Object paymentBuilder(ProcessEngine<?> process, String code, PaymentTransaction transaction,
                                    AbstractBaseAction owner, Map<String, Object> data) throws WebOSBOException
    {
        // The reply carries MaLoi, MoTaLoi, MaDoiTac, MaThamChieu and ThoiGianGD, but only the
        // four fields of SIGNATURE_RETURN_FORMAT are signed; MoTaLoi is sent unsigned.
        JSONObject confirmRequest = new JSONObject();
        PaymentMethod method = process.getMethod();
        try{
            // MoTaLoi repeats the code.
            confirmRequest.put("MaLoi", code);
            confirmRequest.put("MoTaLoi", code);
            confirmRequest.put("MaDoiTac", method.getAttributes().get("service_MerchantId"));
            confirmRequest.put("MaThamChieu", getConfirmResult(owner,data).getReferenceId());
            // ThoiGianGD here is the time of the reply, formatted yyyyMMddHHmmss, not the payment
            // time from the message.
            confirmRequest.put("ThoiGianGD", DateUtils.formatDate(new Date(), "yyyyMMddHHmmss"));

            String securecode = SecureCode.hashSHA256(confirmRequest,
                    SecureCode.SIGNATURE_RETURN_FORMAT, method.getAttributes().get("service_SecretKey"));
            // MaXacThuc is added after hashing, so it is not part of the signed text.
            confirmRequest.put("MaXacThuc", securecode);
            return confirmRequest;
        }catch (Exception ex){
            logger.error("Error while build confirm information: ", ex);
            // Any failure, such as a missing secret key, merchant config or message, falls back to
            // a fixed string instead of a JSONObject.
            return "{'MaLoi':'99'}";
        }
    }

    /**
     * An empty incoming code fails at once. Otherwise the three overloads fill one object with all
     * ten keys of SIGNATURE_CONFIRM_FORMAT: three from the stored transaction, six from the
     * message and one from config. A field that is null leaves its key unset in org.json, so
     * hashSHA256 throws and paymentVerify answers 99.
     */
    private boolean verifySecureCode(PaymentTransaction transaction, ConfirmResult response,
                                     Map<String, String> attr) throws JSONException
    {
        if(!StringUtils.hasLength(response.getSecureCode())){
            return false;
        }
        JSONObject obj = new JSONObject();
        processDataSign(obj, transaction);
        processDataSign(obj, response);
        processDataSign(obj, attr);
        String secureCode = SecureCode.hashSHA256(obj, SecureCode.SIGNATURE_CONFIRM_FORMAT, attr.get("service_SecretKey"));
        // The comparison is exact and case-sensitive against the lowercase hex digest, so the
        // gateway's code must match character for character.
        return secureCode.equals(response.getSecureCode());
    }

    private void processDataSign(JSONObject obj,  PaymentTransaction trans) throws JSONException{
        obj.put("MaThamChieu",trans.getUuid());
        // The amount is cast to long, dropping any fraction, so 1500.75 is signed as 1500; the
        // gateway must sign the same whole number.
        obj.put("SoTien",(long)trans.getAmount());
        obj.put("MaTienTe", trans.getCurrencyCode());
    }

    private void processDataSign(JSONObject obj, ConfirmResult response) throws JSONException{
        obj.put("LoaiBanTin", response.getTransactionType());
        obj.put("MaLoi", response.getErrorCode());
        obj.put("ThoiGianGD", response.getPaidTime());
        obj.put("MaNganHang", response.getBankCode());
        obj.put("ThongTinGiaoDich", response.getDescription());
        obj.put("MaGiaoDich", response.getTransactionId());
    }

    /**
     * MaDoiTac comes from the configured merchant id, not from the message, so a message signed
     * for another merchant fails the check.
     */
    private void processDataSign(JSONObject obj, Map<String, String> attrs) throws JSONException{
        obj.put("MaDoiTac",attrs.get("service_MerchantId"));
    }

}

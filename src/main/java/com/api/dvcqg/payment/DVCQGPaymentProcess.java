package com.api.dvcqg.payment;

import com.api.dvcqg.payment.model.bill.GetBillResult;
import com.api.dvcqg.payment.model.bill.GetBillingRequest;
import com.api.dvcqg.payment.util.SecureCode;
import com.inet.xportal.module.web.data.PaymentStatus;
import com.inet.xportal.module.web.model.PaymentMethod;
import com.inet.xportal.payment.ProcessEngine;
import com.inet.xportal.payment.annotation.PaymentService;
import com.inet.xportal.payment.data.Result;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.shiro.util.CollectionUtils;
import org.json.JSONObject;

/**
 * Payment engine of the public-service payment platform (DVCQG). Each message to the platform is
 * signed with SecureCode and POSTed as JSON to service_EndPoint.
 */
@PaymentService(name = "DVCQG")
public class DVCQGPaymentProcess extends ProcessEngine<DVCQGPaymentProcess> {

    public DVCQGPaymentProcess(PaymentMethod method, String alias) {
        super(method, alias);
    }

    @Override
    public List<String> attributes() {
        return CollectionUtils.asList("service_EndPoint", "service_Version", "service_MerchantId",
                "service_SecretKey", "service_UrlViewBill");
    }

    /**
     * Sends the init message. The order reference is MaThamChieu, SoTien and MaTienTe come from the
     * request, and the other fields of SIGNATURE_INIT_FORMAT are taken from the request by their own
     * names, empty when it has none. The result carries the platform's payment page or its error.
     */
    @Override
    protected Result initiateVerification(String orderReference, net.sf.json.JSONObject params) {
        Result result = new Result();
        result.setAgentID(orderReference);
        try{
            JSONObject init = message("PAY", orderReference, new Date());
            for(String key : SecureCode.SIGNATURE_INIT_FORMAT.split("\\|")){
                if(!init.has(key)){
                    init.put(key, params.optString(key));
                }
            }
            init.put("SoTien", (long) paymentAmount(params));
            init.put("MaTienTe", getCurrency(params));
            JSONObject response = send(init, SecureCode.SIGNATURE_INIT_FORMAT);
            if("00".equals(response.optString("MaLoi"))){
                result.setResponseCode(PaymentStatus.APPROVED.name());
                result.setResponseText(response.getString("UrlThanhToan"));
            }else{
                result.setResponseCode(PaymentStatus.FAIL.name());
                result.setResponseText(response.optString("MaLoi") + " " + response.optString("MoTaLoi"));
            }
        }catch (Exception ex){
            logger.error("Error while init payment with DVCQG: ", ex);
            result.setResponseCode(PaymentStatus.FAIL.name());
            result.setResponseText(ex.getMessage());
        }
        return result;
    }

    /**
     * Asks the platform for the bill of a transaction. The url is empty when the platform has none.
     */
    public GetBillResult getBilling(GetBillingRequest request) throws Exception
    {
        JSONObject response = send(message("GETBILL", request.getReferenceId(), request.getDate()),
                SecureCode.SIGNATURE_BILL_FORMAT);
        return new GetBillResult(response.optString("UrlHoaDon"));
    }

    // The fields that every message starts with
    private JSONObject message(String type, String reference, Date time)
    {
        JSONObject message = new JSONObject();
        message.put("LoaiBanTin", type);
        message.put("PhienBan", method.getAttributes().get("service_Version"));
        message.put("MaDoiTac", method.getAttributes().get("service_MerchantId"));
        message.put("MaThamChieu", reference);
        message.put("ThoiGianGD", new SimpleDateFormat("yyyyMMddHHmmss").format(time));
        return message;
    }

    private JSONObject send(JSONObject message, String format) throws Exception
    {
        message.put("MaXacThuc", SecureCode.hashSHA256(message, format, method.getAttributes().get("service_SecretKey")));
        HttpPost post = new HttpPost(method.getAttributes().get("service_EndPoint"));
        post.setEntity(new StringEntity(message.toString(), ContentType.APPLICATION_JSON));
        try(CloseableHttpClient client = HttpClients.createDefault()){
            return new JSONObject(EntityUtils.toString(client.execute(post).getEntity()));
        }
    }
}

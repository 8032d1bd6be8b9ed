/*
 * Builds the SHA-256 signatures exchanged with the payment gateway. Each format constant lists, in
 * order, the JSON keys whose values are joined into the signed text. hashSHA256 combines a
 * JSONObject, one of these formats and a secret key into a lowercase hex digest.
 */
package com.api.dvcqg.payment.util;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.shiro.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureCode {

    private static final Logger logger = LoggerFactory.getLogger(SecureCode.class);

    public static final String SIGNATURE_INIT_FORMAT =
                    "LoaiBanTin|PhienBan|MaDoiTac|MaThamChieu|SoTien|LoaiHinhThanhToan|MaKenhThanhToan|MaThietBi|NgonNgu|MaTienTe|MaNganHang|ThongTinGiaoDich|ThoiGianGD|Ip";
    public static final String SIGNATURE_BILL_FORMAT =
                    "LoaiBanTin|PhienBan|MaDoiTac|MaThamChieu|ThoiGianGD";
    public static final String SIGNATURE_CONFIRM_FORMAT =
                    "LoaiBanTin|MaLoi|MaDoiTac|MaThamChieu|SoTien|MaTienTe|MaGiaoDich|MaNganHang|ThoiGianGD|ThongTinGiaoDich";
    public static final String SIGNATURE_RETURN_FORMAT =
                    "MaLoi|MaDoiTac|MaThamChieu|ThoiGianGD";
    public static final String SIGNATURE_REPORT =
                    "MaDoiTac|ThoiGianGD";

    // Joins the values named in format with '|', appends the secret key and hashes with SHA-256
    public static final String hashSHA256(JSONObject obj, String format, String secretKey) throws JSONException
    {
        if(!StringUtils.hasLength(secretKey)){
            throw new IllegalArgumentException("SecretKey is null");
        }
        if(!StringUtils.hasLength(format)){
            throw new IllegalArgumentException("Format is null");
        }
        if(null == obj){
            throw new IllegalArgumentException("Data sign is null");
        }
        // split takes a regex, so the pipe is escaped to split on the literal '|' rather than on
        // every position.
        String[] keys = format.split("\\|");
        StringBuilder dataSign = new StringBuilder();
        for(String key : keys){
            // Every value is followed by '|'. With format "MaDoiTac|ThoiGianGD", values "M1" and
            // "T1" and key "K", the hashed text is "M1|T1|K". A key absent from obj makes get
            // throw JSONException.
            dataSign.append(obj.get(key).toString()).append("|");
        }
        // The data is logged before the key is appended, so the log line holds only the joined
        // values.
        logger.info("Signature will be sign with data {} and secretKey: *************", dataSign.toString());
        dataSign.append(secretKey);
        return DigestUtils.sha256Hex(dataSign.toString());
    }

}

/*
 * Holds a payment confirmation, which Gson fills from the gateway's JSON message. Each field is
 * bound to its gateway key by @SerializedName, and a key missing from the JSON leaves its field
 * null.
 */
package com.api.dvcqg.payment.model.confirm;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's confirmation of a payment, read from its JSON message.
 */
public class ConfirmResult {

    /**
     * Gson matches these keys exactly and by default ignores keys it does not know, so a key
     * spelled differently is dropped and its field stays null.
     */
    @SerializedName("LoaiBanTin") private String transactionType;
    @SerializedName("MaLoi") private String errorCode;
    @SerializedName("MaThamChieu") private String referenceId;
    @SerializedName("MaGiaoDich") private String transactionId;
    @SerializedName("MaNganHang") private String bankCode;
    @SerializedName("ThoiGianGD") private String paidTime;
    @SerializedName("ThongTinGiaoDich") private String description;
    /**
     * DvcqgTest builds this signature with SecureCode.hashSHA256 and SIGNATURE_CONFIRM_FORMAT.
     * SoTien and MaTienTe, which that test also sends, have no field here and are not kept.
     */
    @SerializedName("MaXacThuc") private String secureCode;
    @SerializedName("SoThe") private String cardNumber;
    @SerializedName("ThangThe") private String cardMonth;
    @SerializedName("NamThe") private String cardYear;

    public String getTransactionType() {
        return transactionType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public String getDescription() {
        return description;
    }

    public String getSecureCode() {
        return secureCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardMonth() {
        return cardMonth;
    }

    public String getCardYear() {
        return cardYear;
    }
}

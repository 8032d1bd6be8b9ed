/*
 * Mutable bean that holds the fields of a payment notification: partner and store identifiers, the
 * provider transaction id, amount, status, message, response time and signature. It can be filled
 * through the no-argument constructor and the setters, or all at once through the annotated
 * constructor. toString puts every field on one line, including the access key and the signature.
 * Nothing here checks the signature or any other value.
 */
package com.api.mono.model;

import java.beans.ConstructorProperties;

public class PosNotifyResult {
    private String partnerCode;
    private String accessKey;
    /**
     * Boxed so that an absent amount stays null and does not default to zero; status and response
     * time are boxed the same way.
     */
    private Long amount;
    private String partnerRefId;
    private String partnerTransId;
    private String transType;
    private String momoTransId;
    private Integer status;
    private String message;
    private Long responseTime;
    private String storeId;
    private String signature;

    /**
     * Labels the output NotifyRequest and joins every field by concatenation, so null fields print
     * as the word null.
     */
    @Override
    public String toString() {
        return "NotifyRequest : { " +
                "partnerCode : " + this.partnerCode +
                ",accessKey : " + this.accessKey +
                ",amount : " + this.amount +
                ",partnerRefId : " + this.partnerRefId +
                ",partnerTransId : " + this.partnerTransId +
                ",transType : " + this.transType +
                ",momoTransId : " + this.momoTransId +
                ",status : " + this.status +
                ",message : " + this.message +
                ",responseTime : " + this.responseTime +
                ",storeId : " + this.storeId +
                ",signature : " + this.signature + " }";
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public Long getAmount() {
        return amount;
    }

    public String getPartnerRefId() {
        return partnerRefId;
    }

    public String getPartnerTransId() {
        return partnerTransId;
    }

    public String getTransType() {
		return transType;
	}

	public String getMomoTransId() {
        return momoTransId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Long getResponseTime() {
        return responseTime;
    }

    public String getStoreId() {
        return storeId;
    }

	public String getSignature() {
        return signature;
    }

	public void setPartnerCode(String partnerCode) {
		this.partnerCode = partnerCode;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public void setPartnerRefId(String partnerRefId) {
		this.partnerRefId = partnerRefId;
	}

	public void setPartnerTransId(String partnerTransId) {
		this.partnerTransId = partnerTransId;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public void setMomoTransId(String momoTransId) {
		this.momoTransId = momoTransId;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseTime(Long responseTime) {
		this.responseTime = responseTime;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Lets reflective binders create an empty instance and then fill it through the setters.
	 */
	public PosNotifyResult() {
    }

    /**
     * The annotation lists the constructor parameter names in declaration order, so tools that
     * read java.beans.ConstructorProperties can bind each property to the matching argument. This
     * list must stay in step with the parameter order.
     */
    @ConstructorProperties({ "partnerCode", "accessKey", "amount", "partnerRefId", "partnerTransId", "transType",
    		"momoTransId", "status", "message", "responseTime", "storeId", "signature" })
	public PosNotifyResult(String partnerCode, String accessKey, Long amount, String partnerRefId,
			String partnerTransId, String transType, String momoTransId, Integer status, String message,
			Long responseTime, String storeId, String signature) {
		super();
		this.partnerCode = partnerCode;
		this.accessKey = accessKey;
		this.amount = amount;
		this.partnerRefId = partnerRefId;
		this.partnerTransId = partnerTransId;
		this.transType = transType;
		this.momoTransId = momoTransId;
		this.status = status;
		this.message = message;
		this.responseTime = responseTime;
		this.storeId = storeId;
		this.signature = signature;
	}
}

/*
 * Static helpers that read the access key and the endpoint from an attribute map through
 * XParamUtils, using the shared keys in Constants.
 */
package com.api.mono.model;

import com.api.mono.constant.Constants;
import com.inet.xportal.web.util.XParamUtils;

import java.util.Map;

public class MoMoAttribute {

	public static final String getAccessKey(Map<String, String> map) {
		return XParamUtils.getString(map, Constants.SERVICE_ACCESS_KEY);
	}
	
	 public static final String getEndPoint(Map<String, String> map) {
	        return XParamUtils.getString(map, Constants.SERVICE_ENDPOINT);
	    }
}

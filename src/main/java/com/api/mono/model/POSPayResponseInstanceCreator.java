/*
 * Gson instance creator that gives Gson a new POSPayResponse for each deserialization. The new
 * object is copied from a template response, so the template's status, signature, amount, error
 * and message stay wherever the JSON has no value.
 */
package com.api.mono.model;

import com.google.gson.InstanceCreator;
import com.mservice.pay.models.POSPayResponse;

import java.lang.reflect.Type;

public class POSPayResponseInstanceCreator implements InstanceCreator<POSPayResponse> {

	private POSPayResponse response;

	public POSPayResponseInstanceCreator(POSPayResponse response) {
		this.response = response;
	}

	@Override
	public POSPayResponse createInstance(Type type) {
		if(null !=  response) {
			return new POSPayResponse(response.getStatus(), response.getSignature(), response.getAmount(),
				response.getError(), response.getMessage());
		}
		// With no template this returns null, so Gson gets no prefilled object.
		return null;
	}
}

/*
 * Wraps a request as a header plus a body. The two static factories fill the body from the
 * caller's arguments and attach a fresh header stamped with the current time; the service variant
 * also copies the service id into the header's property. toString renders the whole message as
 * JSON through Jackson and returns null if serialization fails.
 */
package framework.unity.esb.domain;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.Map;

public class RequestMessage  implements Serializable{
	private RequestMessageHeader header;
	private RequestMessageBody body;
	
	public RequestMessageHeader getHeader() {
		return header;
	}
	
	public void setHeader(RequestMessageHeader header) {
		this.header = header;
	}
	
	public RequestMessageBody getBody() {
		return body;
	}
	
	public void setBody(RequestMessageBody body) {
		this.body = body;
	}
	
	public static RequestMessage requestMsgWrapper(String accessToken, String appId, String accountId){
		RequestMessage request = new RequestMessage();
		request.setBody(new RequestMessageBody(accessToken, appId, accountId));
		request.setHeader(new RequestMessageHeader());
		return request;
	}
	
	/**
	 * The serviceId is stored twice, in the body and as the header property, so both must be kept
	 * in step if one is later changed.
	 */
	public static RequestMessage requestMsgWrapper(String accessToken, String appId, String serviceId, Map<String, Object> serviceParam, String accountId){
		RequestMessage request = new RequestMessage();
		request.setBody(new RequestMessageBody(accessToken, appId, serviceId, serviceParam, accountId));
		request.setHeader(new RequestMessageHeader());
		request.getHeader().setProperty(serviceId);
		return request;
	}
	
	public void encrypt(){
		
	}
	
	public void decrypt(){
		
	}
	
	@Override
	public String toString() {
		if(this == null){
			return null;
		}
		
		try {
			ObjectMapper ob = new ObjectMapper();
			// A new ObjectMapper is built on each call; Jackson serializes through the getters, so
			// the header and body appear as nested JSON objects, with the header's dates passed
			// through its custom serializers.
			return ob.writeValueAsString(this);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return null;
	}
}

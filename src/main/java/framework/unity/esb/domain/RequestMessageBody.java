/*
 * Carries the payload of a request: the access token, app id and account id that identify the
 * caller, plus the service id and a map of service parameters when a particular service is called.
 * The three-argument constructor leaves serviceId and serviceParam null. The no-argument
 * constructor, together with the setters, lets Jackson or other bean tools build the body from
 * JSON.
 */
package framework.unity.esb.domain;

import java.io.Serializable;
import java.util.Map;

public class RequestMessageBody implements Serializable{
	private String accessToken;		//accessToken
	private String appId;			//应用id
	private String serviceId;		//服务id
	private String accountId;		//用户账号标识
	/**
	 * The map is stored by reference as passed in, so later changes made by the caller show up
	 * here; its values must be Serializable for Java serialization of the body, and
	 * Jackson-serializable for JSON.
	 */
	private Map<String, Object> serviceParam;//服务参数
	
	public RequestMessageBody() {
		super();
	}
	public RequestMessageBody(String accessToken, String appId, String accountId) {
		super();
		this.accessToken = accessToken;
		this.appId = appId;
		this.accountId = accountId;
	}
	public RequestMessageBody(String accessToken, String appId, String serviceId, Map<String, Object> serviceParam,
			String accountId) {
		super();
		this.accessToken = accessToken;
		this.appId = appId;
		this.serviceId = serviceId;
		this.serviceParam = serviceParam;
		this.accountId = accountId;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public Map<String, Object> getServiceParam() {
		return serviceParam;
	}
	public void setServiceParam(Map<String, Object> serviceParam) {
		this.serviceParam = serviceParam;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}

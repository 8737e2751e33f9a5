/*
 * Holds request metadata: a request type code, request, accept and route timestamps, a property
 * that carries the service id, and HTTP headers. Dates go through the framework's DateTime
 * serializer and deserializer for JSON. The no-argument constructor sets both request time and
 * accept time to now. The typed constructor sets only reqType and request time, leaving accept
 * time null.
 */
package framework.unity.esb.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.web.json.DateTime2JsonSerializer;
import framework.web.json.DateTimeDeserializer;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class RequestMessageHeader implements Serializable{
	/**
	 * Request type codes follow the reqType field note: 0 websocket, 3 queue, 4 topic; codes 1
	 * (push) and 2 (restful) have no constant here.
	 */
	public static final String WS_REQ_TYPE = "0";
	
	public static final String QUENE_REQ_TYPE = "3";
	
	public static final String TOP_REQ_TYPE = "4";
	
	
	//请求时间
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	@JsonDeserialize(using = DateTimeDeserializer.class)
	private Date reqTime;
	//msg协议类型:0;websocket，1:push消息，2:restful，3:队列消息,4:topic
	private String reqType;
	//防止机器差异，接受时间使用esb的时间
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	@JsonDeserialize(using = DateTimeDeserializer.class)
	private Date accepTtime;
	//路由时间
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	@JsonDeserialize(using = DateTimeDeserializer.class)
	private Date routeTime;
	//此属性有值时，esb到后端系统的协议使用此属性值执行，该值由esb分配，为serviceId
	private String property;
	//http头信息
	private Map<String, String> httpHeads;
	
	public RequestMessageHeader() {
		super();
		// reqTime and accepTtime come from two separate new Date() calls, so they can differ
		// slightly; reqType stays null with this constructor.
		this.reqTime = new Date();
		this.accepTtime = new Date();
	}
	
	public RequestMessageHeader(String reqType) {
		super();
		this.reqType = reqType;
		this.reqTime = new Date();
	}

	public Date getReqTime() {
		return reqTime;
	}
	
	public void setReqTime(Date reqTime) {
		this.reqTime = reqTime;
	}
	
	public String getReqType() {
		return reqType;
	}
	
	public void setReqType(String reqType) {
		this.reqType = reqType;
	}
	
	public Date getAccepTtime() {
		return accepTtime;
	}
	
	public void setAccepTtime(Date accepTtime) {
		this.accepTtime = accepTtime;
	}
	
	public Date getRouteTime() {
		return routeTime;
	}
	
	public void setRouteTime(Date routeTime) {
		this.routeTime = routeTime;
	}
	
	public Map<String, String> getHttpHeads() {
		return httpHeads;
	}
	
	public void setHttpHeads(Map<String, String> httpHeads) {
		this.httpHeads = httpHeads;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}

/*
 * Holds response metadata: finish and accept timestamps, a protocol code, and a property that, per
 * its note, gives the HTTP method for rest. The no-argument constructor stamps both times with now
 * and sets protocol to "0". The other constructor sets only the protocol and leaves both times
 * null. Dates use the framework's DateTime JSON serializer and deserializer.
 */
package framework.unity.esb.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.web.json.DateTime2JsonSerializer;
import framework.web.json.DateTimeDeserializer;

import java.io.Serializable;
import java.util.Date;

public class ResponseMessageHeader implements Serializable{
	
	/**
	 * Protocol codes: 0 GET, 1 POST, 2 SOAP; the default constructor's "0" equals
	 * WS_RESTFUL_GET_REQ_TYPE.
	 */
	public static final String WS_RESTFUL_GET_REQ_TYPE = "0";
	public static final String WS_RESTFUL_POST_REQ_TYPE = "1";
	public static final String WS_SOAP_REQ_TYPE = "2";

	//执行成功或失败时间
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	@JsonDeserialize(using = DateTimeDeserializer.class)
	private Date finishTime;
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	@JsonDeserialize(using = DateTimeDeserializer.class)
	private Date accepTtime;//接受时间
	//协议类型，rest/soap
	private String protocol;
	private String property;//rest协议是http的方法，分别为：0：get，1：post

	public ResponseMessageHeader() {
		super();
		this.accepTtime = new Date();
		this.finishTime = new Date();
		this.protocol="0";
	}
	
	public ResponseMessageHeader(String protocol) {
		super();
		this.protocol=protocol;
	}

	public Date getAccepTtime() {
		return accepTtime;
	}

	public void setAccepTtime(Date accepTtime) {
		this.accepTtime = accepTtime;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}

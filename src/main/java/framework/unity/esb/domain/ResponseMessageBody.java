/*
 * Serializable response body pairing a result string with a Message that holds code and text.
 */
package framework.unity.esb.domain;

import java.io.Serializable;

public class ResponseMessageBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String result;		//服务返回结果
	private Message message;	//处理结果码及说明

	public ResponseMessageBody() {
		super();
	}

	/**
	 * Leaves message null, so a caller reading getMessage() gets null.
	 */
	public ResponseMessageBody(String result) {
		super();
		this.result = result;
	}

	/**
	 * Only this constructor builds the Message.
	 */
	public ResponseMessageBody(String result, String respCode, String respMsg) {
		super();
		this.result = result;
		this.message = new Message(respCode, respMsg);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}

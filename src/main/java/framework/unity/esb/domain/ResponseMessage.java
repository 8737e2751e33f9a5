/*
 * Wraps a response as a header plus a body. The factories attach a fresh header and build the body
 * either from a result alone or from a result with a response code and message. toGetErrorMessage
 * reports only business errors. toString renders the message as JSON and turns a Jackson failure
 * into a FrameworkRuntimeException.
 */
package framework.unity.esb.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import framework.common.exception.FrameworkRuntimeException;

import java.io.Serializable;

public class ResponseMessage implements Serializable {
	private ResponseMessageHeader header;
	private ResponseMessageBody body;

	/**
	 * Response codes: "101" marks a business error and "0" success; only ERROR is tested in this
	 * class.
	 */
	public final static String ERROR = "101";
	public final static String SUCCESS = "0";

	public ResponseMessageHeader getHeader() {
		return header;
	}

	public void setHeader(ResponseMessageHeader header) {
		this.header = header;
	}

	public ResponseMessageBody getBody() {
		return body;
	}

	public void setBody(ResponseMessageBody body) {
		this.body = body;
	}

	public static ResponseMessage responseMsgWrapper(String result) {
		ResponseMessage response = new ResponseMessage();
		response.setHeader(new ResponseMessageHeader());
		response.setBody(new ResponseMessageBody(result));

		return response;
	}

	public static ResponseMessage responseMsgWrapper(String result, String respCode, String respMsg) {
		ResponseMessage response = new ResponseMessage();
		response.setHeader(new ResponseMessageHeader());
		response.setBody(new ResponseMessageBody(result, respCode, respMsg));

		return response;
	}

	public String toGetErrorMessage() {
		// Assumes a body is present, as both factories guarantee; a message built with the
		// no-argument constructor and no setBody call fails here.
		Message message = getBody().getMessage();
		// Returns the message text only when the code equals "101"; a success code "0", any other
		// code, or no message at all gives null.
		if (message != null && ERROR.equals(message.getRespCode())) {
			// 业务异常
			return message.toString();
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		if (this == null) {
			return null;
		}

		try {
			ObjectMapper ob = new ObjectMapper();
			return ob.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			// Unlike RequestMessage.toString, which returns null on failure, this throws with code
			// JavaPlatForm11001 and the Jackson error message, so the caller sees the failure.
			throw new FrameworkRuntimeException("JavaPlatForm11001", e.getMessage());
		}
	}
}

/*
 * Serializable result holding a code string and a message string. toString returns only the
 * message, so printing an instance shows the error text.
 */
package framework.unity.esb.domain;

import java.io.Serializable;

/**
 * 响应消息中的处理结果: respCode 0 成功, 101 业务异常(见 ResponseMessage)
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private String respCode;		//结果码
	private String respMsg;			//结果说明(错误信息)

	/**
	 * Leaves both fields null until the setters run.
	 */
	public Message() {
		super();
	}

	public Message(String respCode, String respMsg) {
		super();
		this.respCode = respCode;
		this.respMsg = respMsg;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	/** 返回结果说明(错误信息) */
	@Override
	public String toString() {
		return respMsg;
	}
}

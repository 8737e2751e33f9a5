/*
 * Checked exception carrying an error code, whose text is resolved through ExceptionHelper from
 * errorcode.properties.
 */
package framework.common.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 框架受检异常, 带错误码(错误码对应的文字见 errorcode.properties)
 */
public class FrameworkException extends Exception {

	private static final long serialVersionUID = -2934018436255137312L;

	private static final Logger LOG = LoggerFactory.getLogger(FrameworkException.class);

	/** 未知错误码时使用的默认错误码 */
	public static final String DEFAULT_ERROR_CODE = "framework-000";

	private final String errorCode;

	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 */
	public FrameworkException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * @param codeOrMessage 错误码(errorcode.properties 中有定义时), 否则作为错误信息, 错误码取 framework-000
	 * @param cause 原因
	 */
	public FrameworkException(String codeOrMessage, Throwable cause) {
		// The first argument is taken as a code only when it has a text: then the message is the
		// cause's toString and the code is kept. Otherwise the argument becomes the message and
		// the code falls back to framework-000; for example, ("save failed", e) yields that
		// message with code framework-000.
		super(ExceptionHelper.getErrorInfo(codeOrMessage) != null ? String.valueOf(cause) : codeOrMessage, cause);
		this.errorCode = ExceptionHelper.getErrorInfo(codeOrMessage) != null ? codeOrMessage : DEFAULT_ERROR_CODE;
	}

	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * 记录错误日志(错误码、信息及堆栈)
	 */
	public void logError() {
		LOG.error("[" + errorCode + "] " + getMessage(), this);
	}
}

package framework.common.exception;

/**
 * 框架运行时异常, 带错误码
 */
public class FrameworkRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 5187427312409871215L;

	private final String errorCode;

	/**
	 * @param errorCode 错误码, 信息取 errorcode.properties 中的文字
	 */
	public FrameworkRuntimeException(String errorCode) {
		super(ExceptionHelper.getErrorInfo(errorCode));
		this.errorCode = errorCode;
	}

	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 */
	public FrameworkRuntimeException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}

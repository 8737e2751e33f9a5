/*
 * Looks up error-code texts in errorcode.properties, which is loaded once on the first lookup. It
 * also extracts, from an exception and each of its causes, only the stack frames of classes under
 * the framework. package; printStackTrace logs those frames as one error entry.
 */
package framework.common.exception;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import framework.common.tools.prop.PropertiesUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异常辅助: 错误码文字查询, 应用层(framework.*)堆栈的提取和打印
 */
public final class ExceptionHelper {

	private static final Logger LOG = LoggerFactory.getLogger(ExceptionHelper.class);

	/** 错误码文字资源(classpath, UTF-8) */
	private static final String ERROR_CODE_RESOURCE = "errorcode.properties";

	/** 应用层类名前缀 */
	private static final String APP_PACKAGE = "framework.";

	/**
	 * Declared volatile so that a Properties instance loaded by one thread is seen fully by the
	 * others.
	 */
	private static volatile Properties errorCodes;

	private ExceptionHelper() {
	}

	/**
	 * 取错误码对应的文字
	 *
	 * @param errorCode 错误码
	 * @return 文字, 未定义时为 null
	 */
	public static String getErrorInfo(String errorCode) {
		if (errorCode == null) {
			return null;
		}
		return getErrorCodes().getProperty(errorCode);
	}

	/**
	 * 以 error 级别打印信息及异常链中应用层的堆栈
	 */
	public static void printStackTrace(Throwable e, String message) {
		// String.valueOf keeps a null message from failing; such a message prints as "null".
		StringBuilder sb = new StringBuilder(String.valueOf(message));
		for (StackTraceElement ste : getStackTrace(e)) {
			sb.append("\n\tat ").append(ste);
		}
		LOG.error(sb.toString());
	}

	/**
	 * 取异常链(含各层 cause)中应用层(framework.* 类)的堆栈帧
	 *
	 * @param e 异常, 可为 null
	 * @return 堆栈帧列表, 从外层异常到内层
	 */
	public static List<StackTraceElement> getStackTrace(Throwable e) {
		List<StackTraceElement> result = new ArrayList<StackTraceElement>();
		Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
		// The identity map stops the walk when a cause repeats, so a cyclic cause chain cannot
		// loop forever; put returns null only for a Throwable not yet seen.
		for (Throwable t = e; t != null && seen.put(t, Boolean.TRUE) == null; t = t.getCause()) {
			for (StackTraceElement ste : t.getStackTrace()) {
				if (ste.getClassName().startsWith(APP_PACKAGE)) {
					result.add(ste);
				}
			}
		}
		return result;
	}

	private static Properties getErrorCodes() {
		if (errorCodes == null) {
			errorCodes = PropertiesUtils.load(ERROR_CODE_RESOURCE);
		}
		return errorCodes;
	}
}

/*
 * Turns the result string of a response into the caller's requested type with Jackson, ignoring
 * JSON properties the target type lacks.
 */
package framework.unity.front.agent.convert;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import framework.common.exception.FrameworkException;

/**
 * ESB响应结果转换: 把响应体中的result(JSON字符串)转为调用方要求的类型
 */
public class DefaultResponseJsonConvert {

	private final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * 转换结果: 要求String(或未指定类型)时原样返回, 否则按JSON反序列化为resultType
	 */
	public Object convert(String result, Class<?> resultType) throws FrameworkException {
		// Null input, or a null, String or Object target, returns the raw string, so
		// convert("{\"a\":1}", Object.class) gives the string itself, not a map.
		if (result == null || resultType == null || resultType == String.class || resultType == Object.class) {
			return result;
		}
		try {
			return mapper.readValue(result, resultType);
		} catch (Exception e) {
			throw new FrameworkException("framework-000", "ESB结果无法转换为" + resultType.getName() + ": " + e.getMessage());
		}
	}
}

package framework.unity.front.agent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import framework.common.exception.FrameworkException;
import framework.common.tools.prop.PropertiesUtils;
import framework.unity.esb.domain.RequestMessage;
import framework.unity.esb.domain.ResponseMessage;
import framework.unity.esb.utils.HttpClientUtils;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * ESB调用代理: 把服务调用包装为RequestMessage, 以JSON POST到ESB, 解析ResponseMessage并转换结果
 * 配置(framework.properties): esb.url, esb.appId, esb.accessToken
 */
public class EsbAgent {

	public static final String DEFAULT_ESB_URL = "http://127.0.0.1:8089/esb";

	private final DefaultResponseJsonConvert convert;

	public EsbAgent(DefaultResponseJsonConvert convert) {
		this.convert = convert;
	}

	/**
	 * 调用ESB服务
	 * 
	 * @param serviceMethod 服务id, 如 "TaskOrderWebService.createTaskOrder"
	 * @param params 服务参数
	 * @param resultType 结果类型
	 */
	public Object call(String serviceMethod, Map<String, Object> params, Class<?> resultType) throws FrameworkException {
		RequestMessage request = RequestMessage.requestMsgWrapper(setting("esb.accessToken", ""),
				setting("esb.appId", "framework"), serviceMethod, params, null);
		String requestJson = request.toString();
		if (requestJson == null) {
			throw new FrameworkException("framework-000", "ESB请求报文生成失败: " + serviceMethod);
		}
		String url = setting("esb.url", DEFAULT_ESB_URL);
		String responseJson;
		try {
			responseJson = HttpClientUtils.sendMessage4PostJson(url, requestJson, null);
		} catch (IOException e) {
			throw new FrameworkException("framework-000", "调用ESB服务" + serviceMethod + "失败: " + e.getMessage());
		} catch (RuntimeException e) {
			// 连接失败时HttpClientUtils内部返回null, 随后取结果时出空指针
			throw new FrameworkException("framework-000", "调用ESB服务" + serviceMethod + "失败, 无法连接ESB: " + url);
		}
		if (StringUtils.isBlank(responseJson)) {
			throw new FrameworkException("framework-000", "ESB服务" + serviceMethod + "无响应");
		}
		ResponseMessage response = readResponse(serviceMethod, responseJson);
		String error = response.toGetErrorMessage();
		if (error != null) {
			throw new FrameworkException("framework-000", error);
		}
		return convert.convert(response.getBody().getResult(), resultType);
	}

	// 解析响应报文: body.result 与 body.message(respCode, respMsg)
	private ResponseMessage readResponse(String serviceMethod, String responseJson) throws FrameworkException {
		JsonNode body;
		try {
			body = new ObjectMapper().readTree(responseJson).path("body");
		} catch (Exception e) {
			throw new FrameworkException("framework-000", "ESB服务" + serviceMethod + "响应不是合法的JSON: " + responseJson);
		}
		JsonNode resultNode = body.path("result");
		String result = resultNode.isMissingNode() || resultNode.isNull() ? null
				: (resultNode.isValueNode() ? resultNode.asText() : resultNode.toString());
		JsonNode message = body.path("message");
		if (message.isObject()) {
			return ResponseMessage.responseMsgWrapper(result, text(message.path("respCode")), text(message.path("respMsg")));
		}
		return ResponseMessage.responseMsgWrapper(result);
	}

	private static String text(JsonNode node) {
		return node.isMissingNode() || node.isNull() ? null : node.asText();
	}

	private static String setting(String key, String defaultValue) {
		String value = PropertiesUtils.getDefaultPropertiesValue(key);
		return StringUtils.isBlank(value) ? defaultValue : value.trim();
	}
}

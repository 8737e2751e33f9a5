/*
 * Turns a named ESB service call into a JSON POST and returns the reply's result in the requested
 * type. call reads esb.url, esb.accessToken and esb.appId from the default properties and wraps
 * them with the service id and parameters in a RequestMessage. It posts that message's text form,
 * parses the reply with the shared mapper, rejects replies marked as errors, and passes the body's
 * result to the injected converter. Every failure along the way surfaces as a FrameworkException
 * with code framework-000.
 */
package framework.unity.front.agent;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import framework.common.exception.FrameworkException;
import framework.common.tools.prop.PropertiesUtils;
import framework.unity.esb.domain.Message;
import framework.unity.esb.domain.RequestMessage;
import framework.unity.esb.domain.ResponseMessage;
import framework.unity.esb.utils.HttpClientUtils;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * ESB调用代理: 把服务调用包装为RequestMessage, 以JSON POST到ESB, 解析ResponseMessage并转换结果
 * 配置(framework.properties): esb.url(必填), esb.appId, esb.accessToken
 */
public class EsbAgent {

	private final DefaultResponseJsonConvert convert;

	/**
	 * Built once and reused; unknown properties in the reply are ignored instead of failing the
	 * parse.
	 */
	private final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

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
		String url = PropertiesUtils.getDefaultPropertiesValue("esb.url");
		// A blank or missing url stops the call before any request is built.
		if (StringUtils.isBlank(url)) {
			throw new FrameworkException("framework-000", "未配置ESB地址esb.url");
		}
		// A missing token or appId is sent as an empty string rather than null.
		RequestMessage request = RequestMessage.requestMsgWrapper(
				StringUtils.defaultString(PropertiesUtils.getDefaultPropertiesValue("esb.accessToken")),
				StringUtils.defaultString(PropertiesUtils.getDefaultPropertiesValue("esb.appId")),
				serviceMethod, params, null);
		String responseJson;
		try {
			responseJson = HttpClientUtils.sendMessage4PostJson(url, request.toString(), null);
		} catch (Exception e) {
			// 连接失败时HttpClientUtils抛出IOException
			throw new FrameworkException("framework-000", "调用ESB服务" + serviceMethod + "失败(" + url + "): " + e);
		}
		ResponseMessage response;
		try {
			response = mapper.readValue(responseJson, ResponseMessage.class);
		} catch (Exception e) {
			throw new FrameworkException("framework-000", "ESB服务" + serviceMethod + "响应无法解析: " + responseJson);
		}
		// A reply that parses to null or has no body counts as no response.
		if (response == null || response.getBody() == null) {
			throw new FrameworkException("framework-000", "ESB服务" + serviceMethod + "无响应");
		}
		Message message = response.getBody().getMessage();
		// Only a respCode equal to ResponseMessage.ERROR fails; a body without a message goes
		// straight to conversion.
		if (message != null && ResponseMessage.ERROR.equals(message.getRespCode())) {
			throw new FrameworkException("framework-000", "ESB服务" + serviceMethod + "出错: " + response.toGetErrorMessage());
		}
		return convert.convert(response.getBody().getResult(), resultType);
	}
}

// 替身(stand-in): ESB服务器的本机替身, 见下方类注释
package stubs;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import framework.common.tools.prop.PropertiesUtils;
import framework.unity.esb.domain.RequestMessage;
import framework.unity.esb.domain.ResponseMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 替身: ESB服务器(真实ESB把调用路由到其他系统, 此处无法获得).
 * 用JDK的HTTP服务器在framework.properties的esb.url上监听, 接收EsbAgent POST的RequestMessage JSON,
 * 按body.serviceId分派给使用方注册的Handler, 以其返回值(结果)或抛出的异常(101错误)组成ResponseMessage JSON应答.
 */
public class EsbServerStub implements HttpHandler {

	/** 一个ESB服务: 由服务参数得出结果(String原样返回, 其他对象转为JSON) */
	public interface Handler {
		Object handle(Map<String, Object> params) throws Exception;
	}

	private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final HttpServer server;

	private EsbServerStub(URI uri) throws IOException {
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath().length() == 0 ? "/" : uri.getPath(), this);
		server.start();
	}

	/** 在esb.url上启动 */
	public static EsbServerStub start() throws IOException {
		return new EsbServerStub(URI.create(PropertiesUtils.getDefaultPropertiesValue("esb.url")));
	}

	/** 注册服务, serviceId 如 "TaskOrderWebService.createTaskOrder" */
	public EsbServerStub register(String serviceId, Handler handler) {
		handlers.put(serviceId, handler);
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		ResponseMessage response;
		try {
			RequestMessage request = mapper.readValue(exchange.getRequestBody(), RequestMessage.class);
			String serviceId = request.getBody().getServiceId();
			Handler handler = handlers.get(serviceId);
			if (handler == null) {
				throw new IllegalArgumentException("ESB中没有服务" + serviceId);
			}
			Object result = handler.handle(request.getBody().getServiceParam());
			response = ResponseMessage.responseMsgWrapper(result == null || result instanceof String ? (String) result
					: mapper.writeValueAsString(result), ResponseMessage.SUCCESS, "");
		} catch (Exception e) {
			response = ResponseMessage.responseMsgWrapper(null, ResponseMessage.ERROR, String.valueOf(e.getMessage()));
		}
		byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

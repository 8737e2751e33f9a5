package framework.unity.esb.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * HttpClientUtils: GET, DELETE, POST(表单Map, 参数串, JSON), PUT(含无内容的应答), SOAP, 对本机HTTP服务(回显 方法|查询串|请求体)
 */
public class HttpClientUtilsTest {

	@Test
	public void sendsEachVerbToLocalServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
			byte[] echo = (exchange.getRequestMethod() + "|" + exchange.getRequestURI().getQuery() + "|" + body
					+ "|" + exchange.getRequestHeaders().getFirst("SOAPAction")).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
			exchange.sendResponseHeaders(200, echo.length);
			OutputStream out = exchange.getResponseBody();
			out.write(echo);
			out.close();
		});
		server.createContext("/empty", exchange -> exchange.sendResponseHeaders(204, -1));
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
		try {
			assertEquals("GET|a=1&b=x/y||null", HttpClientUtils.sendMessage4Get(url, "a=1&b=xspacey", null));
			assertEquals("DELETE|id=7||null", HttpClientUtils.sendMessage4Delete(url, "id=7", null));
			assertEquals("POST|null|name=%E5%BC%A0%E4%B8%89|null",
					HttpClientUtils.sendMessage4Post(url, Collections.singletonMap("name", "张三"), null));
			assertEquals("POST|null|a=1&b=x%2Fy|null", HttpClientUtils.sendMessage4Post(url, "a=1&b=xspacey", null));
			assertEquals("POST|null|{\"名\":1}|null", HttpClientUtils.sendMessage4PostJson(url, "{\"名\":1}", null));
			assertEquals("PUT|null|a=1|null", HttpClientUtils.sendMessage4Put(url, "a=1", null));
			assertEquals("", HttpClientUtils.sendMessage4Put(url.replace("/echo", "/empty"), "a=1", null));
			assertEquals("POST|null|<e>x/y</e>|", HttpClientUtils.sendMessage4Soap(url, "<e>xspacey</e>"));
		} finally {
			server.stop(0);
		}
	}
}

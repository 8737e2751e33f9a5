/*
 * Runs the HttpClientUtils calls against a JDK HttpServer on a loopback port. Its /echo context
 * answers with method, decoded query, body and SOAPAction header joined by '|'. The /empty and
 * /forbidden contexts answer 204 and 403 without a body. The expected strings thus show what each
 * call put on the wire and how each status reaches the caller.
 */
package framework.unity.esb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * HttpClientUtils: GET, DELETE, POST(表单Map, 参数串, JSON), PUT(含无内容的应答), SOAP, 对本机HTTP服务(回显 方法|查询串|请求体); 403与连接失败报给调用方
 */
public class HttpClientUtilsTest {

	@Test
	public void sendsEachVerbToLocalServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
			// getQuery returns the decoded query and getFirst gives null for a missing header,
			// which is where the null fields in the expected strings come from.
			byte[] echo = (exchange.getRequestMethod() + "|" + exchange.getRequestURI().getQuery() + "|" + body
					+ "|" + exchange.getRequestHeaders().getFirst("SOAPAction")).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
			exchange.sendResponseHeaders(200, echo.length);
			OutputStream out = exchange.getResponseBody();
			out.write(echo);
			out.close();
		});
		// Length -1 tells HttpServer there is no response body.
		server.createContext("/empty", exchange -> exchange.sendResponseHeaders(204, -1));
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
		try {
			assertEquals("GET|a=1&b=x/y||null", HttpClientUtils.sendMessage4Get(url, "a=1&b=xspacey", null));
			assertEquals("DELETE|id=7||null", HttpClientUtils.sendMessage4Delete(url, "id=7", null));
			// A Map value is URL-encoded from its UTF-8 bytes in the form body.
			assertEquals("POST|null|name=%E5%BC%A0%E4%B8%89|null",
					HttpClientUtils.sendMessage4Post(url, Collections.singletonMap("name", "张三"), null));
			assertEquals("POST|null|a=1&b=x%2Fy|null", HttpClientUtils.sendMessage4Post(url, "a=1&b=xspacey", null));
			assertEquals("POST|null|{\"名\":1}|null", HttpClientUtils.sendMessage4PostJson(url, "{\"名\":1}", null));
			assertEquals("PUT|null|a=1|null", HttpClientUtils.sendMessage4Put(url, "a=1", null));
			// 参数值含'='
			assertEquals("POST|null|a=1&b=x%3Dy|null", HttpClientUtils.sendMessage4Post(url, "a=1&b=x=y", null));
			assertEquals("PUT|null|b=x%3Dy|null", HttpClientUtils.sendMessage4Put(url, "b=x=y", null));
			assertEquals("", HttpClientUtils.sendMessage4Put(url.replace("/echo", "/empty"), "a=1", null));
			// SOAP goes out as POST with a SOAPAction header that is present but empty, hence an
			// empty last field instead of null.
			assertEquals("POST|null|<e>x/y</e>|", HttpClientUtils.sendMessage4Soap(url, "<e>xspacey</e>"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failuresReachCaller() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/forbidden", exchange -> exchange.sendResponseHeaders(403, -1));
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/forbidden";
		try {
			// 403且无error头
			assertThrows(IOException.class, () -> HttpClientUtils.sendMessage4Get(url, null, null));
			// For the same 403 response the SOAP call returns an empty string instead of throwing.
			assertEquals("", HttpClientUtils.sendMessage4Soap(url, "<e/>"));
		} finally {
			server.stop(0);
		}
		// 服务已停, 连接被拒
		assertThrows(IOException.class, () -> HttpClientUtils.sendMessage4PostJson(url, "{}", null));
		// Both Post variants, string and Map, must also raise the refused connection as
		// IOException.
		assertThrows(IOException.class, () -> HttpClientUtils.sendMessage4Post(url, "a=1", null));
		assertThrows(IOException.class, () -> HttpClientUtils.sendMessage4Post(url, Collections.singletonMap("a", "1"), null));
	}
}

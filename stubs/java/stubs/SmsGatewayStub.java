/*
 * 短信网关的替身(stand-in, 不是真实网关): 真实短信网关在本机无法连接, 这个用 JDK com.sun.net.httpserver 写的小服务
 * 监听 framework.properties 中 sms.url 的地址, 接收 SMSMessage 提交的表单(action=send, userid, account, password,
 * mobile, content ...), 记录收到的每次提交, 并按网关的格式回答 <returnstatus>Success</returnstatus>。不发送任何短信。
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmsGatewayStub implements HttpHandler {

	private final URI uri;

	private HttpServer server;

	/** 收到的提交, 每次一个参数表 */
	private final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();

	/**
	 * @param url 网关地址, 如 http://127.0.0.1:8095/sms.aspx
	 */
	public SmsGatewayStub(String url) {
		this.uri = URI.create(url);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), this);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	public List<Map<String, String>> getReceived() {
		return received;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : read(exchange.getRequestBody()).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		received.add(params);
		int count = params.containsKey("mobile") ? params.get("mobile").split(",").length : 0;
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?><returnsms><returnstatus>Success</returnstatus>"
				+ "<message>ok</message><successCounts>" + count + "</successCounts></returnsms>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buffer.write(b, 0, n);
		}
		return new String(buffer.toByteArray(), "UTF-8");
	}
}

/*
 * Starts an embedded Jetty on a free port that serves src/main/webapp under /framework, plus two
 * servlets that always throw, and checks how the web app answers. /fail throws a ServletException
 * around a FrameworkException with no message. /plain throws an IllegalStateException with no
 * cause, whose message holds quotes, a newline and a backslash. JSON requests get status 200 and a
 * JSON body, while the other request is redirected to error.jsp, which is then fetched in the same
 * session. Saved error logs are read back through the web app's own Spring context.
 */
package framework.basic.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.basic.domain.Logger;
import framework.basic.service.ILoggerService;
import framework.common.exception.FrameworkException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * web应用中的异常过滤器: application/* 请求得到JSON错误(无 cause 的异常亦然, 信息含引号、换行), 其他重定向到错误页(显示代码和信息); 非开发模式保存异常日志
 */
public class ExceptionFilterTest {

	@Test
	public void answersJsonOrRedirectsAndSavesErrorLog() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read from the connector below.
		Server server = new Server(0);
		Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
				AnnotationConfiguration.class.getName());// JSP
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/framework");
		// The web app loads classes from the test's class loader first.
		webapp.setParentLoaderPriority(true);
		webapp.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
				throw new ServletException(new FrameworkException("JavaPlatForm11001", (String) null));
			}
		}), "/fail");
		webapp.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse resp) {
				throw new IllegalStateException("no \"x\"\nat C:\\a");// 无 cause
			}
		}), "/plain");
		server.setHandler(webapp);
		server.start();
		try {
			String url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/framework/fail";
			HttpURLConnection json = (HttpURLConnection) new URL(url).openConnection();
			json.setRequestProperty("Content-Type", "application/json");
			assertEquals(200, json.getResponseCode());
			// The message comes from the error code although the exception was built with a null
			// message, and cause names the exception class.
			assertEquals("{\"jsonArray\":\"error\",\"errorInfo\":\"对象转换为JSON出错\",\"errorCode\":\"JavaPlatForm11001\","
					+ "\"cause\":\"framework.common.exception.FrameworkException\"}", IOUtils.toString(json.getInputStream(), "UTF-8"));

			HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed, so the 302 and its Location can be checked.
			page.setInstanceFollowRedirects(false);
			assertEquals(302, page.getResponseCode());
			assertTrue(page.getHeaderField("Location").endsWith("/framework/error.jsp"));
			HttpURLConnection shown = (HttpURLConnection) new URL(new URL(url), page.getHeaderField("Location")).openConnection();
			shown.setRequestProperty("Cookie", page.getHeaderField("Set-Cookie").split(";")[0]);// 同一会话
			String html = IOUtils.toString(shown.getInputStream(), "UTF-8");
			assertTrue(html, html.contains("JavaPlatForm11001") && html.contains("对象转换为JSON出错"));

			Logger example = new Logger();
			example.setLogType("1");
			List<Logger> errors = WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext())
					.getBean(ILoggerService.class).getLoggersByExample(example, 10, 1);
			// Both /fail requests, the JSON one and the redirected one, are logged by now; the
			// /plain call comes later.
			assertEquals(2, errors.size());
			assertTrue(errors.get(0).getContent().startsWith("对象转换为JSON出错(JavaPlatForm11001),\ncause by :"));

			HttpURLConnection plain = (HttpURLConnection) new URL(url.replace("/fail", "/plain")).openConnection();
			plain.setRequestProperty("Content-Type", "application/json");
			assertEquals(200, plain.getResponseCode());
			// Double quotes become single quotes in cause while the newline and backslash stay,
			// and the body must still parse as JSON.
			assertEquals("java.lang.IllegalStateException: no 'x'\nat C:\\a",
					new ObjectMapper().readTree(plain.getInputStream()).get("cause").asText());
		} finally {
			server.stop();
		}
	}
}

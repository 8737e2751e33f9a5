/*
 * Boots the application from web.xml in embedded Jetty and checks two results of startup. One is
 * the form.path cache entry; the other is the attachmentDownload servlet redirecting an unknown
 * id.
 */
package framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * 按web.xml启动web应用: Spring上下文, InitServlet(缓存表单路径), 附件下载Servlet
 */
public class WebAppStartTest {

	@Test
	public void startsAsWebXmlAndCachesFormPath() throws Exception {
		Server server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/framework");
		webapp.setExtraClasspath("target/classes");
		server.setHandler(webapp);
		server.start();
		try {
			// CacheUtils is reached by reflection through the webapp's class loader. The static
			// cache filled by InitServlet belongs to the class loaded there, which need not be the
			// test's own copy.
			ClassLoader loader = webapp.getClassLoader();
			Object formPath = loader.loadClass("framework.basic.cache.CacheUtils")
					.getMethod("getChacheValue", String.class).invoke(null, "form.path");
			assertEquals(new File("src/main/webapp").getAbsolutePath() + File.separator + "attachment" + File.separator, formPath);

			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port
					+ "/framework/attachmentDownload?id=unknown").openConnection();
			// Without this, HttpURLConnection would follow the redirect and the 302 would not be
			// seen.
			conn.setInstanceFollowRedirects(false);
			assertEquals(302, conn.getResponseCode());
			assertTrue(conn.getHeaderField("Location").endsWith("/bin/Main.html"));
		} finally {
			server.stop();
		}
	}
}

/*
 * Starts the web application from src/main/webapp in an embedded Jetty server and seeds the
 * in-memory H2 database named framework over JDBC from the same JVM. It then fetches files through
 * the attachmentDownload servlet over real HTTP. The cases are download by attachment row, by LOB
 * row and by file path. They include a path outside the allowed folders, which yields an empty
 * body and keeps the file.
 */
package framework.basic.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * 附件下载Servlet(按web.xml启动): 按附件ID下载后删除, 按LOB ID下载, 按路径下载(只限上传目录与报表导出目录内)
 */
public class AttachmentDownloadServletTest {

	/**
	 * Set from the connector once Jetty has started, so get may only be called after that.
	 */
	private int port;

	/**
	 * Asserts status 200 on every request, so a refused path shows up as an empty body rather than
	 * as an error code.
	 */
	private String get(String query) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/framework/attachmentDownload?" + query).openConnection();
		assertEquals(200, conn.getResponseCode());
		return IOUtils.toString(conn.getInputStream(), "UTF-8");
	}

	@Test
	public void downloadsByIdAndLobId() throws Exception {
		// Port 0 lets Jetty pick a free port, which is read back below from the first connector.
		Server server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/framework");
		webapp.setExtraClasspath("target/classes");
		server.setHandler(webapp);
		server.start();
		try {
			port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			File dir = Files.createTempDirectory("servlet").toFile();
			File file = new File(dir, "srv/s_1.txt");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), "served".getBytes());
			Connection db = DriverManager.getConnection("jdbc:h2:mem:framework;NON_KEYWORDS=VALUE", "sa", "");
			// The test expects the file for attachment 101 at srv/s_1.txt under this folder, built
			// from the row's entity_name and file_name.
			db.createStatement().execute("insert into pub_system_var (id, value) values ('upload.path', '" + dir + "')");
			db.createStatement().execute("insert into pub_attachment (id, entity_id, entity_name, name, file_name) values ('101', 'e', 'srv', 's.txt', 's_1.txt')");
			db.createStatement().execute("insert into pub_lobfile (id, lob) values ('202', X'6C6F62')");

			assertEquals("served", get("id=101&delete=true"));
			assertEquals("lob", get("lobId=202&name=l.txt"));
			// 删除在输出之后进行
			for (int i = 0; i < 50 && file.exists(); i++) {
				Thread.sleep(100);
			}
			assertFalse(file.exists());
			File inside = new File(dir, "srv/in.txt");
			Files.write(inside.toPath(), "in".getBytes());
			assertEquals("in", get("filePath=" + inside + "&name=in.txt"));
			File outside = Files.write(Files.createTempFile("out", ".txt"), "out".getBytes()).toFile();
			// A file outside the upload and export folders must come back empty with status 200.
			// Even with delete=true it must be left in place.
			assertEquals("", get("filePath=" + outside + "&name=o.txt&delete=true"));
			assertTrue(outside.exists());
			// 报表导出的文件(工程 tmp 目录)下载后删除
			File export = Files.write(new File("src/main/webapp/tmp/exportExcel0.xls").toPath(), "xls".getBytes()).toFile();
			assertEquals("xls", get("filePath=" + export.getAbsolutePath() + "&name=r.xls&delete=true"));
			for (int i = 0; i < 50 && export.exists(); i++) {
				Thread.sleep(100);
			}
			assertFalse(export.exists());
			db.close();
		} finally {
			server.stop();
		}
	}
}

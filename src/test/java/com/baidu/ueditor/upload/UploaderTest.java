/*
 * Runs UEditor's ActionEnter against a temporary web root to check image and scrawl uploads end to
 * end. The test first copies the project's config.json into the temp root, because ActionEnter
 * reads it from there. exec then posts an action to the controller path, runs ActionEnter with
 * that root and parses the JSON state it returns. The same bytes are uploaded once as a multipart
 * file and once as Base64, and each stored file is compared with them.
 */
package com.baidu.ueditor.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.ueditor.ActionEnter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * UEditor上传: ActionEnter 读取 web/ueditor/jsp/config.json, 调用本工程的 Uploader(改写 space/ 路径)
 */
public class UploaderTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private JSONObject exec(String action, MockHttpServletRequest request) throws Exception {
		request.setMethod("POST");
		// Points at the same web/ueditor/jsp folder that receives config.json.
		request.setRequestURI("/web/ueditor/jsp/controller.jsp");
		request.addParameter("action", action);
		return new JSONObject(new ActionEnter(request, root.getRoot().getPath()).exec());
	}

	@Test
	public void uploadsImageUnderRewrittenPathAndBase64Scrawl() throws Exception {
		File jsp = root.newFolder("web", "ueditor", "jsp");
		Files.copy(new File("src/main/webapp/web/ueditor/jsp/config.json").toPath(), new File(jsp, "config.json").toPath());
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

		MockHttpServletRequest multipart = new MockHttpServletRequest();
		multipart.setContentType("multipart/form-data; boundary=XyZ");
		String head = "--XyZ\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"a.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n";
		// ISO-8859-1 maps each byte to one char and back, so the non-ASCII first byte survives
		// building the body as a string.
		byte[] body = (head + new String(image, StandardCharsets.ISO_8859_1) + "\r\n--XyZ--\r\n").getBytes(StandardCharsets.ISO_8859_1);
		multipart.setContent(body);
		JSONObject state = exec("uploadimage", multipart);
		assertEquals("SUCCESS", state.getString("state"));
		assertEquals("a.png", state.getString("original"));
		String url = state.getString("url");
		assertTrue(url, url.startsWith(Uploader.IMAGE_PATH + "/") && url.endsWith(".png"));
		// The returned url is resolved under the temp root, so the file there must hold exactly
		// the uploaded bytes.
		assertArrayEquals(image, Files.readAllBytes(new File(root.getRoot(), url).toPath()));

		MockHttpServletRequest base64 = new MockHttpServletRequest();
		// Scrawl data arrives as a Base64 request parameter rather than as a multipart part.
		base64.addParameter("upfile", Base64.getEncoder().encodeToString(image));
		state = exec("uploadscrawl", base64);
		assertEquals("SUCCESS", state.getString("state"));
		url = state.getString("url");
		assertTrue(url, url.startsWith("/web/ueditor/jsp/upload/scrawl/"));
		assertArrayEquals(image, Files.readAllBytes(new File(root.getRoot(), url).toPath()));
	}
}

package framework.basic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.basic.domain.Attachment;
import framework.basic.domain.LOBFile;
import framework.basic.domain.SystemVar;
import framework.basic.web.SystemVarConstants;
import framework.common.dao.adapter.IGenericBaseDAO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * LOB存取, 附件上传/下载, 版本号, 与实体关联, 删除(文件及LOB), 垃圾附件
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class AttachmentServiceTest {

	@Resource
	private IAttachmentService attachmentService;

	@Resource
	private ILOBService lobService;

	@Resource
	private IGenericBaseDAO genericBaseDAO;

	private File dir;

	@Before
	public void uploadPath() throws Exception {
		dir = Files.createTempDirectory("atta").toFile();
		SystemVar var = new SystemVar();
		var.setId("upload.path");
		var.setValue(dir.getPath());
		genericBaseDAO.update(var);
	}

	@After
	public void uploadType() {
		SystemVarConstants.UPLOAD_TYPE = "1";
	}

	private File file(String entityName, String name, String text) throws Exception {
		File f = new File(attachmentService.getUploadPath(entityName) + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private MockHttpServletRequest multipart(String fileName, String text) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload");
		request.setContentType("multipart/form-data; boundary=BB");
		request.setContent(("--BB\r\nContent-Disposition: form-data; name=\"f\"; filename=\"" + fileName
				+ "\"\r\n\r\n" + text + "\r\n--BB--\r\n").getBytes());
		request.setParameter("entityId", "e1");
		request.setParameter("entityName", "doc");
		return request;
	}

	@Test
	public void lobRoundTrip() throws Exception {
		LOBFile lob = lobService.saveLOBFileByByte("abc".getBytes());
		lobService.updateLOBFileByIdAndStream(lob.getId(), new ByteArrayInputStream("xyz".getBytes()));
		LOBFile copy = lobService.copyLOBFileById(lob.getId());
		assertEquals("xyz", new String(lobService.getByteByLOBFileId(copy.getId())));
		assertEquals("xyz", IOUtils.toString(lobService.getInputStreamByLOBFileId(lob.getId()), "UTF-8"));
		File template = file("lob", "t.txt", "tmp");
		LOBFile fromTemplate = lobService.saveLOBFileByTemplateFile(template.getPath());
		assertFalse(template.exists());
		File out = lobService.getFileByLOBFileId(fromTemplate.getId(), dir + "/out.txt");
		assertEquals("tmp", new String(Files.readAllBytes(out.toPath())));
		lobService.deleteLOBFileById(lob.getId());
		assertNull(lobService.getByteByLOBFileId(lob.getId()));

		String textId = lobService.saveLOBTextByString("one").getId();
		lobService.updateLOBTextByIdAndString(textId, "two");
		assertEquals("two", lobService.getStringByLOBTextId(lobService.copyLOBTextById(textId).getId()));
	}

	@Test
	public void uploadsAndDownloadsWithVersions() throws Exception {
		SystemVarConstants.UPLOAD_TYPE = "2";
		attachmentService.addAttachment(multipart("a.txt", "old"));
		Attachment atta = attachmentService.getAttachmentListByIds(attachmentService.addAttachment(multipart("a.txt", "hello"))).get(0);
		assertEquals(Integer.valueOf(2), atta.getVersion());
		assertEquals(2, attachmentService.getAttachmentListByEntity("e1", "doc").size());

		MockHttpServletResponse response = new MockHttpServletResponse();
		attachmentService.downloadAttachment(response, Long.valueOf(atta.getFileId()), atta.getName());
		assertEquals("hello", response.getContentAsString());
		assertEquals("attachment; filename=a.txt", response.getHeader("Content-Disposition"));
		InputStream in = (InputStream) attachmentService.getAttachmentMessage(atta.getId(), false, null).get("inputStream");
		assertEquals("hello", IOUtils.toString(in, "UTF-8"));

		// 带进度条上传: 文件移到上传目录, 会话中记下附件ID和完成状态
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("sessionId", "s1");
		request.setParameter("fileName", "c%3A%5Cb.txt");
		File src = file("tmp", "b.txt", "bar");
		String id = attachmentService.addAttachment(request, src);
		assertEquals(id, request.getSession().getAttribute("FileUpload.FileId"));
		assertEquals(-1, request.getSession().getAttribute("FileUpload.Progress.s1"));
		Attachment b = attachmentService.getAttachmentListByIds(id).get(0);
		assertEquals("b.txt", b.getName());
		assertTrue(new File(attachmentService.getUploadPath("") + b.getFileName()).exists());
		assertFalse(src.exists());
	}

	@Test
	public void relatesToEntity() throws Exception {
		String id = attachmentService.addAttachment(file("rel", "x.txt", "x"), null, "rel", "x.txt");
		attachmentService.updateAttachmentsWithEntity(new String[] { "WU_FILE_0" + id }, "r1");
		assertEquals(id, attachmentService.getAttachmentListByEntity("r1", "rel").get(0).getId());
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("idseq", id + ",");
		attachmentService.updateAttachment(request, "r2", "rel");
		assertEquals(dir + "/rel/x.txt", attachmentService.getAttachmentPaths("r2", "rel")[0]);
		// 随机码是存储文件名的一部分
		String code = attachmentService.addAttachment(file("rel", "code42.txt", "y"), "tmp", "rel", "y.txt");
		attachmentService.relateTheAttachmentToEntityByRandomCode("code42", "r3");
		assertEquals(code, attachmentService.getAttachmentListByEntity("r3", "rel").get(0).getId());
	}

	@Test
	public void deletesFilesLobsAndRubbish() throws Exception {
		File onDisk = file("del", "d.txt", "d");
		String diskId = attachmentService.addAttachment(onDisk, "k1", "del", "d.txt");
		SystemVarConstants.UPLOAD_TYPE = "2";
		String lobAttaId = attachmentService.addAttachment("lob".getBytes(), "k1", "del", "l.txt");
		String lobId = attachmentService.getAttachmentListByIds(lobAttaId).get(0).getFileId();
		attachmentService.deleteAttachmentsByEntity("k1", "del");
		assertFalse(onDisk.exists());
		assertNull(lobService.getByteByLOBFileId(lobId));
		assertTrue(attachmentService.getAttachmentListByIds(diskId, lobAttaId).isEmpty());

		String rubbish = attachmentService.addAttachment("r".getBytes(), null, "del", "r.txt");
		String kept = attachmentService.addAttachment("k".getBytes(), "k2", "del", "k.txt");
		attachmentService.deleteRubbishAttachments();
		assertTrue(attachmentService.getAttachmentListByIds(rubbish).isEmpty());
		assertEquals(1, attachmentService.getAttachmentListByIds(kept).size());
	}
}

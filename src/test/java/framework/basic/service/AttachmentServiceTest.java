/*
 * Exercises LOB storage, MongoDB file storage and attachment upload, download, versioning,
 * linking, copying and deletion, using the application context plus stubs-context.xml. Before each
 * test the static context is set and the upload.path system variable is pointed at a new temp
 * folder, so stored files land outside the project. After each test the static UPLOAD_TYPE is put
 * back to 1, since several tests switch it to 2 or 3. The helpers build a file under an entity's
 * upload folder, a stream delivered in two parts, and the request parameters that the file-based
 * upload reads.
 */
package framework.basic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import framework.basic.dao.IAttachmentDAO;

import framework.basic.domain.Attachment;
import framework.basic.domain.LOBFile;
import framework.basic.domain.MongoDBFile;
import framework.basic.domain.SystemVar;
import framework.basic.service.impl.AttachmentService;
import framework.basic.web.SystemVarConstants;
import framework.common.cache.InitServletBase;
import framework.common.dao.adapter.IGenericBaseDAO;
import framework.common.exception.FrameworkException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * LOB, 附件上传/下载, MongoDB文件(服务由 stubs-context.xml 启动); 版本号, 关联实体及复制, 删除文件及LOB, 垃圾附件
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:applicationContext.xml", "classpath:stubs-context.xml" })
public class AttachmentServiceTest {

	@Resource
	private ApplicationContext ctx;
	@Resource
	private IAttachmentService attachmentService;
	@Resource
	private ILOBService lobService;
	@Resource
	private IMongoDBFileService mongoDBFileService;

	@Before
	public void uploadPath() throws Exception {
		InitServletBase.context = ctx;
		SystemVar var = new SystemVar();
		var.setId("upload.path");
		var.setValue(Files.createTempDirectory("atta").toString());
		ctx.getBean(IGenericBaseDAO.class).update(var);
	}

	@After
	public void uploadType() {
		SystemVarConstants.UPLOAD_TYPE = "1";
	}

	private File file(String entityName, String name, String text) throws Exception {
		// The file is placed under the folder the service itself reports for the entity; parent
		// folders are created because that folder may not exist yet.
		File f = new File(attachmentService.getUploadPath(entityName) + name);
		f.getParentFile().mkdirs();
		return Files.write(f.toPath(), text.getBytes()).toFile();
	}

	private static String read(InputStream in) throws Exception {
		return IOUtils.toString(in, "UTF-8");
	}

	// Each part is its own stream, so a reader has to keep reading past the end of the first part
	// to get the whole content.
	private static InputStream twoParts(String first, String second) {
		return new SequenceInputStream(new ByteArrayInputStream(first.getBytes()), new ByteArrayInputStream(second.getBytes()));
	}

	// Parameters for the file-based upload: entity o1, name p.txt, and the override flag given by
	// the caller.
	private static MockHttpServletRequest progress(String entityName, String override) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("entityId", "o1");
		request.setParameter("entityName", entityName);
		request.setParameter("fileName", "p.txt");
		request.setParameter("override", override);
		return request;
	}

	@Test
	public void lobRoundTrip() throws Exception {
		LOBFile lob = lobService.saveLOBFileByByte("abc".getBytes());
		lobService.updateLOBFileByIdAndStream(lob.getId(), new ByteArrayInputStream("xyz".getBytes()));
		// The copy is made after the update, so it carries xyz, not the original abc.
		assertEquals("xyz", new String(lobService.getByteByLOBFileId(lobService.copyLOBFileById(lob.getId()).getId())));
		String path = file("lob", "t.txt", "tmp").getPath();
		// Saving from a file consumes it: the source is gone afterwards, and writing the LOB back
		// to the same path yields its 3 bytes.
		LOBFile fromFile = lobService.saveLOBFileByTemplateFile(path);
		assertFalse(new File(path).exists());
		assertEquals(3, lobService.getFileByLOBFileId(fromFile.getId(), path).length());
		lobService.deleteLOBFileById(lob.getId());
		// After deletion the LOB's stream comes back null.
		assertNull(lobService.getInputStreamByLOBFileId(lob.getId()));
		String textId = lobService.saveLOBTextByString("one").getId();
		lobService.updateLOBTextByIdAndString(textId, "two");
		assertEquals("two", lobService.getStringByLOBTextId(textId));
	}

	@Test
	public void lobReadsWholeStreamsAndReportsMissingText() throws Exception {
		// available() 只报告第一段的长度
		LOBFile lob = lobService.saveLOBFileByStream(twoParts("ab", "cd"));
		assertEquals("abcd", new String(lobService.getByteByLOBFileId(lob.getId())));
		lobService.updateLOBFileByIdAndStream(lob.getId(), twoParts("xy", "z"));
		assertEquals("xyz", new String(lobService.getByteByLOBFileId(lob.getId())));
		try {
			// Updating text under an id that has no LOB text must throw rather than do nothing.
			lobService.updateLOBTextByIdAndString("none", "x");
			fail();
		} catch (FrameworkException expected) {
		}
	}

	@Test
	public void uploadsWithVersionsAndDownloads() throws Exception {
		SystemVarConstants.UPLOAD_TYPE = "2";
		String id = null;
		// The same a.txt is uploaded twice for entity e1 of doc; the second upload becomes version
		// 2, and downloading its file returns the newer text hello.
		for (String text : new String[] { "old", "hello" }) {
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
			request.setContentType("multipart/form-data; boundary=BB");
			request.setContent(("--BB\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.txt\"\r\n\r\n" + text + "\r\n--BB--\r\n").getBytes());
			request.setParameter("entityId", "e1");
			request.setParameter("entityName", "doc");
			id = attachmentService.addAttachment(request);
		}
		Attachment atta = attachmentService.getAttachmentListByIds(id).get(0);
		assertEquals(Integer.valueOf(2), atta.getVersion());
		MockHttpServletResponse response = new MockHttpServletResponse();
		attachmentService.downloadAttachment(response, Long.valueOf(atta.getFileId()), atta.getName());
		assertEquals("hello", response.getContentAsString());
	}

	@Test
	public void progressUploadKeepsFilesInUploadFolder() throws Exception {
		File tmp = Files.write(Files.createTempFile("up", ".txt"), "p".getBytes()).toFile();
		// Override 0 adds the attachment and leaves its file in the upload folder, while the temp
		// file is gone afterwards, which is why the override call below fails.
		String id = attachmentService.addAttachment(progress("ovr", "0"), tmp);
		assertTrue(new File(attachmentService.getAttachmentPaths("o1", "ovr")[0]).exists());
		// 覆盖上传失败(临时文件已不存在)时, 原附件保留
		try {
			attachmentService.addAttachment(progress("ovr", "1"), tmp);
			fail();
		} catch (FrameworkException expected) {
		}
		assertEquals(1, attachmentService.getAttachmentListByIds(id).size());
		// outside is the parent of the upload root; an entity name of ../esc must be refused and
		// must leave no esc entry there.
		File outside = new File(attachmentService.getUploadPath("")).getParentFile();
		try {
			attachmentService.addAttachment(progress("../esc", "0"), Files.createTempFile("up", ".txt").toFile());
			fail();
		} catch (FrameworkException expected) {
		}
		assertEquals(0, outside.list((dir, name) -> name.startsWith("esc")).length);
	}

	@Test
	public void daoFindsNewestVersionAndMissingAttachment() throws Exception {
		attachmentService.addAttachment("1".getBytes(), "n1", "dao", "v.txt");
		attachmentService.addAttachment("2".getBytes(), "n1", "dao", "v.txt");
		IAttachmentDAO dao = ctx.getBean(IAttachmentDAO.class);
		// Two uploads of v.txt for the same entity make version 2 the newest.
		assertEquals(Integer.valueOf(2), dao.getNewestAttachmentByEntity("n1", "dao", "v.txt").getVersion());
		assertFalse(dao.isAttachementExist("none"));
	}

	@Test
	public void relatesToEntity() throws Exception {
		// The attachment starts with no entity. updateAttachmentsWithEntity takes ids that carry a
		// WU_FILE_0 prefix and links the attachment to r1, and then an idseq list with a trailing
		// comma moves it to r2.
		String id = attachmentService.addAttachment(file("rel", "x.txt", "x"), null, "rel", "x.txt");
		attachmentService.updateAttachmentsWithEntity(new String[] { "WU_FILE_0" + id }, "r1");
		assertEquals(id, attachmentService.getAttachmentListByEntity("r1", "rel").get(0).getId());
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("idseq", id + ",");
		attachmentService.updateAttachment(request, "r2", "rel");
		assertEquals(1, attachmentService.getAttachmentListByEntity("r2", "rel").size());
		// The copy gets its own file on disk, under entity c1 of copy.
		attachmentService.copyAttachment("r2", "rel", "c1", "copy");
		assertTrue(new File(attachmentService.getAttachmentPaths("c1", "copy")[0]).exists());
		// 随机码是存储文件名的一部分
		String code = attachmentService.addAttachment(file("rel", "code42.txt", "y"), "tmp", "rel", "y.txt");
		// Links the tmp attachment saved just above to r3 by that code.
		attachmentService.relateTheAttachmentToEntityByRandomCode("code42", "r3");
		assertEquals(code, attachmentService.getAttachmentListByEntity("r3", "rel").get(0).getId());
	}

	@Test
	public void deletesFilesLobsAndRubbish() throws Exception {
		File onDisk = file("del", "d.txt", "d");
		String diskId = attachmentService.addAttachment(onDisk, "k1", "del", "d.txt");
		String lobAttaId = attachmentService.addAttachment("lob".getBytes(), "k1", "del", "l.txt");
		// The byte upload's fileId is a LOB id, which is why the LOB itself is checked after the
		// delete.
		String lobId = attachmentService.getAttachmentListByIds(lobAttaId).get(0).getFileId();
		SystemVarConstants.UPLOAD_TYPE = "2";
		// Deleting by entity removes both the file on disk and the LOB behind the byte upload.
		attachmentService.deleteAttachmentsByEntity("k1", "del");
		assertFalse(onDisk.exists());
		assertNull(lobService.getByteByLOBFileId(lobId));
		assertTrue(attachmentService.getAttachmentListByIds(diskId, lobAttaId).isEmpty());

		// An upload with no entity id is rubbish; the sweep removes it and keeps the one owned by
		// k2.
		String rubbish = attachmentService.addAttachment("r".getBytes(), null, "del", "r.txt");
		String kept = attachmentService.addAttachment("k".getBytes(), "k2", "del", "k.txt");
		attachmentService.deleteRubbishAttachments();
		assertTrue(attachmentService.getAttachmentListByIds(rubbish).isEmpty());
		assertEquals(1, attachmentService.getAttachmentListByIds(kept).size());
	}

	@Test
	public void mongoFilesAndExportImport() throws Exception {
		MongoDBFile m = new MongoDBFile();
		m.setFileName("m.txt");
		m.setFile(new ByteArrayInputStream("m1".getBytes()));
		String id = mongoDBFileService.saveMongoDBFile(m).getId();
		assertEquals("m1", read(mongoDBFileService.getMongoDBFileList("m.txt").get(0).getFile()));
		// After deletion, looking the file up by id gives null.
		mongoDBFileService.deleteMongoDBFile(id);
		assertNull(mongoDBFileService.getMongoDBFileById(id));

		SystemVarConstants.UPLOAD_TYPE = "3";
		File f = file("mg", "g.txt", "abc");
		String attaId = attachmentService.addAttachment(f, "e", "mg", "g.txt");
		// With upload type 3 the content is read back through the inputStream entry of the
		// attachment message.
		assertEquals("abc", read((InputStream) attachmentService.getAttachmentMessage(attaId, false, null).get("inputStream")));
		// The disk copy is deleted first, so finding abc there afterwards shows that the export
		// wrote it.
		f.delete();
		AttachmentService.exportAttachment4Mongodb(null);
		assertEquals("abc", new String(Files.readAllBytes(f.toPath())));
		Files.write(f.toPath(), "new".getBytes());
		// Rewriting the file and then importing replaces the Mongo content stored under the
		// attachment's fileId.
		AttachmentService.importAttachmentToMongodb("mongoTemplate");
		String fileId = attachmentService.getAttachmentListByIds(attaId).get(0).getFileId();
		assertEquals("new", read(mongoDBFileService.getMongoDBFileById(fileId).getFile()));
	}
}

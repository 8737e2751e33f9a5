package framework.basic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import framework.basic.domain.Attachment;
import framework.basic.domain.MongoDBFile;
import framework.basic.domain.SystemVar;
import framework.basic.service.impl.AttachmentService;
import framework.basic.web.SystemVarConstants;
import framework.common.cache.InitServletBase;
import framework.common.dao.adapter.IGenericBaseDAO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * MongoDB(GridFS)文件存取, 附件存入MongoDB及导出/导入; 服务由 stubs-context.xml 的内存MongoDB提供
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:applicationContext.xml", "classpath:stubs-context.xml" })
public class MongoDBFileServiceTest {

	@Resource
	private ApplicationContext ctx;

	@Resource
	private IMongoDBFileService mongoDBFileService;

	@Resource
	private IAttachmentService attachmentService;

	@Resource
	private IGenericBaseDAO genericBaseDAO;

	private static String read(InputStream in) throws Exception {
		return IOUtils.toString(in, "UTF-8");
	}

	@Test
	public void mongoFileRoundTrip() throws Exception {
		MongoDBFile m = new MongoDBFile();
		m.setFileName("m.txt");
		m.setFile(new ByteArrayInputStream("m1".getBytes()));
		String id = mongoDBFileService.saveMongoDBFile(m).getId();
		assertEquals("m1", read(mongoDBFileService.getMongoDBFileById(id).getFile()));
		assertEquals(id, mongoDBFileService.getMongoDBFileList("m.txt").get(0).getId());
		mongoDBFileService.deleteMongoDBFile(id);
		assertNull(mongoDBFileService.getMongoDBFileById(id));

		// 附件存入MongoDB, 再导出到上传目录, 改动后导入
		InitServletBase.context = ctx;
		SystemVar var = new SystemVar();
		var.setId("upload.path");
		var.setValue(Files.createTempDirectory("mongo").toString());
		genericBaseDAO.update(var);
		File f = new File(attachmentService.getUploadPath("mg") + "a.txt");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), "abc".getBytes());
		SystemVarConstants.UPLOAD_TYPE = "3";
		String attaId = attachmentService.addAttachment(f, "e", "mg", "a.txt");
		assertEquals("abc", read((InputStream) attachmentService.getAttachmentMessage(attaId, false, null).get("inputStream")));
		SystemVarConstants.UPLOAD_TYPE = "1";
		f.delete();
		AttachmentService.exportAttachment4Mongodb(null);
		assertEquals("abc", new String(Files.readAllBytes(f.toPath())));
		Files.write(f.toPath(), "new".getBytes());
		AttachmentService.importAttachmentToMongodb("mongoTemplate");
		Attachment atta = attachmentService.getAttachmentListByIds(attaId).get(0);
		assertEquals("new", read(mongoDBFileService.getMongoDBFileById(atta.getFileId()).getFile()));
	}
}

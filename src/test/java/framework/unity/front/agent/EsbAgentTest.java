/*
 * Starts the EsbServerStub HTTP server once for the class on esb.url, and each test registers a
 * handler per serviceId. Handlers stay registered for later tests. Calls then go through the real
 * EsbAgent path in three ways: a DriveStrategy evaluation, a direct call whose handler throws, and
 * an attachment lookup through IAttachmentService over the ESB.
 */
package framework.unity.front.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import framework.basic.service.IAttachmentService;
import framework.basic.task.event.DriveStrategy;
import framework.common.exception.FrameworkException;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import stubs.EsbServerStub;

/**
 * ESB调用: EsbAgent经ESB替身调用服务(DriveStrategy默认方法, 结果转换), 101错误, 经ESB取附件信息
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class EsbAgentTest {

	private static EsbServerStub esb;

	@Resource
	private IAttachmentService attachmentService;

	@BeforeClass
	public static void startEsb() throws Exception {
		esb = EsbServerStub.start();
	}

	@AfterClass
	public static void stopEsb() {
		esb.stop();
	}

	@Test
	public void callsServiceThroughEsb() throws Exception {
		esb.register("TaskOrderWebService.createTaskOrder", p -> "工单" + p.get("orderNo"));
		DriveStrategy strategy = new DriveStrategy();
		// The content is evaluated as an expression, so 'A'+1 gives orderNo A1 and the handler
		// answers 工单A1.
		strategy.setContent("{orderNo:'A'+1}");
		assertEquals("工单A1", strategy.runDoEngine());
	}

	@Test
	public void errorResponseRaisesFrameworkException() {
		esb.register("Order.fail", p -> {
			throw new IllegalStateException("库存不足");
		});
		// The handler's exception becomes an error response, and EsbAgent must raise
		// FrameworkException carrying the handler's message. fail() catches the case where the
		// call returns normally.
		try {
			new EsbAgent(new DefaultResponseJsonConvert()).call("Order.fail", null, String.class);
			fail();
		} catch (FrameworkException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("库存不足"));
		}
	}

	@Test
	public void readsAttachmentMessageOverEsb() throws Exception {
		esb.register("FileService.getAttachmentListByIds", p -> "a1space".equals(p.get("ids"))
				? "[{\"id\":\"a1\",\"name\":\"说明.txt\",\"entityName\":\"doc\",\"fileName\":\"doc.1.txt\",\"fileId\":\"f1\",\"size\":5}]" : "[]");
		esb.register("FileService.getAttachmentFile", p -> p.get("fileId") + ":" + p.get("entityName") + "/" + p.get("fileName"));
		Map<String, Object> message = attachmentService.getAttachmentMessage("a1", true, "FileService");
		// Fields are renamed on the way: name becomes fileName and size becomes fileSize as a
		// string. The stream body shows that getAttachmentFile received the fileId, entityName and
		// fileName of the listed entry.
		assertEquals("说明.txt", message.get("fileName"));
		assertEquals("doc", message.get("entityName"));
		assertEquals("5", message.get("fileSize"));
		assertEquals("f1:doc/doc.1.txt", IOUtils.toString((InputStream) message.get("inputStream"), StandardCharsets.UTF_8));
	}
}

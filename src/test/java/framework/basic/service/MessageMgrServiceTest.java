/*
 * Tests message management against real delivery. A GreenMail SMTP server and an SMS gateway stub
 * are started once per class, on the host, port and URL from the default properties. After
 * saveMessageAndSend, tests poll the DAO until the message is flagged as sent, for up to about ten
 * seconds, and then inspect what the server or stub received. Attachments are saved against the
 * Message entity name and referenced by id strings joined with "space". setUp hands the context to
 * InitServletBase before each test.
 */
package framework.basic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.basic.dao.IEmailMessageDAO;
import framework.basic.dao.ISMSMessageDAO;
import framework.basic.domain.Attachment;
import framework.basic.domain.SystemVar;
import framework.basic.message.domain.EmailMessage;
import framework.basic.message.domain.Message;
import framework.basic.message.domain.SMSMessage;
import framework.basic.message.domain.UIMessage;
import framework.basic.message.factory.MessageFactory;
import framework.basic.web.SystemVarConstants;
import framework.common.cache.InitServletBase;
import framework.common.dao.IBaseDAO;
import framework.common.tools.prop.PropertiesUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.annotation.Resource;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import stubs.SmsGatewayStub;

/**
 * 消息: 带附件保存/更新/禁用/删除, 经SMTP发邮件(GreenMail), 发短信到网关替身, 调试消息不投递
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class MessageMgrServiceTest {

	private static GreenMail smtp;
	private static SmsGatewayStub smsGateway;

	@Resource
	private ApplicationContext ctx;
	@Resource
	private IMessageMgrService messageMgrService;
	@Resource
	private IAttachmentService attachmentService;
	@Resource
	private ISystemVarService systemVarService;
	@Resource
	private ISMSMessageDAO smsDAO;
	@Resource
	private IEmailMessageDAO emailDAO;

	@BeforeClass
	public static void startServers() throws Exception {
		// The port is parsed from the properties value, so that key must hold a number.
		smtp = new GreenMail(new ServerSetup(Integer.parseInt(PropertiesUtils.getDefaultPropertiesValue("mail.smtp.port")),
				PropertiesUtils.getDefaultPropertiesValue("mail.smtp.host"), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		smsGateway = new SmsGatewayStub(PropertiesUtils.getDefaultPropertiesValue("sms.url"));
		smsGateway.start();
	}

	@AfterClass
	public static void stopServers() {
		smtp.stop();
		smsGateway.stop();
	}

	@Before
	public void setUp() {
		InitServletBase.context = ctx;
	}

	/**
	 * Saves an attachment record by file name only, tied to the Message entity so that its stored
	 * path uses that entity's upload path; returns the new id.
	 */
	private String attachment(String fileName) {
		Attachment a = new Attachment();
		a.setName(fileName);
		a.setFileName(fileName);
		a.setEntityName(Message.class.getName());
		return attachmentService.saveAttachment(a).getId();
	}

	/**
	 * Reloads by id every 100 ms, at most 100 times; a null id means the message is not saved yet,
	 * so it keeps waiting.
	 */
	private static <T extends Message> T await(IBaseDAO<T, String> dao, T message) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			T saved = message.getId() == null ? null : dao.get(message.getId());
			if (saved != null && Boolean.TRUE.equals(saved.getIsSended())) {
				return saved;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("message not sent");
	}

	@Test
	public void savesUpdatesDisablesAndDeletesWithAttachments() throws Exception {
		String a1 = attachment("a1.txt"), a2 = attachment("a2.txt"), a3 = attachment("a3.txt");
		// Expected attachment entries are this upload path followed by the file name.
		String path = attachmentService.getUploadPath(Message.class.getName());
		UIMessage m = new UIMessage();
		// A preset id is discarded; save assigns a new one, as the next check shows.
		m.setId("given");
		m.setReceiver("acc-1");
		m.setTitle("通知");
		// The two ids are joined with "space"; the stored message lists both paths separated by a
		// comma and starts out enabled.
		messageMgrService.saveMessageWithAtta(m, a1 + "space" + a2);
		assertFalse("given".equals(m.getId()));
		assertTrue(messageMgrService.getUIMessageById(m.getId()).getEnabled());
		assertEquals(path + "a1.txt," + path + "a2.txt", messageMgrService.getUIMessageById(m.getId()).getAttachments());

		m.setTitle("通知2");
		// The update adds a3 to the two existing entries instead of replacing them, giving three.
		messageMgrService.updateMessageWithAtta(m, a3);
		UIMessage saved = messageMgrService.getUIMessageByIds(m.getId()).get(0);
		assertEquals("通知2", saved.getTitle());
		assertEquals(3, saved.getAttachments().split(",").length);
		// getUIMessageList is expected to put this message first.
		assertEquals(m.getId(), messageMgrService.getUIMessageList().get(0).getId());

		// Disabling keeps the row with enabled false; deleting removes it along with its
		// attachment records.
		messageMgrService.disableMessageByIds(m.getId());
		assertFalse(messageMgrService.getUIMessageById(m.getId()).getEnabled());
		messageMgrService.deleteMessageByIds(m.getId());
		assertNull(messageMgrService.getUIMessageById(m.getId()));
		assertTrue(attachmentService.getAttachmentListByIds(a1, a2, a3).isEmpty());
	}

	@Test
	public void sendsEmailBySmtp() throws Exception {
		EmailMessage mail = MessageFactory.getEmailMessageInstance();
		// Receivers are separated by a semicolon; GreenMail stores one copy per recipient, so two
		// messages arrive, each listing both addresses.
		mail.setReceiver("a@example.com;b@example.com");
		mail.setTitle("任务通知");
		mail.setContent("请处理任务");
		File file = File.createTempFile("note", ".txt");
		Files.write(file.toPath(), "附件内容".getBytes("UTF-8"));
		// attachments holds a file path; the mail carries that file as the second body part under
		// its own file name.
		mail.setAttachments(file.getPath());
		messageMgrService.saveMessageAndSend(mail);
		assertTrue(await(emailDAO, mail).getSendTime() != null);// 投递后才标记已发送
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("b@example.com", received[1].getAllRecipients()[1].toString());
		assertEquals("任务通知", received[0].getSubject());
		assertEquals("framework@localhost", received[0].getFrom()[0].toString());
		// The body is multipart, with the text first and the file second.
		Multipart body = (Multipart) received[0].getContent();
		assertEquals("请处理任务", body.getBodyPart(0).getContent());
		assertEquals(file.getName(), body.getBodyPart(1).getFileName());
		assertEquals("附件内容", IOUtils.toString(body.getBodyPart(1).getInputStream(), "UTF-8"));
	}

	@Test
	public void sendsSmsToGateway() throws Exception {
		// The SMS credentials are system variables, so they are updated before the send reads
		// them.
		for (String[] var : new String[][] { { SystemVarConstants.SMS_USERID, "101" }, { SystemVarConstants.SMS_ACCOUNT, "fw" },
				{ SystemVarConstants.SMS_PASSWORD, "secret" } }) {
			SystemVar v = new SystemVar();
			v.setId(var[0]);
			v.setValue(var[1]);
			systemVarService.updateSystemVar(v);
		}
		SMSMessage sms = MessageFactory.getSMSMessageInstance();
		// Comma-separated numbers reach the gateway unchanged in the "mobile" field.
		sms.setReceiver("13800000001,13800000002");
		sms.setContent("验证码 1234");
		messageMgrService.saveMessageAndSend(sms);
		await(smsDAO, sms);
		// The stub records each posted form as a map of field names to values.
		Map<String, String> form = smsGateway.getReceived().get(0);
		assertEquals("send", form.get("action"));
		// Three credential fields are joined so that one assert checks them all.
		assertEquals("101/fw/secret", form.get("userid") + "/" + form.get("account") + "/" + form.get("password"));
		assertEquals("13800000001,13800000002", form.get("mobile"));
		assertEquals("验证码 1234", form.get("content"));
	}

	@Test
	public void debugMessageIsNotDelivered() throws Exception {
		EmailMessage mail = MessageFactory.getEmailMessageInstance();
		mail.setReceiver("debug@example.com");
		// The debug flag is set before saving, so the stored message is a debug one.
		mail.setIsDebug(true);
		messageMgrService.saveMessage(mail);
		// The count is taken after the save, and then send is called directly on the message.
		int before = smtp.getReceivedMessages().length;
		mail.send();
		assertEquals(before, smtp.getReceivedMessages().length);
		// No mail arrives, and the stored isSended flag stays false.
		assertFalse(emailDAO.get(mail.getId()).getIsSended());
	}
}

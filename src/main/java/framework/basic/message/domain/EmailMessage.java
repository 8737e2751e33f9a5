/*
 * Email message entity whose deliver step builds a JavaMail message and sends it over SMTP when
 * the inherited send() runs. Recipients come from the shared receiver parsing, and server settings
 * come from framework properties with local defaults. Authentication is switched on only when a
 * user name is configured. A failure at any step throws out of deliver, so send() leaves the
 * message unmarked.
 */
package framework.basic.message.domain;

import framework.common.tools.prop.PropertiesUtils;

import java.util.Date;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

/**
 * 电子邮件: 经 SMTP 发送(附件随信发出), 服务器取自 framework.properties
 * (mail.smtp.host, mail.smtp.port, mail.from, 需认证时 mail.user, mail.password)
 */
@Entity
@Table(name = "pub_email_message")
@NamedQueries({
	@NamedQuery(name = "EmailMessage.getEmailMessageList", query = "from EmailMessage m order by m.createTime desc")
})
public class EmailMessage extends Message {

	private static final long serialVersionUID = 1L;

	public EmailMessage() {
		setType(EMAIL_MESSAGE);
	}

	@Override
	protected void deliver() throws Exception {
		String[] receivers = getReceivers();
		// An empty or blank receiver yields zero addresses; failing here stops send() before
		// anything is marked sent.
		if (receivers.length == 0) {
			throw new IllegalStateException("邮件[" + getId() + "]没有收件人");
		}
		String user = PropertiesUtils.getDefaultPropertiesValue("mail.user");
		String password = PropertiesUtils.getDefaultPropertiesValue("mail.password");
		// A non-empty mail.user alone decides authentication; the password may still be empty.
		boolean auth = StringUtils.isNotEmpty(user);

		Properties props = new Properties();
		props.put("mail.smtp.host", StringUtils.defaultIfEmpty(PropertiesUtils.getDefaultPropertiesValue("mail.smtp.host"), "127.0.0.1"));
		props.put("mail.smtp.port", StringUtils.defaultIfEmpty(PropertiesUtils.getDefaultPropertiesValue("mail.smtp.port"), "25"));
		props.put("mail.smtp.auth", String.valueOf(auth));
		// Both values are in milliseconds: 10 s to connect and 30 s for each read.
		props.put("mail.smtp.connectiontimeout", "10000");
		props.put("mail.smtp.timeout", "30000");
		Session session = Session.getInstance(props);

		MimeMessage mail = new MimeMessage(session);
		// The entity's own sender wins; otherwise mail.from is used, and if both are empty the
		// fixed local address on the next line applies.
		String from = StringUtils.isNotEmpty(getSender()) ? getSender() : PropertiesUtils.getDefaultPropertiesValue("mail.from");
		mail.setFrom(new InternetAddress(StringUtils.defaultIfEmpty(from, "framework@localhost")));
		InternetAddress[] to = new InternetAddress[receivers.length];
		for (int i = 0; i < receivers.length; i++) {
			// A malformed address throws here, so one bad receiver aborts the whole mail.
			to[i] = new InternetAddress(receivers[i]);
		}
		mail.setRecipients(javax.mail.Message.RecipientType.TO, to);
		mail.setSubject(StringUtils.defaultString(getTitle()), "UTF-8");
		if (StringUtils.isEmpty(getAttachments())) {
			mail.setText(StringUtils.defaultString(getContent()), "UTF-8");
		} else { // 附件: 保存消息时记下的文件绝对路径
			MimeMultipart multipart = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(StringUtils.defaultString(getContent()), "UTF-8");
			multipart.addBodyPart(text);
			// Each piece between separators is taken as a file path; a missing file makes
			// attachFile throw and nothing is sent.
			for (String path : getAttachments().split(framework.common.tools.ext.StringUtils.SEPARATOR)) {
				MimeBodyPart file = new MimeBodyPart();
				file.attachFile(path);
				multipart.addBodyPart(file);
			}
			mail.setContent(multipart);
		}
		mail.setSentDate(new Date());
		if (auth) {
			Transport.send(mail, user, password);
		} else {
			Transport.send(mail);
		}
		LOG.info("邮件[{}]已发送至 {}", getId(), getReceiver());
	}
}

/*
 * Base for persisted messages: each subclass maps to its own table, sets its type in its
 * constructor and supplies deliver(). send() is the one entry point. It skips delivery for debug
 * messages; otherwise it delivers, stamps the sent flag and time, and writes them back through the
 * messageMgrService bean. The message must already be saved, because the write-back needs a
 * non-null id.
 */
package framework.basic.message.domain;

import framework.basic.service.IMessageMgrService;
import framework.common.cache.InitServletBase;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息基类: 各类消息各自一张表, 由子类实现投递
 * <p>
 * send(): 调试消息(isDebug)只记日志; 否则投递, 再标记已发送并通过 messageMgrService 更新入库。
 */
@MappedSuperclass
public abstract class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One logger, named after this base class, is shared by all subclasses.
	 */
	protected static final Logger LOG = LoggerFactory.getLogger(Message.class);

	/** 站内消息 */
	public static final String UI_MESSAGE = "ui";
	/** 短信 */
	public static final String SMS_MESSAGE = "sms";
	/** 电子邮件 */
	public static final String EMAIL_MESSAGE = "email";
	/** 移动应用消息 */
	public static final String APP_MESSAGE = "app";

	/**
	 * Ids come from UUIDGenerator, a non-negative long written as at most 19 decimal digits, well
	 * within length 64.
	 */
	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 消息类型 */
	@Column(name = "type")
	private String type;

	/** 发送人(邮件为发件地址) */
	@Column(name = "sender")
	private String sender;

	/** 接收人, 多个以逗号或分号分隔(邮件地址、手机号或账号ID) */
	@Column(name = "receiver", length = 4000)
	private String receiver;

	/** 标题 */
	@Column(name = "title")
	private String title;

	/** 内容 */
	@Lob
	@Basic(fetch = FetchType.EAGER)
	@Column(name = "content")
	private String content;

	/** 附件路径 */
	@Column(name = "attachments", length = 4000)
	private String attachments;

	/** 是否有效 */
	@Column(name = "enabled")
	private Boolean enabled;

	/** 是否已发送 */
	@Column(name = "is_sended")
	private Boolean isSended = Boolean.FALSE;

	/** 调试消息只记日志不投递 */
	@Column(name = "is_debug")
	private Boolean isDebug = Boolean.FALSE;

	/**
	 * Filled in by prePersist when left null; the named list queries order by it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "send_time")
	private Date sendTime;

	@PrePersist
	protected void prePersist() {
		if (createTime == null) {
			createTime = new Date();
		}
	}

	/**
	 * 发送消息(消息须已保存)
	 */
	public void send() throws Exception {
		// Debug messages return before delivery, so isSended stays false and nothing is written
		// back.
		if (isDebugMode()) {
			LOG.info("调试消息, 不投递: type={}, receiver={}, title={}, content={}", type, receiver, title, content);
			return;
		}
		// If deliver throws, the flags below are never set and the exception reaches the caller.
		deliver();
		setIsSended(true);
		setSendTime(new Date());
		IMessageMgrService messageMgrService = (IMessageMgrService) InitServletBase.getBean("messageMgrService");
		// A null bean (Spring context not started) or a null id (message never saved) leaves the
		// sent flag set only in memory.
		if (messageMgrService != null && id != null) {
			messageMgrService.updateMessage(this);
		} else {
			LOG.warn("消息[{}]已发送, 但无法更新发送标记(未保存或Spring上下文未启动)", id);
		}
	}

	/**
	 * 是否调试消息
	 */
	protected boolean isDebugMode() {
		// A null flag counts as not debug.
		return Boolean.TRUE.equals(isDebug);
	}

	/**
	 * 投递消息, 失败时抛出异常
	 */
	protected abstract void deliver() throws Exception;

	/**
	 * 接收人列表
	 */
	protected String[] getReceivers() {
		// Null or blank input yields an empty array, which the email and SMS deliver steps reject.
		if (receiver == null || receiver.trim().length() == 0) {
			return new String[0];
		}
		return receiver.trim().split("\\s*[,;，；]\\s*");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getIsSended() {
		return isSended;
	}

	public void setIsSended(Boolean isSended) {
		this.isSended = isSended;
	}

	public Boolean getIsDebug() {
		return isDebug;
	}

	public void setIsDebug(Boolean isDebug) {
		this.isDebug = isDebug;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
}

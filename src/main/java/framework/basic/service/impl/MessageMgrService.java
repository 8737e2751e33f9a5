/*
 * Manages messages of four kinds (SMS, email, UI and app), with one DAO per kind, plus their
 * attachments through attachmentService. saveMessage and updateMessage dispatch on the runtime
 * subtype, while reading, disabling and deleting go through the UI message DAO only.
 * saveMessageAndSend defers the save and the send to a one-shot daemon timer and calls saveMessage
 * through the "messageMgrService" bean. The attachment variants first save or update the message,
 * then bind the attachments to its id, store their joined paths on it and update it again.
 */
package framework.basic.service.impl;

import framework.basic.dao.IAppMessageDAO;
import framework.basic.dao.IEmailMessageDAO;
import framework.basic.dao.ISMSMessageDAO;
import framework.basic.dao.IUIMessageDAO;
import framework.basic.message.domain.AppMessage;
import framework.basic.message.domain.EmailMessage;
import framework.basic.message.domain.Message;
import framework.basic.message.domain.SMSMessage;
import framework.basic.message.domain.UIMessage;
import framework.basic.service.IAttachmentService;
import framework.basic.service.IMessageMgrService;
import framework.common.cache.InitServletBase;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Description("消息管理业务服务接口")
@Service
public class MessageMgrService implements IMessageMgrService {
	@Resource
	protected IUIMessageDAO uIMessageDAO;
	@Resource
	protected ISMSMessageDAO sMSMessageDAO;
	@Resource
	protected IEmailMessageDAO emailMessageDAO;
	@Resource
	protected IAppMessageDAO appMessageDAO;
	@Resource
	protected IAttachmentService attachmentService;
	
	public UIMessage getUIMessageById(String id) {
		return uIMessageDAO.get(id);
	}

	public List<UIMessage> getUIMessageByIds(String... ids) {
		return uIMessageDAO.get(ids);
	}

	public List<UIMessage> getUIMessageList() {
		return uIMessageDAO.getUIMessageList();
	}

	public PaginationObject<UIMessage> getUIMessagePaginationObjectByParams(Map<String, Object> conditions, PaginationParam paginParam) {
		return uIMessageDAO.getUIMessagePaginationObjectByParams(conditions, paginParam);
	}

	public PaginationObject<UIMessage> getUIMessagePaginationObjectByOrParams(Map<String, Object> conditions, PaginationParam paginParam) {
		return uIMessageDAO.getUIMessagePaginationObjectByOrParams(conditions, paginParam);
	}

	/**
	 * Returns at once; the caller never learns whether saving or sending failed, since both only
	 * print their exceptions.
	 */
	public void saveMessageAndSend(final Message message) {
		final Timer timer = new Timer("Logger Schedule Timer", true);
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel(); // 只执行这一次, 结束计时器线程
				// Fetched as a bean so the transactional saveMessage runs through Spring, not as a
				// plain call from the timer thread.
				IMessageMgrService messageMgrService = (IMessageMgrService) InitServletBase.getBean("messageMgrService");
				try { // 1.保存
					messageMgrService.saveMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed save skips sending, so an unsaved message is never sent.
					return;
				}
				try { // 2.消息发送
					message.send();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 10);// 10毫秒后执行

	}

	/**
	 * 保存消息
	 */
	@Transactional(rollbackFor = { Exception.class })
	public Message saveMessage(Message message) throws FrameworkException {
		// A null message is returned as null. The id is cleared, so every call inserts a new row
		// even if the caller set an id, and enabled is forced to true. A subtype matching none of
		// the four checks comes back unsaved.
		if (message != null) {
			message.setId(null);
			message.setEnabled(true);
			if (message instanceof SMSMessage) {
				message = sMSMessageDAO.save((SMSMessage) message);
			} else if (message instanceof EmailMessage) {
				message = emailMessageDAO.save((EmailMessage) message);
			} else if (message instanceof UIMessage) {
				message = uIMessageDAO.save((UIMessage) message);
			} else if (message instanceof AppMessage) {
				message = appMessageDAO.save((AppMessage) message);
			}
		}
		return message;
	}
	
	@Transactional(rollbackFor = { Exception.class })
	public Message updateMessage(Message message) throws FrameworkException {
		// Same dispatch as saveMessage, but the id is kept, so the DAO updates the existing row.
		if (message != null) {
			if (message instanceof SMSMessage) {
				message = sMSMessageDAO.update((SMSMessage) message);
			} else if (message instanceof EmailMessage) {
				message = emailMessageDAO.update((EmailMessage) message);
			} else if (message instanceof UIMessage) {
				message = uIMessageDAO.update((UIMessage) message);
			} else if (message instanceof AppMessage) {
				message = appMessageDAO.update((AppMessage) message);
			}
		}
		return message;
	}
	
	/**
	 * 废弃消息
	 */
	@Transactional(rollbackFor = { Exception.class })
	public void disableMessageByIds(String... ids) {
		// Calls on this instance do not pass through the Spring bean, so every id runs in this one
		// transaction; a failure rolls back the earlier disables.
		for (String id : ids) {
			disableMessageById(id);
		}
	}

	/**
	 * 废弃消息
	 * 
	 */
	@Transactional(rollbackFor = { Exception.class })
	public void disableMessageById(String messageId) {
		// Only UI messages are looked up, whatever kind of message the id belongs to.
		UIMessage uIMessage = getUIMessageById(messageId);
		uIMessage.setEnabled(false);
		uIMessageDAO.update(uIMessage);
	}

	@Transactional(rollbackFor = { Exception.class })
	public void deleteMessageByIds(String... ids) throws FrameworkException {
		// One transaction for the whole batch, so a failing id undoes the deletions before it.
		for (String id : ids) {
			deleteUIMessageById(id);
		}
	}

	@Transactional(rollbackFor = { Exception.class })
	public Message saveMessageWithAtta(Message message, String attaIds) throws FrameworkException {
		// The id is read afterwards from the passed-in message, not from saveMessage's return
		// value.
		saveMessage(message);
		if (StringUtils.isNotEmpty(attaIds)) {
			// Attachment ids are separated by the literal word "space"; e.g. "a1spacea2" gives
			// ["a1", "a2"].
			attachmentService.updateAttachmentsWithEntity(attaIds.split("space"), message.getId().toString());

			// Paths are looked up under the Message class name, not the subtype, then joined into
			// the message's attachments field and written by a second update.
			String attachmentPaths[] = attachmentService.getAttachmentPaths(message.getId(), Message.class.getName());
			message.setAttachments(framework.common.tools.ext.StringUtils.compose(attachmentPaths));
			updateMessage(message);
		}

		return message;
	}

	@Transactional(rollbackFor = { Exception.class })
	public Message updateMessageWithAtta(Message message, String attaIds) throws FrameworkException {
		updateMessage(message);
		if (StringUtils.isNotEmpty(attaIds)) {
			// Same attachment binding as in saveMessageWithAtta, applied after the first update.
			attachmentService.updateAttachmentsWithEntity(attaIds.split("space"), message.getId().toString());

			String attachmentPaths[] = attachmentService.getAttachmentPaths(message.getId(), Message.class.getName());
			message.setAttachments(framework.common.tools.ext.StringUtils.compose(attachmentPaths));
			updateMessage(message);
		}

		return message;
	}

	@Transactional(rollbackFor = { Exception.class })
	public void deleteUIMessageById(String messageId) throws FrameworkException {
		UIMessage uIMessage = this.getUIMessageById(messageId);
		// The row is removed first, then its attachments, looked up by the same id and the Message
		// class name.
		uIMessageDAO.remove(uIMessage);
		attachmentService.deleteAttachmentsByEntity(uIMessage.getId(), Message.class.getName());
	}
	
}

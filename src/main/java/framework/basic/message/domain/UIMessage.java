/*
 * In-site message addressed to account ids and kept in its own table; its deliver step only logs,
 * so send() simply marks the saved row sent.
 */
package framework.basic.message.domain;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * 站内消息: 保存即送达, receiver 为账号ID
 */
@Entity
@Table(name = "pub_ui_message")
@NamedQueries({
	// Lists every in-site message, newest first.
	@NamedQuery(name = "UIMessage.getUIMessageList", query = "from UIMessage m order by m.createTime desc")
})
public class UIMessage extends Message {

	private static final long serialVersionUID = 1L;

	public UIMessage() {
		setType(UI_MESSAGE);
	}

	/** 站内消息已由 saveMessage 入库, 无需另行投递 */
	@Override
	protected void deliver() {
		LOG.debug("站内消息[{}]已入库送达: {}", getId(), getReceiver());
	}
}

/*
 * App-pushed message kept in its own table; send() runs the inherited flow, whose deliver step
 * here only logs before the row is marked sent.
 */
package framework.basic.message.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 移动应用消息: 入库后由移动端拉取, 保存即送达
 */
@Entity
@Table(name = "pub_app_message")
public class AppMessage extends Message {

	private static final long serialVersionUID = 1L;

	public AppMessage() {
		setType(APP_MESSAGE);
	}

	/** 应用消息已由 saveMessage 入库, 无需另行投递 */
	@Override
	protected void deliver() {
		LOG.debug("应用消息[{}]已入库送达: {}", getId(), getReceiver());
	}
}

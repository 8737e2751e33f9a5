/*
 * Hands each Logger entity to the JMS template named logJmsTemplate, which converts it with its
 * message converter and sends it to that template's default destination.
 */
package framework.basic.aop;

import framework.basic.domain.Logger;

import javax.annotation.Resource;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

/**
 * 日志消息发送者: 把日志对象经JMS发送到日志队列(由LogMessageConverter转换, LogMessageConsumer接收入库)
 * JMS配置见 spring-jms.xml
 */
@Component("logMessageProducer")
public class LogMessageProducer {

	@Resource(name = "logJmsTemplate")
	private JmsTemplate jmsTemplate;

	public void send(Logger logger) {
		// Runs on the caller's thread, so a send failure surfaces to the caller as a Spring
		// JmsException.
		jmsTemplate.convertAndSend(logger);
	}
}

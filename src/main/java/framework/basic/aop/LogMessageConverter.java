/*
 * Converts between JMS ObjectMessages and framework.basic.domain.Logger records. It logs and
 * raises a JMSException when the payload cannot be read or when the object to send is not a
 * Logger.
 */
package framework.basic.aop;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.support.converter.MessageConverter;

public class LogMessageConverter implements MessageConverter {
	private static transient Logger LOG = LoggerFactory
			.getLogger(LogMessageConverter.class);

	@Override
	public Object fromMessage(Message message) throws JMSException {
		// The cast sits outside the try, so a message that is not an ObjectMessage fails with
		// ClassCastException rather than JMSException.
		ObjectMessage objectMessage = (ObjectMessage) message;
		try {
			return objectMessage.getObject();
		} catch (Exception e) {
			String errorMessage = "消息中包含的对象为空,此消息中应包含一个类型为[framework.basic.domain.Logger]的对象.";
			LOG.error(errorMessage);
			throw new JMSException(errorMessage);
		}
	}

	@Override
	public Message toMessage(Object obj, Session session) throws JMSException {
		// Fully qualified because the slf4j Logger import already takes the simple name.
		if (obj instanceof framework.basic.domain.Logger) {
			ObjectMessage objectMessage = session.createObjectMessage();
			objectMessage.setObject((framework.basic.domain.Logger) obj);
			return objectMessage;
		} else {
			String errorMessage = new StringBuilder("Object:[").append(obj)
					.append("] is not a instance of framework.basic.domain.Logger.").toString();
			LOG.error(errorMessage);
			throw new JMSException(errorMessage);
		}
	}
}

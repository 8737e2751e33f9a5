/*
 * Sends and receives ActiveMQ text messages on topics and queues, using transacted sessions. The
 * send methods take connections from the shared static factory, commit after sending, roll back
 * and rethrow on failure, and close the connection. The listen methods instead build their own
 * pooled factory from an "&"-separated parameter string. Each registers an asynchronous listener
 * that adds the first delivered message to the caller's list, commits, and closes the consumer and
 * connection.
 */
package framework.unity.esb.utils;

import java.util.List;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.RedeliveryPolicy;
import org.apache.activemq.pool.PooledConnectionFactory;

public class JMSUtils {
	public static String JMS_CAMEL_TOP = "JMS_CAMEL_TOP";
	public static String JMS_CAMEL_QUEUE = "JMS_CAMEL_QUEUE";
	/**
	 * Must be assigned before sendTopic or sendQuene is called; while it is null, both fail with
	 * NullPointerException.
	 */
	public static PooledConnectionFactory factory = null;

	/**
	 * Publishes persistently. Within the transacted session, the message becomes visible to
	 * subscribers only at commit. Closing the connection in finally also closes its session and
	 * producer.
	 */
	public static void sendTopic(String messageString, String topicName) throws Exception {
		ActiveMQConnection connection = null;
		Session session = null;
		MessageProducer producer = null;
		try {
			connection = (ActiveMQConnection) ((javax.jms.ConnectionFactory) factory.getConnectionFactory()).createConnection();
			session = connection.createSession(true, Session.SESSION_TRANSACTED);
			Topic topic = session.createTopic(topicName);
			producer = session.createProducer(topic);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			connection.start();
			TextMessage message = session.createTextMessage();
			message.setText(messageString);
			producer.send(message);
			session.commit();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (session != null) {
					session.rollback();
				}
			} catch (JMSException e1) {
				e1.printStackTrace();
			}
			throw e;
		} finally {
			close(connection);
		}
	}

	/**
	 * parameter takes the form "brokerUrl&clientId" or "brokerUrl&clientId&user&password"; only
	 * exactly four parts pass credentials. Without "&" the method returns without listening. It
	 * returns right after registering the listener, so result is filled later on the listener
	 * thread.
	 */
	public static void listenTopic(final List result, String topicName, String parameter) throws Exception {

		if (parameter.indexOf("&") == -1) {
			return;
		}
		 PooledConnectionFactory factory = new PooledConnectionFactory(parameter.split("&")[0]);
		 final ActiveMQConnection connection;
		if (parameter.split("&").length == 4) {
			connection = (ActiveMQConnection) ((javax.jms.ConnectionFactory) factory.getConnectionFactory()).createConnection(parameter.split("&")[2],
					parameter.split("&")[3]);
		} else {
			connection = (ActiveMQConnection) ((javax.jms.ConnectionFactory) factory.getConnectionFactory()).createConnection();
		}
		// A rolled-back message is redelivered at most once, and redeliveries after the first wait
		// a fixed 1000 ms.
		RedeliveryPolicy topicPolicy = new RedeliveryPolicy();
		topicPolicy.setInitialRedeliveryDelay(0);
		topicPolicy.setRedeliveryDelay(1000);
		topicPolicy.setUseExponentialBackOff(false);
		topicPolicy.setMaximumRedeliveries(1);
		connection.setRedeliveryPolicy(topicPolicy);
		// The client ID is set before createSession, as JMS requires. It also names the durable
		// subscription, so messages published while no listener is attached are kept for it.
		connection.setClientID(parameter.split("&")[1]);
		final Session session = connection.createSession(true, Session.SESSION_TRANSACTED);
		Topic topic = session.createTopic(topicName);
		final MessageConsumer consumer = session.createDurableSubscriber(topic, parameter.split("&")[1]);
		connection.start();
		// After the first message is committed, the consumer and connection are closed, so only
		// that message is consumed. A failure rolls it back for redelivery.
		consumer.setMessageListener(new MessageListener() {
			public void onMessage(Message message) {
				TextMessage tm = (TextMessage) message;
				try {
					result.add(tm.getText());
					session.commit();
					consumer.close();
					connection.close();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						session.rollback();
					} catch (JMSException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Uses the same parameter format as listenTopic but sets no client ID or redelivery policy. It
	 * adds the TextMessage object itself, not its text, and does so before commit, so a message
	 * that is then rolled back stays in the list.
	 */
	public static void listenQuene(final List result, String queueName, String parameter) throws Exception {

		if (parameter.indexOf("&") == -1) {
			return;
		}
		 PooledConnectionFactory factory = new PooledConnectionFactory(parameter.split("&")[0]);

		final ActiveMQConnection connection;
		if (parameter.split("&").length == 4) {
			connection = (ActiveMQConnection) ((javax.jms.ConnectionFactory) factory.getConnectionFactory()).createConnection(parameter.split("&")[2],
					parameter.split("&")[3]);
		} else {
			connection = (ActiveMQConnection) ((javax.jms.ConnectionFactory) factory.getConnectionFactory()).createConnection();
		}
		final Session session = connection.createSession(true, Session.SESSION_TRANSACTED);
		Queue queue = session.createQueue(queueName);
		final MessageConsumer consumer = session.createConsumer(queue);
		connection.start();
		consumer.setMessageListener(new MessageListener() {
			public void onMessage(Message message) {
				TextMessage tm = (TextMessage) message;
				result.add(tm);
				try {
					session.commit();
					consumer.close();
					connection.close();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						session.rollback();
					} catch (JMSException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * appId and serviceId are attached as string properties that consumers can match with message
	 * selectors. The producer is closed after commit.
	 */
	public static void sendQuene(String queueName, String result, String appId, String serviceId) throws Exception {
		ActiveMQConnection connection = null;
		Session session = null;
		MessageProducer producer = null;
		try {
			connection = (ActiveMQConnection) ((javax.jms.ConnectionFactory) factory.getConnectionFactory()).createConnection();
			session = connection.createSession(true, Session.SESSION_TRANSACTED);
			Queue queue = session.createQueue(queueName);
			producer = session.createProducer(queue);
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			connection.start();
			TextMessage message = session.createTextMessage();
			message.setStringProperty("appId", appId);
			message.setStringProperty("serviceId", serviceId);
			message.setText(result);
			producer.send(message);
			session.commit();
			producer.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (session != null) {
					session.rollback();
				}
			} catch (JMSException e1) {
				e1.printStackTrace();
			}
			throw e;
		} finally {
			close(connection);
		}

	}

	/** 发送完毕关闭连接(连同其会话与生产者) */
	private static void close(ActiveMQConnection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Starts one ActiveMQ broker per class, in memory and without JMX, on a free loopback port. It
 * points the static JMSUtils.factory at that broker through a PooledConnectionFactory. Each round
 * trip subscribes first, sends second, then polls a thread-safe list that the listener fills. One
 * test also checks that the broker is left without connections after each exchange. Another swaps
 * in a factory for an unreachable address to see send errors reach the caller.
 */
package framework.unity.esb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.JMSException;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.pool.PooledConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JMSUtils: 主题(持久订阅)与队列的收发(收发完即关闭连接, 发送失败抛给调用方), 对内嵌在本机端口上的ActiveMQ
 */
public class JMSUtilsTest {

	private static BrokerService broker;
	private static String brokerUrl;

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// The same connect string feeds both the factory used for sending and the listener URLs
		// below.
		brokerUrl = broker.addConnector("tcp://127.0.0.1:0").getPublishableConnectString();
		broker.start();
		JMSUtils.factory = new PooledConnectionFactory(brokerUrl);
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		JMSUtils.factory.stop();
		broker.stop();
	}

	/**
	 * Waits up to 100 times at 50 ms, about 5 seconds. It returns even if nothing came and leaves
	 * the failure to the assertion that follows.
	 */
	private static void await(List<?> result) throws InterruptedException {
		for (int i = 0; i < 100 && result.isEmpty(); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void topicRoundTrip() throws Exception {
		List<Object> result = new CopyOnWriteArrayList<Object>();
		JMSUtils.listenTopic(result, JMSUtils.JMS_CAMEL_TOP, brokerUrl + "&client-topic");
		JMSUtils.sendTopic("主题消息", JMSUtils.JMS_CAMEL_TOP);
		await(result);
		assertEquals("[主题消息]", result.toString());
	}

	@Test
	public void queueRoundTrip() throws Exception {
		List<Object> result = new CopyOnWriteArrayList<Object>();
		JMSUtils.listenQuene(result, JMSUtils.JMS_CAMEL_QUEUE, brokerUrl + "&client-queue");
		JMSUtils.sendQuene(JMSUtils.JMS_CAMEL_QUEUE, "队列消息", "app1", "Order.create");
		await(result);
		// The queue listener hands over the JMS message itself, so the appId and serviceId set by
		// sendQuene can be read back as string properties.
		TextMessage message = (TextMessage) result.get(0);
		assertEquals("队列消息", message.getText());
		assertEquals("app1", message.getStringProperty("appId"));
		assertEquals("Order.create", message.getStringProperty("serviceId"));
	}

	private static void assertClosed(TransportConnector connector) throws InterruptedException {
		// Polls the broker side until the connector lists no open connection, then asserts zero.
		for (int i = 0; i < 100 && !connector.getConnections().isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(0, connector.getConnections().size());
	}

	@Test
	public void closesConnectionsAfterEachMessage() throws Exception {
		TransportConnector connector = broker.getTransportConnectors().get(0);
		for (int i = 0; i < 2; i++) {
			// 同一clientId再次订阅: 上次的连接须已关闭
			List<Object> result = new CopyOnWriteArrayList<Object>();
			JMSUtils.listenTopic(result, "TOP_CLOSE", brokerUrl + "&client-close");
			JMSUtils.sendTopic("消息" + i, "TOP_CLOSE");
			await(result);
			assertEquals("[消息" + i + "]", result.toString());
			assertClosed(connector);
		}
		List<Object> result = new CopyOnWriteArrayList<Object>();
		JMSUtils.listenQuene(result, "QUEUE_CLOSE", brokerUrl + "&client-close");
		JMSUtils.sendQuene("QUEUE_CLOSE", "队列", "app1", "s1");
		await(result);
		assertClosed(connector);
	}

	@Test
	public void sendFailureReachesCaller() throws Exception {
		PooledConnectionFactory factory = JMSUtils.factory;
		// Nothing listens on port 1 of loopback, so each send fails to connect. The original
		// factory is restored in finally because it is static and shared with the other tests,
		// whose order is not fixed.
		JMSUtils.factory = new PooledConnectionFactory("tcp://127.0.0.1:1");
		try {
			assertThrows(JMSException.class, () -> JMSUtils.sendTopic("主题消息", JMSUtils.JMS_CAMEL_TOP));
			assertThrows(JMSException.class, () -> JMSUtils.sendQuene(JMSUtils.JMS_CAMEL_QUEUE, "队列消息", "app1", "s1"));
		} finally {
			JMSUtils.factory = factory;
		}
	}
}

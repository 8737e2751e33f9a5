/*
 * Starts UDPServer on a free loopback port in a background thread. It checks that a UTF-8 datagram
 * comes back unchanged to the sending socket.
 */
package framework.basic.udp;

import static org.junit.Assert.assertEquals;

import framework.basic.udp.server.UDPServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * UDPServer + UDPServerHandler: 数据报原样回复发送方
 */
public class UDPServerTest {

	@Test
	public void answersSenderWithDatagram() throws Exception {
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		// This socket on port 0 only finds a free port number and is closed before the server
		// binds that port.
		DatagramSocket probe = new DatagramSocket(0);
		final UDPServer server = new UDPServer("127.0.0.1", probe.getLocalPort());
		probe.close();
		server.UDPServerHandler = "framework.basic.udp.hander.UDPServerHandler";
		Thread thread = new Thread(server::run);
		thread.start();
		try {
			byte[] ping = "你好udp".getBytes(StandardCharsets.UTF_8);
			DatagramPacket reply = new DatagramPacket(new byte[256], 256);
			// With a 200 ms receive timeout the loop resends up to 25 times, about 5 seconds in
			// all. If nothing arrives, reply still holds 256 zero bytes and the assertion fails.
			socket.setSoTimeout(200);
			for (int i = 0; i < 25; i++) {
				// 服务端可能尚未绑定端口, 未收到应答则重发
				socket.send(new DatagramPacket(ping, ping.length, InetAddress.getLoopbackAddress(), server.PORT));
				try {
					socket.receive(reply);
					break;
				} catch (SocketTimeoutException e) {
					continue;
				}
			}
			assertEquals("你好udp", new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8));
		} finally {
			socket.close();
			server.shutdown();
			thread.join(5000);
		}
	}
}

/*
 * Round-trips text between TCPClient and TCPServer on loopback, with EchoHandler as the server's
 * message handler. It checks that framing keeps back-to-back messages apart and that each
 * connection gets its own decoder, including a decoder supplied by the caller. It also checks that
 * the client drops a connection whose announced frame length is over its limit. The static
 * InitServletBase.context is set to the test's Spring context before any client or server is made.
 */
package framework.basic.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import framework.basic.tcp.client.TCPClient;
import framework.basic.tcp.server.TCPServer;
import framework.common.cache.InitServletBase;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.CharsetUtil;

import java.net.ServerSocket;
import java.net.Socket;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * TCPClient(NIO, Bean tCPService) -> TCPServer(Netty, 4字节长度帧) -> 应用的处理器应答 -> 客户端读线程; 一个连接两条报文, 第二个连接
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class TCPRoundTripTest {

	@Resource
	private ApplicationContext ctx;

	/** 应用的服务端处理器: 应答 "echo:" + 收到的报文 */
	public static class EchoHandler extends ChannelInboundHandlerAdapter {
		@Override
		public void channelRead(ChannelHandlerContext ctx, Object msg) {
			// The frame arrives without its length header. It is released after decoding because
			// ChannelInboundHandlerAdapter does not release messages itself. The reply is a new
			// buffer, written and flushed at once.
			ByteBuf frame = (ByteBuf) msg;
			String text = frame.toString(CharsetUtil.UTF_8);
			frame.release();
			ctx.writeAndFlush(Unpooled.copiedBuffer("echo:" + text, CharsetUtil.UTF_8));
		}
	}

	/** 应用自定义的解码器 */
	public static class Frames extends LengthFieldBasedFrameDecoder {
		public Frames() {
			// Sets a maximum frame of 1024 bytes, a 4-byte length field at offset 0, no
			// adjustment, and strips those 4 length bytes. A frame carrying length 3 followed by
			// one therefore reaches the handler as just one.
			super(1024, 0, 4, 0, 4);
		}
	}

	/** 在空闲端口上启动回显服务器; decoder 为 null 时用默认解码器 */
	private TCPServer start(Frames decoder) throws Exception {
		InitServletBase.context = ctx;
		// Binding port 0 only discovers a free port number; the probe socket is closed so the
		// server can bind that port.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		TCPServer server = new TCPServer("127.0.0.1", port);
		// The handler is given by class name, not as an instance.
		server.tCPServerHandler = EchoHandler.class.getName();
		if (decoder != null) {
			server.setByteToMessageDecoder(decoder);
		}
		server.run();
		return server;
	}

	@Test
	public void twoMessagesRoundTripOnOneConnection() throws Exception {
		TCPServer server = start(null);
		TCPClient client = new TCPClient("127.0.0.1", server.PORT), other = new TCPClient("127.0.0.1", server.PORT);
		try {
			client.connect();
			client.send("第一条");
			client.send("second");
			// Both replies are read in send order, which checks that the two messages were framed
			// apart rather than merged.
			assertEquals("echo:第一条", client.getMessage(5000));
			assertEquals("echo:second", client.getMessage(5000));
			other.connect();// 每个连接各有解码器
			other.send("third");
			assertEquals("echo:third", other.getMessage(5000));
		} finally {
			client.close();
			other.close();
			server.shutdown();
		}
	}

	@Test
	public void customDecoderServesEachConnection() throws Exception {
		// LengthFieldBasedFrameDecoder keeps per-stream state and is not @Sharable, so Netty will
		// not add one instance to a second pipeline. The replies on both connections therefore
		// pass only if the server does not put this very object into each pipeline.
		TCPServer server = start(new Frames());
		TCPClient client = new TCPClient("127.0.0.1", server.PORT), other = new TCPClient("127.0.0.1", server.PORT);
		try {
			client.connect();
			other.connect();
			client.send("one");
			other.send("two");
			assertEquals("echo:one", client.getMessage(5000));
			assertEquals("echo:two", other.getMessage(5000));
		} finally {
			client.close();
			other.close();
			server.shutdown();
		}
	}

	@Test
	public void clientDropsAConnectionAnnouncingAFrameOverTheLimit() throws Exception {
		InitServletBase.context = ctx;
		ServerSocket server = new ServerSocket(0);
		TCPClient client = new TCPClient("127.0.0.1", server.getLocalPort());
		try {
			client.connect();
			Socket peer = server.accept();
			// Only two body bytes follow the length header. The connection therefore has to be
			// dropped on the announced length alone, without waiting for the rest of the frame.
			peer.getOutputStream().write(new byte[] { 0, 0x20, 0, 0, 'a', 'b' });// 2MB 的帧
			// Waits up to 50 times at 100 ms for the client to disconnect.
			for (int i = 0; i < 50 && client.isConnected(); i++) {
				Thread.sleep(100);
			}
			assertFalse(client.isConnected());
			peer.close();
		} finally {
			client.close();
			server.close();
		}
	}
}

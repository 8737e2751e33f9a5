package framework.basic.tcp;

import static org.junit.Assert.assertEquals;

import framework.basic.tcp.client.TCPClient;
import framework.basic.tcp.server.TCPServer;
import framework.common.cache.InitServletBase;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.CharsetUtil;

import java.net.ServerSocket;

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
			ByteBuf frame = (ByteBuf) msg;
			String text = frame.toString(CharsetUtil.UTF_8);
			frame.release();
			ctx.writeAndFlush(Unpooled.copiedBuffer("echo:" + text, CharsetUtil.UTF_8));
		}
	}

	@Test
	public void twoMessagesRoundTripOnOneConnection() throws Exception {
		InitServletBase.context = ctx;
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		TCPServer server = new TCPServer("127.0.0.1", port);
		server.tCPServerHandler = EchoHandler.class.getName();
		server.run();
		TCPClient client = new TCPClient("127.0.0.1", port), other = new TCPClient("127.0.0.1", port);
		try {
			client.connect();
			client.send("第一条");
			client.send("second");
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
}

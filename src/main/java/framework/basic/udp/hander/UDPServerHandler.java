/*
 * Netty handler for datagrams: each packet is logged as UTF-8 text and echoed back to its sender.
 */
package framework.basic.udp.hander;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;
import io.netty.util.CharsetUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description : UDP服务器处理器, 记录收到的数据报并原样回复发送方
 */
public class UDPServerHandler extends SimpleChannelInboundHandler<DatagramPacket> {

	private static final Logger LOG = LoggerFactory.getLogger(UDPServerHandler.class);

	public UDPServerHandler() {
		super();
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
		LOG.info("UDP收到 {}: {}", packet.sender(), packet.content().toString(CharsetUtil.UTF_8));
		// The content is copied because the inbound packet is released once channelRead0 returns.
		ctx.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(packet.content()), packet.sender()));
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// Errors are only logged; nothing is closed here.
		LOG.error("UDP处理出错", cause);
	}
}

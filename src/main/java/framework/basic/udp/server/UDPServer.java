/*
 * Starts a Netty UDP server. run binds a datagram channel on PORT with broadcast enabled and gives
 * it a pipeline of frame decoder, frame encoder and, optionally, a handler class named in
 * UDPServerHandler. Missing codecs default to 4-byte length-prefix framing. A datagram server has
 * a single bound channel, so the pipeline is built once. run returns after binding, and closing
 * that channel later shuts both groups down through a close-future listener. Startup failures shut
 * down the groups and raise a FrameworkRuntimeException.
 */
package framework.basic.udp.server;

import framework.common.exception.FrameworkRuntimeException;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import org.apache.commons.lang3.StringUtils;

/**
 * @description : UDP服务器
 */
public class UDPServer {
	public String IP = "127.0.0.1";	
	public int PORT = 9999;
	/**
	 * Fully qualified name of a ChannelHandler class with a public no-arg constructor; blank adds
	 * no handler.
	 */
	public String UDPServerHandler = "";
	//boss线程数 默认是CPU核数*2
	public int BIZGROUPSIZE = Runtime.getRuntime().availableProcessors() * 2;
	public int BIZTHREADSIZE = 8;
	public EventLoopGroup bossGroup = new NioEventLoopGroup(BIZGROUPSIZE);
	public EventLoopGroup workerGroup = new NioEventLoopGroup(BIZTHREADSIZE);
	public int IDEL_TIME_OUT = 35;
	public int READ_IDEL_TIME_OUT = 35;
	public int WRITE_IDEL_TIME_OUT = 35;
	public Boolean isKeepalive = true;

	
	//解码handler
	public ByteToMessageDecoder byteToMessageDecoder;
	//编码handler
	public ChannelHandler messageToByteEncoder;
	
	public UDPServer(){}

	public UDPServer(String ip, int port) {
		this.IP = ip;
		this.PORT = port;
	}

	public void run() {
		//设置默认编码处理器
		if(messageToByteEncoder==null){
			messageToByteEncoder =  new LengthFieldPrepender(4);
		}
		
		//设置默认解码处理器
		if(byteToMessageDecoder==null){
			// Reads a 4-byte length at offset 0 and strips it, passing only the payload on; for
			// example 00 00 00 05 plus five bytes becomes a 5-byte frame.
			byteToMessageDecoder =  new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4);
		}
		
		try {
			
			//UDP服务器配置
			Bootstrap b = new Bootstrap();
			// A datagram channel accepts no child connections, so it runs on the worker group
			// alone.
			b.group(workerGroup);
			b.channel(NioDatagramChannel.class);
			// Lets the channel send to broadcast addresses.
			b.option(ChannelOption.SO_BROADCAST, true);
			b.handler(new ChannelInitializer<NioDatagramChannel>() {
				@Override
				public void initChannel(NioDatagramChannel ch) throws Exception {

					ChannelPipeline pipeline = ch.pipeline();

					// ChannelInboundHandler，按照顺序执行
					pipeline.addLast("frameDecoder", byteToMessageDecoder);
					
					// ChannelOutboundHandler，依照逆序执行
					pipeline.addLast("frameEncoder", messageToByteEncoder);
					
					if(StringUtils.isNotBlank(UDPServerHandler)){
						// Built by reflection from the class name; a bad name fails here inside
						// channel setup.
						pipeline.addLast((ChannelHandler)Class.forName(UDPServerHandler).newInstance());
					}
					
					
				}
			});

			 //绑定后返回, 通道关闭时释放线程组
			 b.bind(PORT).sync().channel().closeFuture().addListener(future -> shutdown());
			
			 // The channel keeps running on worker threads after this point.
			 System.out.println("UDP服务器已启动");
		} catch (Exception ex) {
			// Releases the event-loop threads before rethrowing, so a failed start leaves no
			// threads running.
			shutdown();
			ex.printStackTrace();
			throw new FrameworkRuntimeException("framework-000", "UDP服务器启动失败: " + ex);
		}
	}

	/**
	 * 优雅停机
	 */
	public void shutdown() {
		// Both groups are created with the object, so both are released.
		workerGroup.shutdownGracefully();
		bossGroup.shutdownGracefully();
	}

	public static void main(String[] args) throws Exception {
		System.out.println("开始启动UDP服务器...");
		UDPServer e = new UDPServer("127.0.0.1", 9999); 
		e.UDPServerHandler = "framework.basic.udp.hander.UDPServerHandler";
		e.run();
	}

	public ByteToMessageDecoder getByteToMessageDecoder() {
		return byteToMessageDecoder;
	}

	public void setByteToMessageDecoder(ByteToMessageDecoder byteToMessageDecoder) {
		this.byteToMessageDecoder = byteToMessageDecoder;
	}

	public ChannelHandler getMessageToByteEncoder() {
		return messageToByteEncoder;
	}

	public void setMessageToByteEncoder(ChannelHandler messageToByteEncoder) {
		this.messageToByteEncoder = messageToByteEncoder;
	}
	
}

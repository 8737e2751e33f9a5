/*
 * Starts a Netty TCP server. run binds IP and PORT with a boss group for accepting and a worker
 * group for I/O. Each accepted connection gets a pipeline of frame decoder, frame encoder,
 * idle-state handler and, optionally, a handler class named in tCPServerHandler. Both codecs
 * default to a 4-byte length prefix. Codec and handler fields must be set before run, which
 * returns once bound and leaves the server running on the event-loop threads. On any startup
 * failure both groups are shut down and a FrameworkRuntimeException is thrown.
 */
package framework.basic.tcp.server;

import framework.common.exception.FrameworkRuntimeException;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * @description : TCP服务器
 */
public class TCPServer {
	public String IP = "127.0.0.1";	
	public int PORT = 9999;
	/**
	 * Fully qualified name of a ChannelHandler class with a public no-arg constructor; blank adds
	 * no handler.
	 */
	public String tCPServerHandler = "";
	//boss线程数 默认是CPU核数*2
	public int BIZGROUPSIZE = Runtime.getRuntime().availableProcessors() * 2;
	/**
	 * Worker thread count; like BIZGROUPSIZE it is read when the groups below are built, so
	 * changing it after construction has no effect.
	 */
	public int BIZTHREADSIZE = 8;
	public EventLoopGroup bossGroup = new NioEventLoopGroup(BIZGROUPSIZE);
	public EventLoopGroup workerGroup = new NioEventLoopGroup(BIZTHREADSIZE);
	/**
	 * Seconds of all-idle, read-idle and write-idle time before the IdleStateHandler fires an idle
	 * event.
	 */
	public int IDEL_TIME_OUT = 35;
	public int READ_IDEL_TIME_OUT = 35;
	public int WRITE_IDEL_TIME_OUT = 35;
	//是否开启TCP保活
	public Boolean isKeepalive = true;

	
	//解码handler
	public ByteToMessageDecoder byteToMessageDecoder;
	//编码handler
	public ChannelHandler messageToByteEncoder;
	
	public TCPServer(){}

	public TCPServer(String ip, int port) {
		this.IP = ip;
		this.PORT = port;
	}

	public void run() {
		//设置默认编码处理器
		if(messageToByteEncoder==null){
			// Prepends a 4-byte length to each outbound message, so a 10-byte payload goes out as
			// 14 bytes, matching the default decoder.
			messageToByteEncoder =  new LengthFieldPrepender(4);
		}
		
		try {
			ServerBootstrap b = new ServerBootstrap();
			b.group(bossGroup, workerGroup);
			b.channel(NioServerSocketChannel.class);
			b.childOption(ChannelOption.TCP_NODELAY, true);
			b.childOption(ChannelOption.SO_KEEPALIVE, isKeepalive);
			b.childHandler(new ChannelInitializer<SocketChannel>() {
				@Override
				public void initChannel(SocketChannel ch) throws Exception {

					ChannelPipeline pipeline = ch.pipeline();

					// ChannelInboundHandler，按照顺序执行
					//解码处理器不可共享, 每个连接各建一个(自定义的按其类的无参构造新建)
					pipeline.addLast("frameDecoder", byteToMessageDecoder != null ? byteToMessageDecoder.getClass().newInstance()
							: new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4));
					
					// ChannelOutboundHandler，依照逆序执行
					pipeline.addLast("frameEncoder", messageToByteEncoder.getClass().isAnnotationPresent(ChannelHandler.Sharable.class)
							? messageToByteEncoder : messageToByteEncoder.getClass().newInstance());

					pipeline.addLast("idleStateHandler", new IdleStateHandler(READ_IDEL_TIME_OUT, WRITE_IDEL_TIME_OUT, IDEL_TIME_OUT));
					
					if(StringUtils.isNotBlank(tCPServerHandler)){
						// A fresh handler instance is built by reflection for every connection, so
						// handlers keep no state between connections.
						pipeline.addLast((ChannelHandler)Class.forName(tCPServerHandler).newInstance());
					}
					
					
				}
			});

			//处理器类不存在时启动即失败
			if(StringUtils.isNotBlank(tCPServerHandler)){
				// Any exception here goes to the catch block, so the port is never bound.
				Class.forName(tCPServerHandler);
			}
			// sync waits for the bind; a failure such as a port already in use is thrown into the
			// catch block.
			b.bind(IP, PORT).sync();
			
			System.out.println("TCP服务器已启动");
		} catch (Exception e) {
			// Both groups are released before rethrowing; they were created with the object, so
			// this instance cannot be started again.
			shutdown();
			e.printStackTrace();
			throw new FrameworkRuntimeException("framework-000", "TCP服务器启动失败: " + e);
		}
	}

	/**
	 * 优雅停机
	 */
	public void shutdown() {
		// Returns without waiting; the groups finish shutting down in the background.
		workerGroup.shutdownGracefully();
		bossGroup.shutdownGracefully();
	}

	public static void main(String[] args) throws Exception {
		System.out.println("开始启动TCP服务器...");
		TCPServer e = new TCPServer("127.0.0.1", 9999); 
		e.tCPServerHandler ="funcomp.example.service.impl.test.MeterdbService";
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

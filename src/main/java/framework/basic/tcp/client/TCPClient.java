/*
 * NIO client for the length-prefixed framing. connect() opens a non-blocking channel, completes
 * the connection through the ITCPService, then starts a daemon thread that reads frames on the
 * same selector. Incoming frames are handed back through receive() into an unbounded queue, which
 * callers drain with getMessage(). send() writes whole frames under the instance lock. close()
 * shuts the channel, wakes the selector and waits briefly for the reader. connect() must succeed
 * before send().
 */
package framework.basic.tcp.client;

import framework.basic.service.ITCPService;
import framework.common.cache.InitServletBase;
import framework.common.exception.FrameworkException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * @description : TCP客户端(NIO). 报文帧: 4字节大端长度 + UTF-8内容, 与TCPServer的编解码一致.
 * 收到的报文由TCPClientReadThread经ITCPService.read4Client交回, 放入队列, 用getMessage取出.
 */
public class TCPClient {
	public static final Charset CHARSET = Charset.forName("UTF-8");
	/**
	 * Milliseconds; used as the select timeout while waiting for the connection.
	 */
	public static final long CONNECT_TIMEOUT = 5000;

	private String host;
	private int port;
	private ITCPService tCPService;
	private Selector selector;
	private SocketChannel socketChannel;
	private Thread readThread;
	/**
	 * Unbounded, so receive() never blocks the reading thread, and unread messages keep
	 * accumulating.
	 */
	private final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

	public TCPClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public TCPClient(String host, int port, ITCPService tCPService) {
		this(host, port);
		this.tCPService = tCPService;
	}

	/**
	 * 连接服务器并启动读线程; 未指定ITCPService时使用Spring Bean "tCPService"
	 */
	public void connect() throws FrameworkException {
		// The service is looked up here so that the two-argument constructor can be used without
		// one.
		if (tCPService == null) {
			tCPService = (ITCPService) InitServletBase.getBean("tCPService");
			if (tCPService == null) {
				throw new FrameworkException("framework-000", "未找到TCP适配器tCPService");
			}
		}
		try {
			selector = Selector.open();
			socketChannel = SocketChannel.open();
			socketChannel.configureBlocking(false);
			SelectionKey key = socketChannel.register(selector, SelectionKey.OP_CONNECT);
			// A connection that completes immediately is passed to the service at once; the loop
			// below then sees it as connected and skips waiting.
			if (socketChannel.connect(new InetSocketAddress(host, port))) {
				tCPService.accept4Client(this, selector, key);
			}
			// 等待连接完成
			while (!socketChannel.isConnected() && socketChannel.isOpen() && selector.select(CONNECT_TIMEOUT) > 0) {
				// The wait ends when the channel is connected, when it is closed, or when one
				// select times out with no ready key. Each handled key is removed from the
				// selected set so that it is not processed twice.
				for (Iterator<SelectionKey> itor = selector.selectedKeys().iterator(); itor.hasNext();) {
					SelectionKey k = itor.next();
					itor.remove();
					if (k.isValid() && k.isConnectable()) {
						tCPService.accept4Client(this, selector, k);
					}
				}
			}
		} catch (IOException e) {
			close();
			throw new FrameworkException("framework-000", "连接TCP服务器" + host + ":" + port + "失败: " + e.getMessage());
		}
		// A timeout or a refused connection ends up here, and resources are released before
		// throwing.
		if (!isConnected()) {
			close();
			throw new FrameworkException("framework-000", "连接TCP服务器" + host + ":" + port + "失败");
		}
		// The reader shares this selector and runs as a daemon, so it never keeps the JVM alive.
		TCPClientReadThread reader = new TCPClientReadThread(selector);
		reader.settCPClient(this);
		reader.settCPService(tCPService);
		readThread = new Thread(reader, "TCPClientReadThread-" + host + ":" + port);
		readThread.setDaemon(true);
		readThread.start();
	}

	/**
	 * 发送一帧报文
	 */
	public synchronized void send(String message) throws FrameworkException {
		if (!isConnected()) {
			throw new FrameworkException("framework-000", "TCP连接未建立或已断开");
		}
		ByteBuffer buffer = encode(message.getBytes(CHARSET));
		try {
			while (buffer.hasRemaining()) {
				// Zero bytes written means the socket buffer is full; the loop yields and retries
				// until the whole frame is out.
				if (socketChannel.write(buffer) == 0) {
					Thread.yield();
				}
			}
		} catch (IOException e) {
			throw new FrameworkException("framework-000", "TCP发送失败: " + e.getMessage());
		}
	}

	/**
	 * 一帧报文: 4字节长度(大端)加内容
	 */
	public static ByteBuffer encode(byte[] content) {
		// The length counts UTF-8 bytes, not characters: "中" encodes to three bytes, so the prefix
		// is 3 and the buffer is 7 bytes. flip() readies the buffer for writing.
		ByteBuffer buffer = ByteBuffer.allocate(4 + content.length);
		buffer.putInt(content.length).put(content);
		buffer.flip();
		return buffer;
	}

	/**
	 * 由ITCPService.read4Client交回收到的一帧报文
	 */
	public void receive(byte[] frame) {
		// offer on an unbounded queue always succeeds.
		messages.offer(new String(frame, CHARSET));
	}

	/**
	 * 取出收到的下一条报文, 超时返回null
	 */
	public String getMessage(long timeoutMillis) throws InterruptedException {
		return messages.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public boolean isConnected() {
		return socketChannel != null && socketChannel.isOpen() && socketChannel.isConnected();
	}

	/**
	 * 关闭连接, 结束读线程
	 */
	public void close() {
		// Order matters: the channel is closed first, then the selector is woken so the reader's
		// select returns. The join waits up to one second before the selector itself is closed.
		try {
			if (socketChannel != null) {
				socketChannel.close();
			}
			if (selector != null) {
				selector.wakeup();
				if (readThread != null) {
					readThread.join(1000);
				}
				selector.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

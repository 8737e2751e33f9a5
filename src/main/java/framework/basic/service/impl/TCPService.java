/*
 * Non-blocking NIO handlers that a selector loop calls for server and client sockets, which
 * exchange frames made of a 4-byte big-endian length followed by the content. Each socket's key
 * carries a Connection holding unframed input bytes and encoded frames waiting to be sent, so the
 * step that attaches it must run before any read or write handler for that key. The server
 * handlers queue every received frame back to the sender and keep write interest on until that
 * queue drains, while the client handler passes each frame to TCPClient.receive. readFrames
 * buffers and parses for both sides, and it closes the key on end of stream, on a read error or on
 * an out-of-range length.
 */
package framework.basic.service.impl;

import framework.basic.service.ITCPService;
import framework.basic.tcp.client.TCPClient;
import framework.basic.tcp.server.TCPServer;
import framework.common.exception.FrameworkRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * TCPService <br>
 * NIO实现的TCP适配器. 报文帧格式与TCPServer一致: 4字节大端长度 + 内容.
 * 服务端把收到的每一帧原样回写给客户端; 客户端把收到的每一帧交给TCPClient.
 */
@Service("tCPService")
public class TCPService implements ITCPService {

	private static final Logger LOG = LoggerFactory.getLogger(TCPService.class);

	/** 单帧内容的最大长度, 超过时视为非法报文并关闭连接 */
	private static final int MAX_FRAME_LENGTH = 1024 * 1024;

	/** 每个连接的读缓存(未成帧的数据)与待写帧 */
	private static class Connection {
		/**
		 * Keeps the bytes after the last complete frame, such as a header whose content has not
		 * fully arrived, until a later read completes them.
		 */
		final ByteArrayOutputStream in = new ByteArrayOutputStream();
		/**
		 * FIFO of encoded frames; the head may be partly sent and keeps its buffer position, so
		 * the next write resumes from there.
		 */
		final LinkedList<ByteBuffer> out = new LinkedList<ByteBuffer>();
	}

	public void initServer(int port, TCPServer server, Selector selector) {
		ServerSocketChannel channel = null;
		try {
			channel = ServerSocketChannel.open();
			channel.configureBlocking(false);
			channel.socket().bind(new InetSocketAddress(server.IP, port));
			channel.register(selector, SelectionKey.OP_ACCEPT);
		} catch (IOException e) {
			// The channel opened so far is closed before the failure is rethrown with the port in
			// the message.
			IOUtils.closeQuietly(channel);
			throw new FrameworkRuntimeException("framework-000", "TCP服务端口" + port + "打开失败: " + e.getMessage());
		}
	}

	public void accept4Server(TCPServer server, Selector selector, SelectionKey key) {
		try {
			SocketChannel channel = ((ServerSocketChannel) key.channel()).accept();
			if (channel != null) {
				channel.configureBlocking(false);
				// Attaches the per-connection state that readFrames and write4Server cast the
				// attachment to.
				channel.register(selector, SelectionKey.OP_READ, new Connection());
			}
		} catch (IOException e) {
			LOG.error("TCP接受连接失败", e);
		}
	}

	public void read4Server(TCPServer server, Selector selector, SelectionKey key) {
		Connection conn = (Connection) key.attachment();
		for (byte[] frame : readFrames(key)) {
			LOG.info("TCP服务端收到{}字节: {}", frame.length, StringUtils.abbreviate(new String(frame, TCPClient.CHARSET), 200));
			conn.out.add(TCPClient.encode(frame));
		}
		// readFrames may have cancelled the key, and changing interest ops on a cancelled key
		// throws, so validity is checked first; write interest is added only when replies are
		// queued.
		if (key.isValid() && !conn.out.isEmpty()) {
			key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
		}
	}

	public void write4Server(TCPServer server, Selector selector, SelectionKey key) {
		Connection conn = (Connection) key.attachment();
		SocketChannel channel = (SocketChannel) key.channel();
		try {
			while (!conn.out.isEmpty()) {
				ByteBuffer buffer = conn.out.getFirst();
				channel.write(buffer);
				if (buffer.hasRemaining()) {
					return; // 发送缓冲区已满, 等下次可写
				}
				conn.out.removeFirst();
			}
			// Write interest is dropped once the queue is empty, so the selector stops reporting
			// the writable socket on every select.
			key.interestOps(SelectionKey.OP_READ);
		} catch (IOException e) {
			LOG.error("TCP服务端写出失败", e);
			// A write error closes the connection.
			close(key);
		}
	}

	public void read4Client(TCPClient client, Selector selector, SelectionKey key) {
		for (byte[] frame : readFrames(key)) {
			client.receive(frame);
		}
		if (!key.isValid()) {
			// 服务端已断开, 让读线程的select返回0而结束
			selector.wakeup();
		}
	}

	public void accept4Client(TCPClient client, Selector selector, SelectionKey key) {
		SocketChannel channel = (SocketChannel) key.channel();
		try {
			// Completes a non-blocking connect; a failure is logged and the key closed.
			if (channel.isConnectionPending()) {
				channel.finishConnect();
			}
			// readFrames reads its buffer from this Connection, so read4Client works only after
			// this step.
			key.attach(new Connection());
			key.interestOps(SelectionKey.OP_READ);
		} catch (IOException e) {
			LOG.error("TCP连接服务器失败", e);
			close(key);
		}
	}

	/**
	 * 读出通道中已到达的数据, 返回其中完整的帧; 对方关闭或出错时关闭连接
	 */
	private List<byte[]> readFrames(SelectionKey key) {
		SocketChannel channel = (SocketChannel) key.channel();
		Connection conn = (Connection) key.attachment();
		List<byte[]> frames = new ArrayList<byte[]>();
		ByteBuffer buffer = ByteBuffer.allocate(8192);
		int n;
		try {
			// Reads until the socket has no more data (0) or reports end of stream (-1); n keeps
			// that last result, and -1 leads to the close below.
			while ((n = channel.read(buffer)) > 0) {
				conn.in.write(buffer.array(), 0, buffer.position());
				buffer.clear();
			}
		} catch (ClosedChannelException e) {
			n = -1; // 本端已关闭连接
		} catch (IOException e) {
			LOG.error("TCP读取失败", e);
			n = -1;
		}
		// Example: 9 buffered bytes holding a header for length 3, its 3 content bytes and 2 bytes
		// of the next header give one frame, pos ends at 7, and the 2 leftover bytes are written
		// back into conn.in.
		byte[] data = conn.in.toByteArray();
		int pos = 0;
		while (data.length - pos >= 4) {
			int length = ByteBuffer.wrap(data, pos, 4).getInt();
			// A negative or oversized length discards everything buffered by moving pos to the
			// end, and forces the close.
			if (length < 0 || length > MAX_FRAME_LENGTH) {
				LOG.error("TCP报文长度非法: {}", length);
				n = -1;
				pos = data.length;
				break;
			}
			if (data.length - pos - 4 < length) {
				break;
			}
			byte[] frame = new byte[length];
			System.arraycopy(data, pos + 4, frame, 0, length);
			frames.add(frame);
			pos += 4 + length;
		}
		conn.in.reset();
		conn.in.write(data, pos, data.length - pos);
		// The close comes after parsing, so frames that arrived complete before end of stream are
		// still returned.
		if (n < 0) {
			close(key);
		}
		return frames;
	}

	private static void close(SelectionKey key) {
		// Cancelling removes the key from its selector; closing the channel then releases the
		// socket.
		key.cancel();
		try {
			key.channel().close();
		} catch (IOException e) {
			LOG.error("TCP关闭连接失败", e);
		}
	}
}

/*
 * Event loop for the client side of an NIO connection: it blocks on the selector and passes each
 * readable key, with the client and selector, to the TCP service's read4Client. The service is
 * looked up as the "tCPService" bean when none was injected. The loop ends when select returns
 * zero or on any exception, which also closes the selector.
 */
package framework.basic.tcp.client;

import framework.basic.service.ITCPService;
import framework.common.cache.InitServletBase;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

/**
 * @description : TCP客户端读线程
 */
public class TCPClientReadThread implements Runnable {
	private Selector selector;
	public ITCPService tCPService;
	public TCPClient tCPClient;
	public TCPClientReadThread(Selector selector) {
		this.selector = selector;
	}

	public void run() {
		if (tCPService == null) {
			tCPService = (ITCPService)InitServletBase.getBean("tCPService");
		}
		try {
			// select blocks until a registered channel is ready; a return of 0, for example after
			// wakeup, ends the loop and the thread.
			while (selector.select() > 0) {
				for (Iterator<SelectionKey> itor = selector.selectedKeys().iterator(); itor.hasNext();) {
					SelectionKey key = itor.next();
					// The key must leave the selected set, or the selector would report it again
					// on the next pass.
					itor.remove();
					if (key.isReadable()) {
						// Only read readiness is handled; keys ready for other operations are
						// dropped.
						tCPService.read4Client(tCPClient, selector, key);
					}
				}
			}
		} catch (Exception ex) {
			try {
				selector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ex.printStackTrace();
		}
	}

	public Selector getSelector() {
		return selector;
	}

	public void setSelector(Selector selector) {
		this.selector = selector;
	}

	public ITCPService gettCPService() {
		return tCPService;
	}

	public void settCPService(ITCPService tCPService) {
		this.tCPService = tCPService;
	}

	public TCPClient gettCPClient() {
		return tCPClient;
	}

	public void settCPClient(TCPClient tCPClient) {
		this.tCPClient = tCPClient;
	}
	
}

package framework.basic.service;

import framework.basic.tcp.client.TCPClient;
import framework.basic.tcp.server.TCPServer;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * ITCPService <br>
 * TCP适配器接口
 * 
 */
public interface ITCPService {

    /**
     * 默认TCP端口
     */
    int DEFAULT_PORT = 10005;
    
    /**
     * initServer <br>
     * 初始化Server实现方法
     * 
     * @param port
     * @param server
     * @param selector
     */
    void initServer(int port, TCPServer server, Selector selector);
    
    /**
     * accept4Server <br>
     * Server接收Client请求实现方法
     * 
     * @param server
     * @param selector
     * @param key
     */
    void accept4Server(TCPServer server, Selector selector, SelectionKey key);

    /**
     * read4Server <br>
     * Server读取Client消息文本实现方法
     * 
     * @param server
     * @param selector
     * @param key
     */
    void read4Server(TCPServer server, Selector selector, SelectionKey key);

    /**
     * write4Server <br>
     * Server写消息文本到Client实现方法
     * 
     * @param server
     * @param selector
     * @param key
     */
    void write4Server(TCPServer server, Selector selector, SelectionKey key);
    
    /**
     * read4Client <br>
     * Client读取Server消息文本实现方法
     * 
     * @param client
     * @param selector
     * @param key
     */
    void read4Client(TCPClient client, Selector selector, SelectionKey key);

    /**
     * accept4Client <br>
     * Client发送请求到Server实现方法
     * 
     * @param client
     * @param selector
     * @param key
     */
    void accept4Client(TCPClient client, Selector selector, SelectionKey key);

}

// 替身(stand-in): 本机内存 MongoDB 服务的启动器, 见下方类注释
package stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * 替身: 本机内存 MongoDB 服务(de.bwaldvogel mongo-java-server), 在 framework.properties 的 mongo.host/mongo.port 上监听,
 * 供 mongoTemplate(GridFS 附件)连接. 由 stubs-context.xml 在 Web 应用(mvn jetty:run)中启动, 测试也可加载该文件启动
 */
public class MongoServerLauncher {

	/**
	 * Data lives only in memory; unlike MongoDB, nothing survives stop.
	 */
	private final MongoServer server = new MongoServer(new MemoryBackend());

	private final String host;

	private final int port;

	public MongoServerLauncher(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void start() {
		server.bind(host, port);
	}

	public void stop() {
		server.shutdownNow();
	}
}

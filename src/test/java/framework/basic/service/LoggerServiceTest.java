/*
 * Exercises operation logging set up by logger-context.xml. Calls on the "account" bean are
 * intercepted and formatted by saved LogFormat rules. With the advice's isDb flag on, the log is
 * written to the database; with it off, it goes through a JMS queue and still reaches the table.
 * The write may happen later, so tests poll the logger table; JMS delivery is also confirmed
 * through the embedded broker's enqueue count. setUp hands the context to InitServletBase and
 * saves the login and logout formats once per JVM. Other tests call getContent and createLogger
 * directly, and query loggers and formats.
 */
package framework.basic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.basic.aop.LogAdvice;
import framework.basic.aop.LoginAccountAdapter;
import framework.basic.domain.LogFormat;
import framework.basic.domain.Logger;
import framework.basic.web.SimpleUserView;
import framework.common.cache.InitServletBase;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 操作日志: 拦截器入库, 经JMS入库, 规则(反射格式, 脚本错误, 登出前记录, 无登录用户时内容中的操作人), 日志及格式管理(按类与方法查询)
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:logger-context.xml")
public class LoggerServiceTest {

	@Resource
	private ApplicationContext ctx;
	@Resource
	private ILoggerService loggerService;
	@Resource
	private LogAdvice logAdvice;
	@Resource(name = "account")
	private LoginAccountAdapter account;

	/**
	 * Static because JUnit creates a new instance for each test, while the formats must be saved
	 * only once before the first interception caches them.
	 */
	private static boolean formatsSaved;

	@Before
	public void setUp() {
		// Code that looks up beans through InitServletBase needs this test context.
		InitServletBase.context = ctx;
		if (!formatsSaved) {// 格式在第一次拦截时载入缓存
			format("login", "'login ' + p1.loginName + '@' + p0 + ' as ' + r.name");
			format("logout", "'logout'");
			formatsSaved = true;
		}
	}

	/**
	 * Binds a format to a LoginAccountAdapter method, using the method name as operator type and
	 * "account" as module; the first test reads both back.
	 */
	private LogFormat format(String method, String format) {
		LogFormat f = new LogFormat();
		f.setClassName(LoginAccountAdapter.class.getName());
		f.setMethodName(method);
		f.setFormat(format);
		f.setOperatorType(method);
		f.setModuleName("account");
		return loggerService.saveLogFormat(f);
	}

	private static SimpleUserView user(String id, String loginName, String name) {
		SimpleUserView u = new SimpleUserView();
		u.setAccountId(id);
		u.setLoginName(loginName);
		u.setName(name);
		return u;
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds in all, for a log with this method and
	 * operator id.
	 */
	private Logger await(String method, String operatorId) throws InterruptedException {
		Logger example = new Logger();
		example.setOperatorMethod(method);
		example.setOperatorId(operatorId);
		for (int i = 0; i < 100; i++) {
			List<Logger> found = loggerService.getLoggersByExample(example, 10, 1);
			if (!found.isEmpty()) {
				return found.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no log of " + method + " by " + operatorId);
	}

	/**
	 * Reads the enqueue statistics of the queue on the embedded broker registered as "localhost";
	 * it gives 0 while the queue does not exist yet.
	 */
	private static long enqueued() throws Exception {
		Destination queue = BrokerRegistry.getInstance().lookup("localhost").getRegionBroker().getDestinationMap()
				.get(new ActiveMQQueue("framework.logger.queue"));
		return queue == null ? 0 : queue.getDestinationStatistics().getEnqueues().getCount();
	}

	@Test
	public void loggedCallLandsInDatabase() throws Exception {
		account.login("10.0.0.1", user("u1", "zs", "张三"));
		Logger log = await("login", "u1");
		// Several fields are joined into one string so a single assert checks operator name, IP,
		// module, log type 2, and the class name with ".java" appended.
		assertEquals("login zs@10.0.0.1 as 张三", log.getContent());
		assertEquals("张三 10.0.0.1 account 2 " + LoginAccountAdapter.class.getName() + ".java", log.getOperatorName() + " "
				+ log.getOperatorIP() + " " + log.getModule() + " " + log.getLogType() + " " + log.getOperatorClass());
	}

	@Test
	public void loggedCallGoesOverJms() throws Exception {
		// The count is taken before the call, so only this test's message is measured.
		long before = enqueued();
		// Switches to JMS; the finally block restores database mode because the advice bean is
		// shared with the other tests through the cached context.
		logAdvice.setIsDb(false);
		try {
			account.login("10.0.0.2", user("u2", "ls", "李四"));
			assertEquals("login ls@10.0.0.2 as 李四", await("login", "u2").getContent());
		} finally {
			logAdvice.setIsDb(true);
		}
		// Exactly one message went through the queue for this login.
		assertEquals(before + 1, enqueued());
	}

	@Test
	public void rulesReflectionScriptErrorAndLogoutBeforeCall() throws Exception {
		account.login("10.0.0.3", user("u3", "ww", "王五"));
		account.logout();
		assertEquals("王五", await("logout", "u3").getOperatorName());// 登出前用户仍在

		LogFormat reflect = new LogFormat();
		reflect.setFormat("{1.loginName}@{0} -> {r.name}");
		reflect.setParameterIndexs("0,1.loginName,r.name");
		SimpleUserView u = user("u4", "zl", "赵六");
		assertEquals("zl@10.0.0.4 -> 赵六", loggerService.getContent(reflect, new Object[] { "10.0.0.4", u }, u));

		LogFormat broken = new LogFormat();
		// An unbalanced script makes getContent return an error text starting "脚本解析错误:" instead of
		// throwing.
		broken.setFormat("'a' + (");
		assertTrue(loggerService.getContent(broken, new Object[0], null).startsWith("脚本解析错误:"));

		loggerService.setAccountAdapter(new LoginAccountAdapter());// 无登录用户: 操作人取自内容中的标记对
		Method login = LoginAccountAdapter.class.getMethod("login", String.class, SimpleUserView.class);
		// Runs on a pool thread with a ten second limit; the operator id is taken from between the
		// "loggerAccount" markers, so this content yields "u5".
		assertEquals("u5", CompletableFuture.supplyAsync(() -> loggerService.createLogger(login, broken,
				"loggerAccountu5loggerAccount saved loggerAccount")).get(10, TimeUnit.SECONDS).getOperatorId());
	}

	@Test
	public void administersLoggersAndFormats() {
		Logger a = logger("m1", "t1", "甲");
		logger("m1", "t2", "乙");
		logger("m2", "t3", "丙五");
		Logger patch = new Logger();
		patch.setId(a.getId());
		patch.setOperatorName("甲一");
		loggerService.updateLogger(patch);// 只复制非空属性
		// The module was left null in the patch, so it keeps "m1".
		assertEquals("m1", loggerService.getLoggerDAO().get(a.getId()).getModule());

		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("module", "m1");
		params.put("operatorName", "%五%");
		params.put("operatorType", "t1,t3");
		// Page size 1 with an operatorName ordering: the total counts every match, while the
		// results hold only the first page.
		PaginationObject<Logger> page = loggerService.getLoggerPaginationObjectByParams4HQL(params,
				new PaginationParam(1, 1, IBaseDAO.Order.create("operatorName", false)));
		assertEquals(2, page.getTotalCount());
		assertEquals("甲一", page.getResults().get(0).getOperatorName());

		logAt("op", 1000);
		Logger newer = logAt("op", 2000);
		logAt("other", 3000);
		// Matches on both class and method, so the "other" row is excluded, leaving two.
		assertEquals(2, loggerService.getLoggersList("a.B.java", "op").size());
		// The latest operatorTime wins: 2000 beats 1000.
		assertEquals(newer.getId(), loggerService.getLastLoggersByMethod("a.B.java", "op").getId());
		// No match gives null, not an exception.
		assertNull(loggerService.getLastLoggersByMethod("a.B.java", "none"));

		LogFormat f = format("admin", "'x'");
		// The module is changed after the save, so the "admin%" filter below matches only if
		// updateLogFormat stored the change.
		f.setModuleName("admin-module");
		loggerService.updateLogFormat(f);
		params.clear();
		params.put("moduleName", "admin%");
		// The stored type is "admin" and "adm" still matches, so this filter is not an exact
		// comparison.
		params.put("operatorType", "adm");
		assertEquals(1, loggerService.getLogFormatPaginationObjectByParams4HQL(params, new PaginationParam(10, 1)).getTotalCount());
		List<LogFormat> formats = loggerService.getLogFormatByClassAndMethodName(LoginAccountAdapter.class.getName(), "admin");
		assertEquals(1, formats.size());
		assertEquals(f.getId(), formats.get(0).getId());
	}

	/**
	 * Saves a logger with only module, type and name set, for the administration queries.
	 */
	private Logger logger(String module, String type, String name) {
		Logger l = new Logger();
		l.setModule(module);
		l.setOperatorType(type);
		l.setOperatorName(name);
		loggerService.saveLogger(l);
		return l;
	}

	/**
	 * A fixed class name and timestamp make the "last by method" ordering predictable.
	 */
	private Logger logAt(String method, long time) {
		Logger l = new Logger();
		l.setOperatorClass("a.B.java");
		l.setOperatorMethod(method);
		l.setOperatorTime(new Date(time));
		loggerService.saveLogger(l);
		return l;
	}
}

/*
 * Runs the CacheUtils add, replace and get checks with frameworkCacheManger defined as a
 * RedisCacheManager that talks to a local redis server.
 */
package framework.basic.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.common.cache.InitServletBase;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 缓存存取: frameworkCacheManger 换为 RedisCacheManager, 连本机 redis-server(端口见 framework.properties)
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:redis-cache-manager.xml")
public class RedisCacheTest {

	@Resource
	private ApplicationContext ctx;

	@Test
	public void addsAndGetsValuesThroughRedis() {
		// The static context is set before any CacheUtils call, so the static helpers see this
		// test's beans.
		InitServletBase.context = ctx;
		RedisCacheManager manager = (RedisCacheManager) ctx.getBean("frameworkCacheManger");
		// The redis server outlives the test run, so the key is removed first to make the null
		// check start from nothing.
		manager.removeCache("redis.text");
		assertNull(CacheUtils.getChacheValue("redis.text"));
		CacheUtils.addChacheValue("redis.text", "one");
		CacheUtils.addChacheValue("redis.text", "two");
		assertEquals("two", CacheUtils.getChacheValue("redis.text"));
		assertNull(CacheUtils.getChacheValue("redis.none"));
		// geNames reports the cache name that the adds created.
		assertTrue(manager.geNames().contains("redis.text"));
	}
}

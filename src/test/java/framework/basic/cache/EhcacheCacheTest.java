/*
 * Checks CacheUtils against the ehcache-backed frameworkCacheManger of the main application
 * context. A second add replaces the first value, unknown names give null, and getCache4Like
 * matches caches by name prefix.
 */
package framework.basic.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.common.cache.InitServletBase;

import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 缓存存取: Web应用默认的 frameworkCacheManger(ehcache); 按名称前缀取缓存
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class EhcacheCacheTest {

	@Resource
	private ApplicationContext ctx;

	@Test
	public void addsAndGetsValuesThroughEhcache() {
		// The static context is set before any CacheUtils call, so the static helpers see this
		// test's beans.
		InitServletBase.context = ctx;
		assertTrue(ctx.getBean("frameworkCacheManger") instanceof EhcaheCacheManager);
		CacheUtils.addChacheValue("eh.text", "one");
		CacheUtils.addChacheValue("eh.text", "two");
		assertEquals("two", CacheUtils.getChacheValue("eh.text"));
		assertNull(CacheUtils.getChacheValue("eh.none"));

		CacheUtils.addChacheValue("greeting", "hello");
		CacheUtils.addChacheValue("answer", "42");
		CacheManager manager = (CacheManager) ctx.getBean("frameworkCacheManger");
		// Only greeting starts with gre, so answer is left out and the single match holds hello.
		List<Cache> like = manager.getCache4Like("gre");
		assertEquals(1, like.size());
		assertEquals("hello", like.get(0).get("greeting").getValue());
		// Hibernate 的查询缓存区(default-*)在同一 ehcache 中, 不是框架缓存
		assertTrue(manager.getCache4Like("default").isEmpty());
		// Unknown names give null both on get and on remove.
		assertNull(manager.getCache("eh.none"));
		assertNull(manager.removeCache("eh.none"));
	}
}

/*
 * Runs a database-configured scheduled job end to end in the Spring test context. A
 * StrategyConfiger with one JobConfig is saved and TaskJobInitCache schedules it. Each run reads
 * rows through the SQL source, keeps those that pass the judge expression and calls the drive
 * method with the map it builds. The drive method targets the JOB queue, registered as bean
 * jobProbe, so the test can wait for the call. A second test checks only the $result rewrite done
 * by Strategy.makeResult.
 */
package framework.basic.task;

import static org.junit.Assert.assertEquals;

import framework.basic.task.domain.JobConfig;
import framework.basic.task.domain.StrategyConfiger;
import framework.basic.task.event.Strategy;
import framework.basic.task.job.TaskJobInitCache;
import framework.common.cache.InitServletBase;
import framework.common.dao.adapter.IGenericBaseDAO;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 定时任务: 启动时调度 JobConfig, 数据源(SQL:前缀)取行, 判断策略筛选, 经总线驱动 Bean 方法
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class TaskJobTest {

	/** 驱动策略调用的 Bean(jobProbe.add): 收到的参数 */
	private static final BlockingQueue<Map<String, Object>> JOB = new LinkedBlockingQueue<Map<String, Object>>();

	@Resource
	private ApplicationContext ctx;

	@Resource
	private IGenericBaseDAO genericBaseDAO;

	@Before
	public void setUp() {
		// Points the static InitServletBase.context at this context before anything reads it. The
		// registration is guarded because the Spring test context is reused across test methods,
		// and registerSingleton throws for a name that is already bound.
		InitServletBase.context = ctx;
		if (!ctx.containsBean("jobProbe")) {
			((ConfigurableApplicationContext) ctx).getBeanFactory().registerSingleton("jobProbe", JOB);
		}
	}

	@Test
	public void configuredJobRunsFromTheStart() throws Exception {
		JobConfig job = new JobConfig();
		job.setName("codes");
		// Cron expression with a seconds field that fires every second, so the first run comes
		// soon after scheduling.
		job.setCronExpression("0/1 * * * * ?");
		StrategyConfiger s = new StrategyConfiger();
		// 根下两行: 业务状态(order 1), 表单类型(order 2); 只留后者
		s.setDriveSource("SQL:select name, mark from pub_code where parent_id = 'root' order by order_no");
		s.setJudgeStrategy("$result.mark == \"pub_formType\"");
		s.setDriveStrategy("{name:$result.name, mark:$result.mark}");
		s.setDriveStrategyMethod("jobProbe.add");
		s.getJobConfig().add(job);
		genericBaseDAO.save(s);
		// Ensures this is the only stored strategy, so the map received below can only come from
		// it.
		assertEquals(1, StrategyConfiger.getAll().size());

		new TaskJobInitCache().init(null);
		// Waits up to 20 seconds. On timeout parmap is null and the next line fails with a
		// NullPointerException.
		Map<String, Object> parmap = JOB.poll(20, TimeUnit.SECONDS);
		assertEquals("表单类型", parmap.get("name"));
		assertEquals("pub_formType", parmap.get("mark"));
	}

	@Test
	public void rewritesResultFieldsWithUnderscoreAndAtTheEnd() throws Exception {
		assertEquals("result.get(\"order_no\") > 1 && 2 < result.get(\"order_no\")",
				new Strategy().makeResult("$result.order_no > 1 && 2 < $result.order_no"));
	}
}

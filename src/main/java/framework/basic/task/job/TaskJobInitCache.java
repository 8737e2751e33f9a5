/*
 * Startup hook that turns stored job configurations into Quartz schedules. For each configuration
 * not disabled, it loads the linked strategies and puts them into the job data map under
 * strategyConfigerlist. It then schedules a TaskJob with a cron trigger, both keyed by the
 * configuration id. The three Spring beans it fetches must be available when init runs.
 */
package framework.basic.task.job;

import framework.basic.task.domain.JobConfig;
import framework.basic.task.domain.StrategyConfiger;
import framework.basic.task.service.ITaskQuartzService;
import framework.common.cache.InitCache;
import framework.common.dao.extend.ISQLSupportDAO;
import framework.common.exception.FrameworkException;
import framework.web.InitServlet;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 启动时调度定时任务: 每个启用的 JobConfig 按其 cron 表达式调度一个 TaskJob, JobDataMap 的 strategyConfigerlist 为它的策略
 */
public class TaskJobInitCache implements InitCache {

	private static final Logger logger = LoggerFactory.getLogger(TaskJobInitCache.class);

	/**
	 * One group holds every job and trigger key, so the configuration id alone must be unique.
	 */
	private static final String GROUP = "jobConfig";

	@Override
	public void init(ServletContext context) throws FrameworkException {
		ITaskQuartzService taskQuartzService = (ITaskQuartzService) InitServlet.getBean("taskQuartzService");
		ISQLSupportDAO sQLSupportDAO = (ISQLSupportDAO) InitServlet.getBean("sQLSupportDAO");
		Scheduler scheduler = (Scheduler) InitServlet.getBean("quartzScheduler");
		try {
			for (JobConfig jobConfig : taskQuartzService.getAllJobConfig()) {
				// Only an explicit false skips a configuration; a null enabled flag is still
				// scheduled.
				if (Boolean.FALSE.equals(jobConfig.getEnabled())) {
					continue;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", jobConfig.getId());
				// Strategies are fetched here and stored in the job data, possibly as an empty
				// list.
				List<StrategyConfiger> strategyConfigerlist = sQLSupportDAO.findListByQueryString(
						"select s from StrategyConfiger s join s.jobConfig j where j.id = :id", params);
				JobDataMap dataMap = new JobDataMap();
				dataMap.put("strategyConfigerlist", strategyConfigerlist);
				JobDetail job = JobBuilder.newJob(TaskJob.class).withIdentity(jobConfig.getId(), GROUP)
						.usingJobData(dataMap).build();
				// The trigger uses the same key as its job, and the cron string from the
				// configuration is parsed at this point.
				Trigger trigger = TriggerBuilder.newTrigger().withIdentity(jobConfig.getId(), GROUP)
						.withSchedule(CronScheduleBuilder.cronSchedule(jobConfig.getCronExpression())).build();
				// 重复启动时替换同名任务
				scheduler.scheduleJob(job, Collections.singleton(trigger), true);
				logger.info("定时任务: " + jobConfig.getName() + " (" + jobConfig.getCronExpression() + "), 策略 "
						+ strategyConfigerlist.size() + " 个");
			}
		} catch (SchedulerException e) {
			// Only scheduler errors are wrapped; any other runtime failure propagates, and jobs
			// scheduled in earlier iterations stay scheduled.
			throw new FrameworkException("framework-000", e);
		}
	}
}

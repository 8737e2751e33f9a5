/*
 * Service contract for loading all stored scheduled-job configurations.
 */
package framework.basic.task.service;

import framework.basic.task.domain.JobConfig;

import java.util.List;

/**
 * @description定时任务业务类
 */
public interface ITaskQuartzService {
	public List<JobConfig> getAllJobConfig();
}

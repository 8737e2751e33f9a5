/*
 * Serves job configurations by listing every record through the DAO. It also subscribes to the
 * "pollingDataChange" bus channel that TaskJob's rule threads send on, and runs the job executer
 * carried by each event.
 */
package framework.basic.task.service.impl;

import framework.basic.task.dao.IJobConfigDAO;
import framework.basic.task.domain.JobConfig;
import framework.basic.task.event.Event;
import framework.basic.task.service.ITaskQuartzService;

import java.util.List;

import javax.annotation.Resource;

import org.rribbit.Listener;
import org.springframework.stereotype.Service;

/**
 * @description定时任务业务类
 */
@Service
public class TaskQuartzService implements ITaskQuartzService {
	@Resource
	private IJobConfigDAO jobConfigDAO;

	public List<JobConfig> getAllJobConfig() {
		return jobConfigDAO.list(null);
	}
	
	//总线接收 pollingDataChange 事件并执行任务
	@Listener(hint = "pollingDataChange")
	public void listener(Event event)  throws Exception{
		// Exceptions from run are thrown out of the listener rather than handled here.
		event.getJobExecuter().run();
	}
}

/*
 * Runs as a Quartz job that, on each firing, reads a list of StrategyConfiger records from the
 * job's data map and turns each record into a JobExecuter made of a drive source, a judge strategy
 * and a drive strategy. Each executer is handed to a RuleThread on a static cached thread pool, so
 * strategies run concurrently. A RuleThread runs the drive source's pick-up engine and treats its
 * result as a list of row maps. For each row it sets the row on both strategies, stores the judge
 * engine's result on the drive strategy and sends the Event on the "pollingDataChange" bus
 * channel. Static helpers also call a bean method by reflection and lazily create a Groovy script
 * engine.
 */
package framework.basic.task.job;

import framework.basic.task.domain.StrategyConfiger;
import framework.basic.task.event.DriveSource;
import framework.basic.task.event.DriveStrategy;
import framework.basic.task.event.Event;
import framework.basic.task.event.JobExecuter;
import framework.basic.task.event.JudgeStrategy;
import framework.common.exception.FrameworkRuntimeException;
import framework.web.InitServlet;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.apache.commons.beanutils.MethodUtils;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.rribbit.RequestResponseBus;
import org.springframework.scheduling.quartz.QuartzJobBean;

//具体要做任务
public class TaskJob extends QuartzJobBean {
	/**
	 * Looked up again for every row by the rule threads; all RuleThreads of one TaskJob instance
	 * write this same field.
	 */
	private RequestResponseBus requestResponseBus;
	private  Map<String, String> ruleMap = new HashMap<String, String>();
	/**
	 * Static, so every TaskJob instance and every firing share this pool; a cached pool starts new
	 * threads as needed and reuses idle ones.
	 */
	public static ExecutorService pool = Executors.newCachedThreadPool(); // 返回一个可根据实际情况调整线程池中线程的数量的线程池
	public void getCount(Object start,Object end){
		System.out.println("getCount:"+start+"----"+end);
	}
	public Boolean returnTrue(){
		return true;
	}
	/**
	 * @description 调用类方法
	 */
	public static void invokeMethod(String serviceObject,String method,Object[] args){
		try {
			// The bean is fetched by name, and MethodUtils picks a method whose parameter types
			// are compatible with the argument types; any return value is discarded.
			MethodUtils.invokeMethod(InitServlet.getBean(serviceObject), method,args);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new FrameworkRuntimeException("framework-000", serviceObject + "." + method + "调用失败: " + e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new FrameworkRuntimeException("framework-000", serviceObject + "." + method + "调用失败: " + e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// Reports the exception thrown inside the invoked method rather than the reflection
			// wrapper.
			throw new FrameworkRuntimeException("framework-000", serviceObject + "." + method + "调用失败: " + e.getTargetException());
		}
	}

	/**
	 * Replaced on each firing by executeInternal before createTask reads it.
	 */
	public List<StrategyConfiger> strategyConfigerlist = null;
	public static ScriptEngine scriptEngine;
	//创建任务
	public void createTask(){
		// Null when the job data map has no "strategyConfigerlist" entry; then nothing is
		// submitted.
		if(strategyConfigerlist != null){
			//循环创建所有策略
			for(StrategyConfiger strategyConfiger:strategyConfigerlist){
				DriveSource driveSource = new DriveSource();
				driveSource.setContent(strategyConfiger.getDriveSource());
				driveSource.setKeyword(strategyConfiger.getDriveSourceKeyword());
				JudgeStrategy judgeStrategy = new JudgeStrategy();
				judgeStrategy.setContent(strategyConfiger.getJudgeStrategy());
				judgeStrategy.setKeyword(strategyConfiger.getJudgeStrategyKeyword());
				DriveStrategy driveStrategy = new DriveStrategy();
				driveStrategy.setContent(strategyConfiger.getDriveStrategy());
				driveStrategy.setKeyword(strategyConfiger.getDriveStrategyKeyword());
				driveStrategy.setDriveStrategyMethod(strategyConfiger.getDriveStrategyMethod());
				JobExecuter jobExecuter = new JobExecuter();
				jobExecuter.setDriveStrategy(driveStrategy);
				jobExecuter.setJudgeStrategy(judgeStrategy);
				jobExecuter.setDriveSource(driveSource);
				
				//启动线程执行
				RuleThread r = new RuleThread();
				// Each strategy gets its own runnable, so one slow or failing strategy does not
				// hold up the others.
				r.jobExecuter = jobExecuter;
				pool.execute(r); //将要执行的目标放入该线程池中
			}
	    }
	}
	
	/**
	 * Extends Thread but is only passed to the pool as a Runnable, so run executes on a pool
	 * thread.
	 */
	public class RuleThread extends Thread{
		public JobExecuter jobExecuter;
		public void run() {
			try {
				Event event = new Event();
				Object result = jobExecuter.getDriveSource().runPickUpEngine();
				event.driveSourceResult= result;
				// Unchecked cast: if the engine returns something other than a List, the
				// ClassCastException is caught below and this strategy's run ends.
				List<Map> list = (List<Map>) result;
				for(int i=0;i<list.size();i++){
					// Re-initialised on every row with the same judge, drive and source objects,
					// so each send carries the state set for the current row.
					event.initJobExecuter(jobExecuter.getJudgeStrategy(),jobExecuter.getDriveStrategy(),jobExecuter.getDriveSource());
					//获取事件
					event.getJobExecuter().getJudgeStrategy().setResult(list.get(i));
					//事件执行获取跟事件有关的键与驱动结果
					event.getJobExecuter().getDriveStrategy().setResult(list.get(i));
					//事件执行以后结果放置到驱动策略根据该结果执行动作
					event.getJobExecuter().getDriveStrategy().setJudge(event.getJobExecuter().getJudgeStrategy().runJudgeEngine());
					//总线转换任务
					requestResponseBus = (RequestResponseBus)InitServlet.getBean("requestResponseBus");
					// The event goes to listeners hinted "pollingDataChange", such as
					// TaskQuartzService.listener, which runs the event's job executer.
					requestResponseBus.send("pollingDataChange",new Object[]{event});
				}
			} catch (Exception e) {
				// A failure on any row stops the remaining rows of this strategy only; the
				// exception is printed, not rethrown.
				e.printStackTrace();
			}
		}
	}
	
	public Map<String, String> getRuleMap() {
		return ruleMap;
	}
	public void setRuleMap(Map<String, String> ruleMap) {	
		this.ruleMap = ruleMap;
	}
	public static ScriptEngine getScriptEngine() {
		// Created on the first call and reused afterwards; if no engine named "groovy" is
		// registered, getEngineByName returns null and the next call tries again.
		if(scriptEngine==null){
			ScriptEngineManager factory = new ScriptEngineManager();
			scriptEngine = factory.getEngineByName("groovy");
		}
		return scriptEngine;
	}
	@Override
	protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
		JobDataMap dataMap = context.getJobDetail().getJobDataMap();
		// Unchecked cast from the job data; a missing key yields null, which createTask treats as
		// no strategies.
		strategyConfigerlist = (List<StrategyConfiger>)dataMap.get("strategyConfigerlist");
		//对数据进行计算
		createTask();
	}
}

/*
 * Event ties a type, an optional parent event and the drive-source result to the strategies that
 * handle it. initJobExecuter wires a single JobExecuter with the judge strategy, drive strategy
 * and drive source, and gives it a back-reference to this event.
 */
package framework.basic.task.event;

/**
 * 事件
 */
public class Event {

	/**
	 * 数据变化
	 */
	public static final String DATA_CHANGE = "dataChange";

	/**
	 * 轮询数据变化
	 */
	public static final String POLLING_DATA_CHANGE = "pollingDataChange";

	public Object driveSourceResult;

	public DriveSource driveSource;

	public JudgeStrategy judgeStrategy;

	private JobExecuter jobExecuter;

	public String type;

	public Event parent;

	public JudgeStrategy getJudgeStrategy() {
		return judgeStrategy;
	}

	public void setJudgeStrategy(JudgeStrategy judgeStrategy) {
		this.judgeStrategy = judgeStrategy;
	}

	public JobExecuter getJobExecuter() {
		return jobExecuter;
	}

	/**
	 * Only the first call creates the executor. Later calls update the event's judge strategy and
	 * drive source, but leave the executor, including its drive strategy, unchanged.
	 */
	public void initJobExecuter(JudgeStrategy judgeStrategy,
			DriveStrategy driveStrategy, DriveSource driveSource) {
		this.judgeStrategy = judgeStrategy;
		this.driveSource = driveSource;
		if (this.jobExecuter == null) {
			this.jobExecuter = new JobExecuter();
			this.jobExecuter.setDriveStrategy(driveStrategy);
			this.jobExecuter.setJudgeStrategy(judgeStrategy);
			this.jobExecuter.setDriveSource(driveSource);
			this.jobExecuter.event = this;
		}
	}
}

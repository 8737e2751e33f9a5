/*
 * Runs a task by calling the drive strategy's action when its judge flag allows it. It also holds
 * the judge strategy, drive source and owning event for code that needs them.
 */
package framework.basic.task.event;

/**
 * 任务执行器
 * 
 */
public class JobExecuter {

	private DriveStrategy driveStrategy;

	private JudgeStrategy judgeStrategy;

	private DriveSource driveSource;

	public Event event;

	/**
	 * 执行事件
	 */
	public void run() throws Exception {
		// Only the drive strategy's own Boolean flag is checked here; the judge strategy is not
		// evaluated. A null flag fails on unboxing, and the drive strategy must be set first.
		if (getDriveStrategy().getJudge()) {
			getDriveStrategy().runDoEngine();
		}
	}

	public DriveStrategy getDriveStrategy() {
		return driveStrategy;
	}

	public void setDriveStrategy(DriveStrategy driveStrategy) {
		this.driveStrategy = driveStrategy;
	}

	public JudgeStrategy getJudgeStrategy() {
		return judgeStrategy;
	}

	public void setJudgeStrategy(JudgeStrategy judgeStrategy) {
		this.judgeStrategy = judgeStrategy;
	}

	public DriveSource getDriveSource() {
		return driveSource;
	}

	public void setDriveSource(DriveSource driveSource) {
		this.driveSource = driveSource;
	}

}

/*
 * Persisted scheduled-job definition holding a name, a cron expression and an enabled flag.
 * TaskJobInitCache reads every row at startup and schedules a job for each one not explicitly
 * disabled.
 */
package framework.basic.task.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 定时任务配置: 名称、cron表达式、是否启用; 由 StrategyConfiger.jobConfig 关联(pub_jobconfig_taskpolicy)
 */
@Entity
@Table(name = "pub_jobconfig")
public class JobConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Same generator as the messages; the id also serves as the job and trigger name within the
	 * jobConfig group.
	 */
	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 任务名称 */
	@Column(name = "name")
	private String name;

	/** cron 表达式 */
	@Column(name = "cron_expression")
	private String cronExpression;

	/** 是否启用 */
	@Column(name = "enabled")
	private Boolean enabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	/**
	 * Null counts as enabled, because the startup loop skips a job only when this is
	 * Boolean.FALSE.
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}

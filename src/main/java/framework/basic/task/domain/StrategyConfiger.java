/*
 * JPA entity for the PUB_Strategy_CONFIG table that stores one task policy as text. It holds three
 * pairs of content and keyword values (drive source, judge strategy and drive strategy) plus a
 * drive-strategy method name. It links many-to-many to JobConfig through a join table. A static
 * finder loads every row through the SQL support DAO, which it takes from the web application's
 * Spring context.
 */
package framework.basic.task.domain;

import framework.common.dao.extend.ISQLSupportDAO;
import framework.common.tools.template.annotation.BeanChName;
import framework.common.tools.template.annotation.ChName;
import framework.web.InitServlet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;

@SuppressWarnings("rawtypes")
@Entity
@BeanChName(alias = "")
@Table(name = "PUB_Strategy_CONFIG")

public class StrategyConfiger implements Serializable {
	/**
	 * Each content column here has a matching *_KEYWORD column, so the content text and its
	 * keyword are stored as separate strings.
	 */
	@Column(name = "drive_Source")
	@ChName(alias = "")
	private String driveSource;
	@Column(name = "judge_Strategy")
	@ChName(alias = "")
	private String judgeStrategy;
	@Column(name = "JUDGE_Strategy_KEYWORD")
	@ChName(alias = "")
	private String judgeStrategyKeyword;
	@Column(name = "drive_Source_KEYWORD")
	@ChName(alias = "")
	private String driveSourceKeyword;

	/**
	 * Primary key filled in by the generator registered as system-uuid (the UUIDGenerator class
	 * named in the annotation) when the entity is persisted.
	 */
	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid", strategy = GenerationType.AUTO)
	@Column(name = "ID")
	@ChName(alias = "")
	private String id;

	@Column(name = "drive_Strategy_Keyword")
	@ChName(alias = "")
	private String driveStrategyKeyword;

	@Column(name = "drive_Strategy")
	@ChName(alias = "")
	private String driveStrategy;

	@Column(name = "DRIVE_STRATEGY_METHOD")
	@ChName(alias = "")
	private String driveStrategyMethod;

	/**
	 * This side owns the join table: taskpolicy_id holds this entity's id and jobconfig_id holds
	 * the JobConfig id. Persist and merge cascade to linked JobConfig rows but removal does not.
	 * Because the set is lazy, it must be read while the Hibernate session is still open.
	 */
	@ManyToMany(cascade = { CascadeType.PERSIST, CascadeType.MERGE }, fetch = FetchType.LAZY)
	@JoinTable(name = "pub_jobconfig_taskpolicy", inverseJoinColumns = @JoinColumn(name = "jobconfig_id"), joinColumns = @JoinColumn(name = "taskpolicy_id"))
	private Set<JobConfig> jobConfig = new HashSet<JobConfig>();

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Version
	@Transient
	private Long version = null;

	/**
	 * 返回所有策略配置
	 */
	public static List<StrategyConfiger> getAll() {
		// InitServlet.context is only available after the web application has started; until then
		// the method returns null rather than an empty list, so callers must check for null.
		if (InitServlet.context != null) {
			ISQLSupportDAO sQLSupportDAO = (ISQLSupportDAO) InitServlet.context.getBean("sQLSupportDAO");

			// HQL over the entity name with no conditions and an empty parameter map, so it
			// returns every stored policy in no defined order.
			List<StrategyConfiger> result = sQLSupportDAO.findListByQueryString("" + " from StrategyConfiger ",
					new HashMap());
			return result;
		}
		return null;
	}

	public String getDriveSource() {
		return driveSource;
	}

	public void setDriveSource(String driveSource) {
		this.driveSource = driveSource;
	}

	public String getJudgeStrategy() {
		return judgeStrategy;
	}

	public void setJudgeStrategy(String judgeStrategy) {
		this.judgeStrategy = judgeStrategy;
	}

	public String getJudgeStrategyKeyword() {
		return judgeStrategyKeyword;
	}

	public void setJudgeStrategyKeyword(String judgeStrategyKeyword) {
		this.judgeStrategyKeyword = judgeStrategyKeyword;
	}

	public String getDriveSourceKeyword() {
		return driveSourceKeyword;
	}

	public void setDriveSourceKeyword(String driveSourceKeyword) {
		this.driveSourceKeyword = driveSourceKeyword;
	}

	public String getDriveStrategyKeyword() {
		return driveStrategyKeyword;
	}

	public void setDriveStrategyKeyword(String driveStrategyKeyword) {
		this.driveStrategyKeyword = driveStrategyKeyword;
	}

	public String getDriveStrategy() {
		return driveStrategy;
	}

	public void setDriveStrategy(String driveStrategy) {
		this.driveStrategy = driveStrategy;
	}

	public String getDriveStrategyMethod() {
		return driveStrategyMethod;
	}

	public void setDriveStrategyMethod(String driveStrategyMethod) {
		this.driveStrategyMethod = driveStrategyMethod;
	}

	public Set<JobConfig> getJobConfig() {
		return jobConfig;
	}

	/**
	 * Replaces the whole collection reference rather than changing the current set in place.
	 */
	public void setJobConfig(Set<JobConfig> jobConfig) {
		this.jobConfig = jobConfig;
	}

}

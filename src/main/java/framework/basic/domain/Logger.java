/*
 * Maps one exception or operation log entry to pub_logger. It records who acted (account, name,
 * unit, IP), which class and method were intercepted, what was done and when. Entries are sent as
 * JMS messages through LogMessageProducer and not saved directly by the caller. Nothing here
 * checks that logType holds one of the documented values.
 */
package framework.basic.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 日志: logType 1 异常日志, 2 操作日志
 */
@Entity
@Table(name = "pub_logger")
public class Logger implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 操作人所属单位ID */
	@Column(name = "operator_org_id")
	private String operatorOrgId;

	/** 操作人所属单位名称 */
	@Column(name = "operator_org_name")
	private String operatorOrgName;

	/** 操作人账号ID */
	@Column(name = "operator_id")
	private String operatorId;

	/** 操作人姓名 */
	@Column(name = "operator_name")
	private String operatorName;

	/** 操作人IP */
	@Column(name = "operator_ip")
	private String operatorIP;

	/** 日志内容 */
	@Lob
	@Basic(fetch = FetchType.EAGER)
	@Column(name = "content")
	private String content;

	/** 被拦截的类(xxx.java) */
	@Column(name = "operator_class")
	private String operatorClass;

	/** 被拦截的方法 */
	@Column(name = "operator_method")
	private String operatorMethod;

	/** 操作类型 */
	@Column(name = "operator_type")
	private String operatorType;

	/** 模块 */
	@Column(name = "module")
	private String module;

	/** 操作时间 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "operator_time")
	private Date operatorTime;

	/** 日志类型 */
	@Column(name = "log_type")
	private String logType;

	/**
	 * Null while the entry travels over JMS. It is generated only when the receiving side persists
	 * it.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOperatorOrgId() {
		return operatorOrgId;
	}

	public void setOperatorOrgId(String operatorOrgId) {
		this.operatorOrgId = operatorOrgId;
	}

	public String getOperatorOrgName() {
		return operatorOrgName;
	}

	public void setOperatorOrgName(String operatorOrgName) {
		this.operatorOrgName = operatorOrgName;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	/**
	 * Kept as text, so IPv4 and IPv6 forms both fit without conversion.
	 */
	public String getOperatorIP() {
		return operatorIP;
	}

	public void setOperatorIP(String operatorIP) {
		this.operatorIP = operatorIP;
	}

	/**
	 * Mapped as a LOB with eager fetch, so long texts such as stack traces load with the row.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Holds the intercepted class as text. Together with operatorMethod it mirrors what a
	 * LogFormat rule matches on.
	 */
	public String getOperatorClass() {
		return operatorClass;
	}

	public void setOperatorClass(String operatorClass) {
		this.operatorClass = operatorClass;
	}

	public String getOperatorMethod() {
		return operatorMethod;
	}

	public void setOperatorMethod(String operatorMethod) {
		this.operatorMethod = operatorMethod;
	}

	public String getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(String operatorType) {
		this.operatorType = operatorType;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	/**
	 * Set by whoever builds the entry, so it is the time of the operation, not the time the
	 * message is stored.
	 */
	public Date getOperatorTime() {
		return operatorTime;
	}

	public void setOperatorTime(Date operatorTime) {
		this.operatorTime = operatorTime;
	}

	/**
	 * Stored as a string, so compare with "1" or "2" as text, not as numbers.
	 */
	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}
}

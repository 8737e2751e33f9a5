/*
 * Maps one portal portlet entry to pub_portlet, scoped by business system code and account id.
 * Several rows may share the same pair. PortletDAO.deletePortletList removes every row for one
 * pair in a single bulk statement. That lets an account's set for a system be cleared before new
 * entries are inserted.
 */
package framework.basic.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 门户 Portlet: 每个业务系统、每个账号各自一组
 */
@Entity
@Table(name = "pub_portlet")
@NamedQueries({
	// A bulk delete that skips entity lifecycle handling. Portlet objects already loaded in the
	// same session stay in memory after their rows are gone.
	@NamedQuery(name = "PortletDAO.deletePortletList", query = "delete from Portlet p where p.businessSystemCode = :businessSystemCode and p.accountId = :accountId")
})
public class Portlet implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 业务系统编码 */
	@Column(name = "business_system_code")
	private String businessSystemCode;

	/** 账号ID */
	@Column(name = "account_id")
	private String accountId;

	/** 创建时间 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusinessSystemCode() {
		return businessSystemCode;
	}

	public void setBusinessSystemCode(String businessSystemCode) {
		this.businessSystemCode = businessSystemCode;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	// Set by the code that builds the entry, not filled in by the mapping.
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

/*
 * Maps a user-defined form to pub_form. status moves the form between draft, published and void,
 * and formTypeId ties it to a dictionary code value. The form owns FormItem children through
 * formItems, but each FormItem holds the foreign key. Saving a Form therefore never writes item
 * rows: items must be saved themselves with their form field set.
 */
package framework.basic.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 自定义表单
 * <p>
 * status: 0 作废, 1 草稿, 2 发布(见 SystemVarConstants.STATUS_*); formTypeId 对应代码表中 pub_formType 下代码的 value。
 */
@Entity
@Table(name = "pub_form")
public class Form implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 表单名称 */
	@Column(name = "name")
	private String name;

	/** 标识(名称拼音首字母_时间戳) */
	@Column(name = "identifier")
	private String identifier;

	/** 状态 */
	@Column(name = "status")
	private Integer status;

	/** 表单类型 */
	@Column(name = "type")
	private Integer type;

	/** 表单分类(代码值) */
	@Column(name = "form_type_id")
	private String formTypeId;

	/** 发布后生成的页面地址 */
	@Column(name = "form_url")
	private String formURL;

	/** 版本号 */
	@Column(name = "version")
	private Integer version;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "record_date")
	private Date recordDate;

	/** 表单项 */
	@OneToMany(mappedBy = "form")
	private Set<FormItem> formItems = new HashSet<FormItem>();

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

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Holds 0, 1 or 2 as described on the class. Any other number is stored as given, since this
	 * setter does not check.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getFormTypeId() {
		return formTypeId;
	}

	public void setFormTypeId(String formTypeId) {
		this.formTypeId = formTypeId;
	}

	/**
	 * Filled once the form is published. It stays null for drafts.
	 */
	public String getFormURL() {
		return formURL;
	}

	public void setFormURL(String formURL) {
		this.formURL = formURL;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	/**
	 * The set is the inverse side of the mapping. Adding or removing FormItem objects here changes
	 * nothing in the database unless each item's form is set and the item is saved.
	 */
	public Set<FormItem> getFormItems() {
		return formItems;
	}

	/**
	 * Replacing the set does not detach old items in the database. Their form_id still points
	 * here.
	 */
	public void setFormItems(Set<FormItem> formItems) {
		this.formItems = formItems;
	}
}

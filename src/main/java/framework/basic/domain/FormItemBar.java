/*
 * Maps one selectable option of a form item to pub_form_item_bar, owning the form_item_id foreign
 * key. It also carries an operatorType that is never stored. Page submissions use that value to
 * say whether the option is to be added, changed or removed.
 */
package framework.basic.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 表单项选项
 */
@Entity
@Table(name = "pub_form_item_bar")
public class FormItemBar implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 所属表单项 */
	@ManyToOne
	@JoinColumn(name = "form_item_id")
	private FormItem formItem;

	/** 名称 */
	@Column(name = "name")
	private String name;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "record_date")
	private Date recordDate;

	/** 页面提交的操作类型: 1 添加, 2 修改, 3 删除(不入库) */
	@Transient
	private String operatorType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public FormItem getFormItem() {
		// This is the owning side. The form_item_id column follows this value when the option is
		// saved.
		return formItem;
	}

	public void setFormItem(FormItem formItem) {
		this.formItem = formItem;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	/**
	 * Not persisted, so it is null on every option loaded from the database and only has meaning
	 * on objects built from a submitted page.
	 */
	public String getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(String operatorType) {
		this.operatorType = operatorType;
	}
}

/*
 * Maps one field of a custom form to pub_form_item. It holds the form_id foreign key to its Form
 * and is the parent of FormItemBar options through formItemBars. Options, like items, carry their
 * own foreign key, so each side is persisted separately.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 表单项
 */
@Entity
@Table(name = "pub_form_item")
public class FormItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 所属表单 */
	@ManyToOne
	@JoinColumn(name = "form_id")
	private Form form;

	/** 标识, 形如 field1 */
	@Column(name = "identifier")
	private String identifier;

	/** 名称 */
	@Column(name = "name")
	private String name;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "record_date")
	private Date recordDate;

	/** 选项 */
	@OneToMany(mappedBy = "formItem")
	private Set<FormItemBar> formItemBars = new HashSet<FormItemBar>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Form getForm() {
		return form;
	}

	/**
	 * This is the owning side. The value set here, not Form.formItems, decides the form_id column
	 * on save.
	 */
	public void setForm(Form form) {
		this.form = form;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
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
	 * Inverse side mapped by FormItemBar.formItem. Changes to this set alone are not written.
	 */
	public Set<FormItemBar> getFormItemBars() {
		return formItemBars;
	}

	/**
	 * Setting a new set does not change which options rows in the database belong to this item.
	 */
	public void setFormItemBars(Set<FormItemBar> formItemBars) {
		this.formItemBars = formItemBars;
	}
}

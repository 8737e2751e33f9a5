/*
 * Maps one configuration key and its text value to pub_system_var. There is no id generator: the
 * key itself is the primary key and must be set before saving. Saving a second object with an
 * existing key targets that same row.
 */
package framework.basic.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 系统变量: 主键即变量键(如 upload.size), 由调用方指定
 */
@Entity
@Table(name = "pub_system_var")
public class SystemVar implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 变量键 */
	@Id
	@Column(name = "id", length = 128)
	private String id;

	/** 变量值 */
	@Column(name = "value", length = 2000)
	private String value;

	/** 分类 */
	@Column(name = "type")
	private String type;

	/** 名称 */
	@Column(name = "name")
	private String name;

	public String getId() {
		return id;
	}

	/**
	 * Must be set before persisting. It allows up to 128 characters, and the value column allows
	 * up to 2000.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Carries Code data between layers without the entity's persistence mapping. It mirrors every Code
 * property and adds parentId, so a caller can name a parent by id alone. Reading parentId falls
 * back to the id of the parent object when no id was set.
 */
package framework.basic.dto;

import framework.basic.domain.Code;

import java.io.Serializable;
import java.util.Date;

/**
 * 代码DTO, 属性名与 {@link Code} 一致, 另有 parentId
 */
public class CodeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	/** 父节点ID, 未设置时取 parent 的ID */
	private String parentId;

	/** 父节点 */
	private Code parent;

	private String name;

	private String mark;

	private String value;

	private String layerOrder;

	private Integer orderNo;

	private Boolean enabled;

	private Boolean isDefaultSelect = Boolean.FALSE;

	private Boolean onlyLeafSelect = Boolean.FALSE;

	private Date recordDate;

	private Date modifyDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * An explicit parentId wins over parent. With parentId "p1" set and a parent whose id is "p2",
	 * this returns "p1". With parentId unset it returns "p2", and it returns null when both are
	 * null.
	 */
	public String getParentId() {
		if (parentId == null && parent != null) {
			return parent.getId();
		}
		return parentId;
	}

	/**
	 * Setting null brings back the fallback to the parent object's id.
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Code getParent() {
		return parent;
	}

	public void setParent(Code parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLayerOrder() {
		return layerOrder;
	}

	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/** 未设置时视为 false */
	public Boolean getIsDefaultSelect() {
		// Returns false for a null field, so callers always get true or false.
		return Boolean.TRUE.equals(isDefaultSelect);
	}

	public void setIsDefaultSelect(Boolean isDefaultSelect) {
		this.isDefaultSelect = isDefaultSelect;
	}

	/**
	 * Unlike getIsDefaultSelect, this returns null unchanged if null was set.
	 */
	public Boolean getOnlyLeafSelect() {
		return onlyLeafSelect;
	}

	public void setOnlyLeafSelect(Boolean onlyLeafSelect) {
		this.onlyLeafSelect = onlyLeafSelect;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
}

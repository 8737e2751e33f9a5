/*
 * Maps one node of the code dictionary tree to pub_code. Each node links to its parent through
 * parent_id and also carries a layerOrder path string, so most named queries select subtrees by
 * prefix on layerOrder rather than by walking parent links. removeOtherDefSelect clears
 * isDefaultSelect on every child of one parent in a single update. Run it before setting a new
 * default to keep at most one default per parent. Deleting a subtree is one bulk delete by
 * layerOrder prefix. Bulk statements bypass entities already loaded in the session, so those stay
 * stale until reloaded.
 */
package framework.basic.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 代码(字典)树节点
 * <p>
 * layerOrder 为层次编码(每层4位), 子树即 layerOrder 以父节点 layerOrder 开头的节点。
 * enabled 以 1/0 整数存储, 原生SQL中 t.enabled = '1' 可用。
 * parent_id 不建外键约束, 以便按 layerOrder 一条语句删除整棵子树。
 */
@Entity
@Table(name = "pub_code")
@NamedQueries({
	// Queries using like take the caller's pattern as given, so wildcards must be in the
	// parameter. For example, getCodeTreeByLayer with "0001%" returns node 0001 and every
	// descendant such as 00010002. Ordering by layerOrder puts each parent before its children,
	// because a prefix sorts first.
	@NamedQuery(name = "codeDAO.getCodeAll", query = "from Code c order by c.layerOrder"),
	@NamedQuery(name = "codeDAO.getCodesByParentMark", query = "select c from Code c where c.parent.mark = :parentMark order by c.orderNo, c.layerOrder"),
	@NamedQuery(name = "codeDAO.getCodeTreeByMark", query = "from Code c where c.mark like :mark order by c.layerOrder"),
	@NamedQuery(name = "codeDAO.getCodeTreeByLayer", query = "from Code c where c.layerOrder like :layerOrder order by c.layerOrder"),
	@NamedQuery(name = "codeDAO.getCodesByLayerCode", query = "from Code c where c.layerOrder = :layerOrder"),
	@NamedQuery(name = "codeDAO.getCodeByMark", query = "from Code c where c.mark = :mark"),
	@NamedQuery(name = "codeDAO.getCodesByName", query = "from Code c where c.name like :name order by c.layerOrder"),
	@NamedQuery(name = "codeDAO.removeCodeTreeAllNodeByParentId", query = "delete from Code c where c.layerOrder like :layerOrder"),
	@NamedQuery(name = "removeOtherDefSelect", query = "update Code set isDefaultSelect = false where parent.id = :parentId")
})
public class Code implements Serializable {

	private static final long serialVersionUID = 1L;

	// Filled by the generator strategy on first persist. It is what parent_id in child rows refers
	// to.
	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 父节点 */
	@ManyToOne
	@JoinColumn(name = "parent_id", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
	private Code parent;

	/** 名称 */
	@Column(name = "name")
	private String name;

	/** 标识 */
	@Column(name = "mark")
	private String mark;

	/** 代码值 */
	@Column(name = "value")
	private String value;

	/** 层次编码 */
	@Column(name = "layer_order")
	private String layerOrder;

	/** 同级排序号 */
	@Column(name = "order_no")
	private Integer orderNo;

	/** 是否启用(1/0) */
	@Type(type = "numeric_boolean")
	@Column(name = "enabled")
	private Boolean enabled;

	/** 是否默认选中(同一父节点下只有一个) */
	@Column(name = "is_default_select")
	private Boolean isDefaultSelect = Boolean.FALSE;

	/** 是否只能选择叶子 */
	@Column(name = "only_leaf_select")
	private Boolean onlyLeafSelect = Boolean.FALSE;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "record_date")
	private Date recordDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modify_date")
	private Date modifyDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Code getParent() {
		return parent;
	}

	// Setting a parent does not update layerOrder. Callers must keep this node's layerOrder
	// starting with the parent's, or the prefix queries and the subtree delete will miss or
	// wrongly include it.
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

	// The value must extend the parent's layerOrder by one four-digit step. For example, a child
	// of 0001 is 00010001, 00010002 and so on.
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
		// Mapping is on the fields, so a NULL column still loads as a null field. Only callers
		// going through this getter see it as false.
		return Boolean.TRUE.equals(isDefaultSelect);
	}

	public void setIsDefaultSelect(Boolean isDefaultSelect) {
		this.isDefaultSelect = isDefaultSelect;
	}

	// Unlike getIsDefaultSelect, this returns null as-is if null was set.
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

/*
 * Serializable tree node of four string fields (id, name, parentId and type) with plain getters
 * and setters and no other behaviour.
 */
package framework.common.tree.domain;

import java.io.Serializable;

/**
 * 树节点模型
 */
public class TreeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String parentId;

	/** 节点类型 */
	private String type;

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

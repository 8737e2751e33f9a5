/*
 * Generic tree DAO that passes its entity class from getEntityClass to an injected
 * TreeDAONotGeneric and casts the untyped results back to T. setTreeDAONotGeneric has to be called
 * before any tree method, or the delegate is null.
 */
package framework.common.tree.dao.impl;

import framework.common.dao.impl.AbstractBaseDAO;
import framework.common.tree.dao.ITreeDAO;

import java.io.Serializable;
import java.util.List;

/**
 * 树形实体的通用DAO, 树操作委托给 TreeDAONotGeneric
 */
public abstract class AbstractTreeDAO<T, ID extends Serializable> extends AbstractBaseDAO<T, ID> implements ITreeDAO<T, ID> {

	private TreeDAONotGeneric treeDAONotGeneric;

	public void setTreeDAONotGeneric(TreeDAONotGeneric treeDAONotGeneric) {
		this.treeDAONotGeneric = treeDAONotGeneric;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getRoot() {
		return (T) treeDAONotGeneric.getRoot(getEntityClass());
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<T> getRootList() {
		// The raw List cast is unchecked; it holds only while the delegate returns instances of
		// the entity class it was given.
		return (List) treeDAONotGeneric.getRootList(getEntityClass());
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<T> getTreeListByParentId(ID parentId) {
		return (List) treeDAONotGeneric.getTreeListByParentId(getEntityClass(), parentId);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<T> getSubTreeList(ID parentId) {
		return (List) treeDAONotGeneric.getSubTreeList(getEntityClass(), parentId);
	}
}

package framework.common.tree.dao;

import framework.common.dao.IBaseDAO;

import java.io.Serializable;
import java.util.List;

/**
 * 树形实体DAO. 实体属性约定: parent(父节点), layerOrder(层次码, 每层4位), orderNo(同级序号)
 */
public interface ITreeDAO<T, ID extends Serializable> extends IBaseDAO<T, ID> {

	/**
	 * 根节点(parent 为空, 多个时取层次码最小的), 没有时返回null
	 */
	public T getRoot();

	/**
	 * 所有 parent 为空的节点, 按层次码排序
	 */
	public List<T> getRootList();

	/**
	 * 直接子节点, 按 orderNo 排序; parentId 为空时取根节点的子节点
	 */
	public List<T> getTreeListByParentId(ID parentId);

	/**
	 * 父节点及其全部子孙节点, 按层次码排序(父节点在第一个); 父节点不存在时返回空列表
	 */
	public List<T> getSubTreeList(ID parentId);
}

/*
 * Spring service registered as "treeService" that owns a private TreeDAONotGeneric and forwards
 * each tree call to it. The container-injected EntityManager for the "default" unit and the
 * SQL-support DAO are passed straight to that DAO.
 */
package framework.common.tree.service.impl;

import framework.common.dao.extend.ISQLSupportDAO;
import framework.common.tree.dao.impl.TreeDAONotGeneric;
import framework.common.tree.service.ITreeServiceNotGeneric;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

/**
 * 不限实体类型的树形服务(也作为具体树形服务的父类). 实体属性约定见 TreeDAONotGeneric
 */
@Service("treeService")
public class TreeServiceNotGeneric implements ITreeServiceNotGeneric {

	/**
	 * Created here rather than injected, so this DAO is not a Spring bean and receives its
	 * collaborators only through the two setters below.
	 */
	private final TreeDAONotGeneric treeDAONotGeneric = new TreeDAONotGeneric();

	@PersistenceContext(unitName = "default")
	public void setEntityManager(EntityManager entityManager) {
		treeDAONotGeneric.setEntityManager(entityManager);
	}

	@Override
	public void setSQLSupportDAO(ISQLSupportDAO sQLSupportDAO) {
		treeDAONotGeneric.setsQLSupportDAO(sQLSupportDAO);
	}

	@Override
	public String createLayerOrder(Class<?> entityClass, String parentId, String parentProperty) {
		return treeDAONotGeneric.createLayerOrder(entityClass, parentId, parentProperty);
	}

	/**
	 * 按 orderNo 重排实体及其兄弟节点的层次码, 子孙节点随之改变; 需在事务中调用, 实体本身由调用方保存
	 */
	public void sortByOrderNo(Object entity) {
		// Runs inside the caller's transaction; the reordering depends on the orderNo of the
		// entity and its siblings.
		treeDAONotGeneric.sortByOrderNo(entity);
	}
}

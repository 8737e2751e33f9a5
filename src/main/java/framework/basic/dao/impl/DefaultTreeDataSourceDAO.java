/*
 * Base for tree DAOs on the "default" persistence unit. When the EntityManager is injected, it
 * also builds a TreeDAONotGeneric helper that shares this DAO's SQL support object and
 * EntityManager, and installs it for the tree operations.
 */
package framework.basic.dao.impl;

import framework.common.tree.dao.impl.AbstractTreeDAO;
import framework.common.tree.dao.impl.TreeDAONotGeneric;

import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * <ul>
 * <b>功能: </b>
 * <li>项目Dao父类</li>
 * </ul>
 */
public abstract class DefaultTreeDataSourceDAO<T, ID extends Serializable> extends AbstractTreeDAO<T, ID> {

	
	@PersistenceContext(unitName="default")
	public void setEntityManager(EntityManager entityManager){
		super.setEntityManager(entityManager);
        TreeDAONotGeneric te=new TreeDAONotGeneric();
        try {
			// The property is set by reflection; if that fails, the error is only printed and the
			// helper is still installed.
			PropertyUtils.setProperty(te, "sQLSupportDAO", this.getSQLSupportDAO());
		} catch (Exception e) {
			e.printStackTrace();
		}
        te.setEntityManager(entityManager);
        this.setTreeDAONotGeneric(te);
	}

}

/*
 * Base for DAOs whose entities live in the persistence unit named default: the container injects
 * that unit's EntityManager through this setter, and the override hands it to the generic base
 * DAO.
 */
package framework.basic.dao.impl;

import framework.common.dao.impl.AbstractBaseDAO;

import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * 日志数据源，持久化单元名为default
 * 
 * 
 */
public abstract class LoggerDataSourceDAO<T, ID extends Serializable> extends AbstractBaseDAO<T, ID> {

    /**
     * @see framework.common.dao.impl.AbstractBaseDAO#setEntityManager(javax.persistence.EntityManager)
     */
    @Override
    @PersistenceContext(unitName = "default")
    public void setEntityManager(EntityManager entityManager) {
        super.setEntityManager(entityManager);
    }


}

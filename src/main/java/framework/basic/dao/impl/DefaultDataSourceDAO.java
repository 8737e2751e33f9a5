/*
 * Base for DAOs bound to the persistence unit named "default": the container injects that
 * EntityManager through the annotated setter, which hands it to AbstractBaseDAO.
 */
package framework.basic.dao.impl;

import framework.common.dao.impl.AbstractBaseDAO;

import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * <ul>
 * <b>功能: </b>
 * <li>项目Dao父类</li>
 * </ul>
 */
public abstract class DefaultDataSourceDAO<T, ID extends Serializable> extends AbstractBaseDAO<T, ID> {

	
	@PersistenceContext(unitName="default")
	public void setEntityManager(EntityManager entityManager){
		super.setEntityManager(entityManager);
	}

}

/*
 * Implements the untyped DAO on a JPA EntityManager injected for the "default" persistence unit.
 * Each write flushes at once, so SQL and constraint errors surface inside the method as
 * PersistenceException. They are then wrapped in FrameworkException, and rollbackFor makes that
 * checked exception roll back the transaction. save chooses between persist and update by whether
 * the entity already carries an identifier.
 */
package framework.common.dao.adapter.impl;

import framework.common.dao.adapter.IGenericBaseDAO;
import framework.common.exception.FrameworkException;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 基于 JPA 的不限实体类型的通用DAO, 方法在事务中执行(已有事务时加入).
 * 写操作立即 flush, 使数据库错误以 FrameworkException 抛出(并回滚)
 */
@Repository("genericBaseDAO")
@Transactional(rollbackFor = FrameworkException.class)
public class GenericBaseDAO implements IGenericBaseDAO {

	private EntityManager entityManager;

	@PersistenceContext(unitName = "default")
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Override
	public <X> X getById_GT(Class<X> entityClass, Serializable id) {
		// The guard is needed because EntityManager.find rejects a null key with
		// IllegalArgumentException.
		return id == null ? null : entityManager.find(entityClass, id);
	}

	@Override
	public Object save(Object entity) throws FrameworkException {
		try {
			// No identifier means a new entity, and persist keeps and returns the caller's
			// instance; otherwise the update path below returns a managed copy.
			if (entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity) == null) {
				entityManager.persist(entity);
				entityManager.flush();
				return entity;
			}
		} catch (PersistenceException e) {
			throw new FrameworkException("framework-000", e);
		}
		return update(entity);
	}

	@Override
	public Object update(Object entity) throws FrameworkException {
		try {
			Object merged = entityManager.merge(entity);
			entityManager.flush();
			return merged;
		} catch (PersistenceException e) {
			throw new FrameworkException("framework-000", e);
		}
	}

	@Override
	public void delete(Object entity) throws FrameworkException {
		if (entity == null) {
			return;
		}
		try {
			// remove accepts only managed instances, so a detached entity is merged first and its
			// managed copy is removed.
			entityManager.remove(entityManager.contains(entity) ? entity : entityManager.merge(entity));
			entityManager.flush();
		} catch (PersistenceException e) {
			throw new FrameworkException("framework-000", e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <X> List<X> getListByQueryString(String hql) throws FrameworkException {
		// RuntimeException is caught, not only PersistenceException, because a malformed query
		// string fails in createQuery with IllegalArgumentException.
		try {
			return entityManager.createQuery(hql).getResultList();
		} catch (RuntimeException e) {
			throw new FrameworkException("framework-000", e);
		}
	}
}

/*
 * Contract for a DAO that loads, saves, updates, deletes and queries entities of any class, with
 * write failures reported as FrameworkException.
 */
package framework.common.dao.adapter;

import framework.common.exception.FrameworkException;

import java.io.Serializable;
import java.util.List;

/**
 * 不限实体类型的通用DAO
 */
public interface IGenericBaseDAO {

	/**
	 * 按主键取实体, 主键为null或不存在时返回null
	 */
	public <X> X getById_GT(Class<X> entityClass, Serializable id);

	/**
	 * 保存实体, 返回持久化后的实体
	 */
	public Object save(Object entity) throws FrameworkException;

	/**
	 * 更新实体, 返回合并后的实体
	 */
	public Object update(Object entity) throws FrameworkException;

	public void delete(Object entity) throws FrameworkException;

	/**
	 * Runs a query string that takes no parameters and returns every result row.
	 */
	public <X> List<X> getListByQueryString(String hql) throws FrameworkException;
}

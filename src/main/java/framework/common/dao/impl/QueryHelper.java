/*
 * Static helpers for JPA queries: finding the @Entity class up the hierarchy and its query name,
 * binding only the named parameters a query declares, switching on the Hibernate cache hint, and
 * turning page size and number into a result offset. page combines them, running the count query
 * first and then the page query with the same parameters.
 */
package framework.common.dao.impl;

import framework.common.dao.PaginationObject;

import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Parameter;
import javax.persistence.Query;

import org.hibernate.jpa.QueryHints;

/**
 * JPA 查询的公共处理: 实体名、命名参数、查询缓存、分页
 */
public final class QueryHelper {

	private QueryHelper() {
	}

	/**
	 * 取类(或其父类)上 @Entity 对应的实体类
	 */
	public static Class<?> getEntityClass(Class<?> cls) {
		// Walks up from cls, so a subclass of an @Entity class resolves to that class; reaching
		// Object without one throws.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			if (c.isAnnotationPresent(Entity.class)) {
				return c;
			}
		}
		throw new IllegalArgumentException(cls + " 不是JPA实体类");
	}

	/**
	 * HQL 中使用的实体名
	 */
	public static String getEntityName(Class<?> cls) {
		Class<?> entityClass = getEntityClass(cls);
		String name = entityClass.getAnnotation(Entity.class).name();
		// An @Entity with the default empty name is addressed by its simple class name.
		return name.length() == 0 ? entityClass.getSimpleName() : name;
	}

	/**
	 * 设置查询中出现的命名参数, 参数表中多余的键忽略
	 */
	public static void setParameters(Query query, Map<String, ?> params) {
		if (params == null || params.isEmpty()) {
			return;
		}
		// Only parameters the query declares are bound, so extra map keys are ignored; positional
		// parameters have no name and are skipped.
		for (Parameter<?> parameter : query.getParameters()) {
			String name = parameter.getName();
			if (name != null && params.containsKey(name)) {
				query.setParameter(name, params.get(name));
			}
		}
	}

	public static void setCacheable(Query query, boolean cacheable) {
		// false adds no hint, leaving the provider default.
		if (cacheable) {
			query.setHint(QueryHints.HINT_CACHEABLE, Boolean.TRUE);
		}
	}

	/**
	 * @param pageSize 每页条数, <=0 不分页
	 * @param pageNum 页码, 从1开始
	 */
	public static void setPage(Query query, int pageSize, int pageNum) {
		if (pageSize > 0) {
			// Example: pageSize 20 and pageNum 3 give firstResult 40; pageNum 0 or below is
			// treated as 1.
			query.setFirstResult((Math.max(pageNum, 1) - 1) * pageSize);
			query.setMaxResults(pageSize);
		}
	}

	/**
	 * 分页查询: 按 countHql 求总数, 再取 hql 的一页
	 */
	@SuppressWarnings("unchecked")
	public static <X> PaginationObject<X> page(EntityManager entityManager, String countHql, String hql,
			Map<String, ?> params, boolean cacheable, int pageSize, int pageNum) {
		Query countQuery = entityManager.createQuery(countHql);
		setParameters(countQuery, params);
		setCacheable(countQuery, cacheable);
		// Read as Number so both Long and Integer count results work.
		long total = ((Number) countQuery.getSingleResult()).longValue();

		Query query = entityManager.createQuery(hql);
		setParameters(query, params);
		setCacheable(query, cacheable);
		setPage(query, pageSize, pageNum);
		return new PaginationObject<X>(query.getResultList(), total);
	}
}

/*
 * Runs HQL and native SQL through a JPA EntityManager, binding named parameters and the
 * query-cache flag through QueryHelper. Paged HQL is split into a count query and a list query
 * taken from the same string. The cacheable flag is instance state: setIsCacheable changes it for
 * every later query made through this instance.
 */
package framework.common.dao.extend.impl;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.dao.extend.ISQLSupportDAO;
import framework.common.dao.impl.QueryHelper;
import framework.common.tools.query.builder.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.hibernate.query.NativeQuery;
import org.hibernate.transform.AliasToEntityMapResultTransformer;
import org.springframework.stereotype.Repository;

/**
 * 基于 JPA EntityManager 的 HQL / 原生SQL 查询
 */
@Repository("sQLSupportDAO")
public class SQLSupportDAO implements ISQLSupportDAO {

	/**
	 * Matches " order by " in any letter case; only the last match in the query is used to cut it.
	 */
	private static final Pattern ORDER_BY = Pattern.compile("\\s+order\\s+by\\s+", Pattern.CASE_INSENSITIVE);

	/**
	 * Group 1 captures either the start of the string or the single whitespace before "from", so
	 * its length tells how far to skip to reach the keyword itself.
	 */
	private static final Pattern FROM = Pattern.compile("(^|\\s)from\\s", Pattern.CASE_INSENSITIVE);

	private EntityManager entityManager;

	private boolean cacheable;

	public SQLSupportDAO() {
	}

	public SQLSupportDAO(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@PersistenceContext(unitName = "default")
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Override
	public <X> PaginationObject<X> findPaginationObjectByQueryString(String hql, Map<String, Object> params,
			PaginationParam paginationParam) {
		String queryString = hql.trim();
		while (queryString.endsWith(",")) {// 调用方拼排序时可能留下末尾逗号
			queryString = queryString.substring(0, queryString.length() - 1).trim();
		}
		// Without pagination parameters the page size is 0 and the page number 1; what a size of 0
		// means is left to QueryHelper.page.
		int pageSize = paginationParam == null ? 0 : paginationParam.getPageSize();
		int pageNum = paginationParam == null ? 1 : paginationParam.getPageNum();

		int orderAt = -1;
		Matcher orderMatcher = ORDER_BY.matcher(queryString);
		while (orderMatcher.find()) {
			orderAt = orderMatcher.start();
		}
		// Example: "select u from User u where u.age > :a order by u.name" gives the body "select
		// u from User u where u.age > :a", and the count query becomes "select count(*) from User
		// u where u.age > :a".
		String body = orderAt < 0 ? queryString : queryString.substring(0, orderAt);
		// Ordering from paginationParam is added only when the query has no order by of its own;
		// body is taken before this append, so the count query never carries that ordering.
		if (orderAt < 0 && paginationParam != null) {
			queryString += QueryBuilder.createOrderByHql(null, paginationParam.getOrders());
		}

		Matcher fromMatcher = FROM.matcher(body);
		if (!fromMatcher.find()) {
			throw new IllegalArgumentException("HQL 缺少 from 子句: " + hql);
		}
		return QueryHelper.page(entityManager, "select count(*) " + body.substring(fromMatcher.start() + fromMatcher.group(1).length()),
				queryString, params, cacheable, pageSize, pageNum);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <X> List<X> findListByQueryString(String hql, Map<String, ?> params) {
		Query query = entityManager.createQuery(hql);
		QueryHelper.setParameters(query, params);
		QueryHelper.setCacheable(query, cacheable);
		List<Object> result = new ArrayList<Object>(query.getResultList());
		for (int i = 0; i < result.size(); i++) {// 调用方把 count(*) 结果当 Integer 用
			Object value = result.get(i);
			// Only values inside the int range are narrowed: Long 42 becomes Integer 42, while a
			// Long above Integer.MAX_VALUE stays a Long.
			if (value instanceof Long && (Long) value <= Integer.MAX_VALUE && (Long) value >= Integer.MIN_VALUE) {
				result.set(i, Integer.valueOf(((Long) value).intValue()));
			}
		}
		return (List<X>) result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <X> List<X> findListByNativeSQL(String sql, Map<String, ?> params) {
		Query query = entityManager.createNativeQuery(sql);
		QueryHelper.setParameters(query, params);
		QueryHelper.setCacheable(query, cacheable);
		return query.getResultList();
	}

	@Override
	@SuppressWarnings({ "unchecked", "deprecation" })
	public <X> List<X> findMapListByNativeSQL(String sql, Map<String, ?> params) {
		Query query = entityManager.createNativeQuery(sql);
		// Unwraps to Hibernate's NativeQuery to install a transformer that turns each row into a
		// Map keyed by column alias.
		query.unwrap(NativeQuery.class).setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE);
		QueryHelper.setParameters(query, params);
		QueryHelper.setCacheable(query, cacheable);
		return query.getResultList();
	}

	@Override
	public void setIsCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}
}

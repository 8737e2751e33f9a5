/*
 * Generic JPA DAO for one entity type T, which is resolved from the subclass's type arguments,
 * with ID as the key type. A subclass must call setEntityManager before use. That call also builds
 * a SQLSupportDAO on the same EntityManager for raw HQL and SQL. Lookups, writes, named queries
 * and query by example go straight to the EntityManager, while paged and uniqueness queries
 * assemble HQL from QueryBuilder operations. Writes are not flushed here, so database errors may
 * appear only at flush or commit.
 */
package framework.common.dao.impl;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.extend.ISQLSupportDAO;
import framework.common.dao.extend.impl.SQLSupportDAO;
import framework.common.tools.ext.BeanUtils;
import framework.common.tools.query.builder.QueryBuilder;
import framework.common.tools.query.builder.operation.AndOperation;
import framework.common.tools.query.builder.operation.JunctionOperation;
import framework.common.tools.query.builder.operation.Operation;
import framework.common.tools.query.builder.operation.OrOperation;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.SingularAttribute;

import org.springframework.core.GenericTypeResolver;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ClassUtils;

/**
 * 基于 JPA 的通用DAO. 实体类型取自子类声明的泛型参数, 子类注入 EntityManager.
 * 方法在事务中执行(已有事务时加入).
 */
@Transactional
public abstract class AbstractBaseDAO<T, ID extends Serializable> implements IBaseDAO<T, ID> {

	private EntityManager entityManager;

	private ISQLSupportDAO sQLSupportDAO;

	private Class<T> entityClass;

	/**
	 * Cache flag for the queries built in this class; it is separate from the flag of the
	 * SQLSupportDAO returned by getSQLSupportDAO, which setIsCacheable here does not change.
	 */
	private boolean cacheable;

	/**
	 * 设置 EntityManager, 同时建立使用同一 EntityManager 的 SQLSupportDAO
	 */
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
		this.sQLSupportDAO = new SQLSupportDAO(entityManager);
	}

	public ISQLSupportDAO getSQLSupportDAO() {
		return sQLSupportDAO;
	}

	@SuppressWarnings("unchecked")
	protected Class<T> getEntityClass() {
		if (entityClass == null) {
			// getUserClass strips a proxy subclass so that the type arguments of the declared DAO
			// class are found; for UserDAO extends AbstractBaseDAO<User, Long> the result is
			// [User, Long], cached in entityClass after the first call.
			Class<?>[] types = GenericTypeResolver.resolveTypeArguments(ClassUtils.getUserClass(getClass()), AbstractBaseDAO.class);
			if (types == null || types[0] == null) {
				throw new IllegalStateException(getClass() + " 未声明实体类型");
			}
			entityClass = (Class<T>) types[0];
		}
		return entityClass;
	}

	protected String getEntityName() {
		return QueryHelper.getEntityName(getEntityClass());
	}

	public void setIsCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	@Override
	public T get(ID id) {
		return id == null ? null : entityManager.find(getEntityClass(), id);
	}

	@Override
	public List<T> get(ID... ids) {
		// Ids that are null or match no row are skipped, so the list can be shorter than ids while
		// keeping their order.
		List<T> result = new ArrayList<T>();
		if (ids != null) {
			for (ID id : ids) {
				T entity = get(id);
				if (entity != null) {
					result.add(entity);
				}
			}
		}
		return result;
	}

	@Override
	public T save(T entity) {
		// An empty-string identifier is treated as unset: the id attribute, which must then be of
		// type String, is set to null so that the entity is persisted rather than merged.
		if ("".equals(getId(entity))) {
			BeanUtils.setProperty(entity, entityManager.getMetamodel().entity(entity.getClass()).getId(String.class).getName(), null);
		}
		if (getId(entity) == null) {
			entityManager.persist(entity);
			return entity;
		}
		// merge returns a managed copy, not the argument, so callers must keep using the returned
		// object.
		return entityManager.merge(entity);
	}

	@Override
	public T update(T entity) {
		return entityManager.merge(entity);
	}

	@Override
	public List<T> update(Collection<T> entities) {
		List<T> result = new ArrayList<T>();
		for (T entity : entities) {
			result.add(update(entity));
		}
		return result;
	}

	@Override
	public List<T> update(T[] entities) {
		return update(Arrays.asList(entities));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void remove(T entity) {
		if (entity == null) {
			return;
		}
		if (entityManager.contains(entity)) {
			entityManager.remove(entity);
		} else {
			// A detached entity is removed by its identifier through removeById, which loads it
			// first; one without an identifier is ignored.
			Object id = getId(entity);
			if (id != null) {
				removeById((ID) id);
			}
		}
	}

	@Override
	public void remove(Collection<T> entities) {
		if (entities != null) {
			// Iterates over a copy, so the loop is not disturbed if the passed collection changes
			// while its entities are removed.
			for (T entity : new ArrayList<T>(entities)) {
				remove(entity);
			}
		}
	}

	@Override
	public void removeById(ID... ids) {
		if (ids != null) {
			for (ID id : ids) {
				// Ids with no matching row are skipped silently.
				T entity = get(id);
				if (entity != null) {
					entityManager.remove(entity);
				}
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> list(Order... orders) {
		Query query = entityManager.createQuery("from " + getEntityName() + " " + QueryBuilder.ALIAS
				+ QueryBuilder.createOrderByHql(QueryBuilder.ALIAS, orders));
		QueryHelper.setCacheable(query, cacheable);
		return query.getResultList();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findByNamedQuery(String queryName, Map<String, Object> params) {
		Query query = entityManager.createNamedQuery(queryName);
		QueryHelper.setParameters(query, params);
		QueryHelper.setCacheable(query, cacheable);
		return query.getResultList();
	}

	/**
	 * 命名查询的第一条结果, 无结果时返回null
	 */
	public Object findSingleResultByNamedQuery(String queryName, Map<String, Object> params) {
		Query query = entityManager.createNamedQuery(queryName);
		QueryHelper.setParameters(query, params);
		QueryHelper.setCacheable(query, cacheable);
		// Limiting the query to one row and reading a list avoids getSingleResult, which throws
		// when there are no results or more than one.
		query.setMaxResults(1);
		List<?> result = query.getResultList();
		return result.isEmpty() ? null : result.get(0);
	}

	@Override
	public int executeNamedQuery(String queryName, Map<String, Object> params) {
		Query query = entityManager.createNamedQuery(queryName);
		QueryHelper.setParameters(query, params);
		// executeUpdate needs an active transaction, which the class-level @Transactional
		// provides; it returns the number of affected rows.
		return query.executeUpdate();
	}

	@Override
	public List<T> findByExample(T example, int pageSize, int pageNum, Order... orders) {
		CriteriaBuilder cb = entityManager.getCriteriaBuilder();
		CriteriaQuery<T> cq = cb.createQuery(getEntityClass());
		Root<T> root = cq.from(getEntityClass());
		List<Predicate> predicates = new ArrayList<Predicate>();
		for (SingularAttribute<? super T, ?> attribute : entityManager.getMetamodel().entity(getEntityClass()).getSingularAttributes()) {
			// Only basic attributes become conditions; the id, the version, associations and
			// embedded values are skipped.
			if (attribute.getPersistentAttributeType() != Attribute.PersistentAttributeType.BASIC || attribute.isId()
					|| attribute.isVersion()) {
				continue;
			}
			Object value = readMember(example, attribute.getJavaMember());
			// Each non-null value becomes an equality test. Primitive attributes always yield a
			// value, so a default 0 or false in the example also filters. With no predicates, the
			// where call leaves the query unrestricted.
			if (value != null) {
				predicates.add(cb.equal(root.get(attribute.getName()), value));
			}
		}
		cq.select(root).where(predicates.toArray(new Predicate[predicates.size()]));
		if (orders != null) {
			List<javax.persistence.criteria.Order> criteriaOrders = new ArrayList<javax.persistence.criteria.Order>();
			for (Order order : orders) {
				if (order != null) {
					Path<?> path = root;
					// Dotted properties walk the path, so "dept.name" orders by
					// root.get("dept").get("name"); null entries in orders are skipped.
					for (String part : order.getProperty().split("\\.")) {
						path = path.get(part);
					}
					criteriaOrders.add(order.isDesc() ? cb.desc(path) : cb.asc(path));
				}
			}
			cq.orderBy(criteriaOrders);
		}
		TypedQuery<T> query = entityManager.createQuery(cq);
		QueryHelper.setCacheable(query, cacheable);
		QueryHelper.setPage(query, pageSize, pageNum);
		return query.getResultList();
	}

	public QueryBuilder createQueryBuilder() {
		return new QueryBuilder();
	}

	/**
	 * 分页查询: Map 中每个非空值作为相等条件并用 and 连接, 再与构造器的 where 条件取与
	 *
	 * @param orders 排序, 优先于构造器的排序
	 */
	public PaginationObject<T> findPaginationObjectByQueryBuilderWithAndCondition4Map(QueryBuilder builder,
			Map<String, Object> conditions, int pageSize, int pageNum, Order[] orders) {
		return findPaginationObject(builder, new AndOperation(), conditions, pageSize, pageNum, orders);
	}

	/**
	 * 分页查询: Map 中每个非空值作为相等条件并用 or 连接, 再与构造器的 where 条件取与
	 *
	 * @param orders 排序, 优先于构造器的排序
	 */
	public PaginationObject<T> findPaginationObjectByQueryBuilderWithOrCondition4Map(QueryBuilder builder,
			Map<String, Object> conditions, int pageSize, int pageNum, Order[] orders) {
		return findPaginationObject(builder, new OrOperation(), conditions, pageSize, pageNum, orders);
	}

	/**
	 * The map conditions form one junction, and or or as passed in, which is then joined by and
	 * with the builder's where operation. toHql fills params and returns null when there is
	 * nothing to filter. The same from clause feeds both the count query and the ordered list
	 * query.
	 */
	private PaginationObject<T> findPaginationObject(QueryBuilder builder, JunctionOperation conditionOperation,
			Map<String, Object> conditions, int pageSize, int pageNum, Order[] orders) {
		if (conditions != null) {
			for (Map.Entry<String, Object> condition : conditions.entrySet()) {
				if (condition.getValue() != null) {
					conditionOperation.append(QueryBuilder.createEqualOperationWithParam(condition.getKey(), condition.getValue()));
				}
			}
		}
		Operation where = new AndOperation(conditionOperation, builder == null ? null : builder.getWhereOperation());
		Map<String, Object> params = new HashMap<String, Object>();
		String whereHql = where.toHql(QueryBuilder.ALIAS, params);
		String from = "from " + getEntityName() + " " + QueryBuilder.ALIAS + (whereHql == null ? "" : " where " + whereHql);

		return QueryHelper.page(entityManager, "select count(*) " + from, from
				+ QueryBuilder.createOrderByHql(QueryBuilder.ALIAS, orders, builder == null ? null : builder.getOrders()),
				params, cacheable, pageSize, pageNum);
	}

	/**
	 * 是否唯一: 没有其他实体在给定属性上与 entity 取值相同(并满足附加条件)
	 *
	 * @param condition 附加条件(如排除自身), 可为null
	 */
	public Boolean isUnique(T entity, String[] properties, Operation condition) {
		AndOperation where = new AndOperation(condition);
		// Each listed property adds an equality with the entity's current value, joined by and
		// with condition; the entity's own row counts too unless condition excludes it. Example:
		// properties {"code"} with code "A" give true only when no row matching condition has code
		// "A".
		for (String property : properties) {
			where.append(QueryBuilder.createEqualOperationWithParam(property, BeanUtils.getProperty(entity, property)));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		String whereHql = where.toHql(QueryBuilder.ALIAS, params);
		Query query = entityManager.createQuery("select count(*) from " + getEntityName() + " " + QueryBuilder.ALIAS
				+ (whereHql == null ? "" : " where " + whereHql));
		QueryHelper.setParameters(query, params);
		return ((Number) query.getSingleResult()).longValue() == 0;
	}

	private Object getId(T entity) {
		// PersistenceUnitUtil reads the entity's identifier attribute; save and remove treat a
		// null result as a new or unsaved entity.
		return entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
	}

	/**
	 * getJavaMember yields either the mapped field or its getter, so both are handled. Access
	 * checks are lifted so private members can be read, and any failure becomes
	 * IllegalArgumentException.
	 */
	private static Object readMember(Object bean, Member member) {
		try {
			if (member instanceof Field) {
				((Field) member).setAccessible(true);
				return ((Field) member).get(bean);
			}
			((Method) member).setAccessible(true);
			return ((Method) member).invoke(bean);
		} catch (Exception e) {
			throw new IllegalArgumentException("无法读取属性 " + member.getName() + ": " + e.getMessage(), e);
		}
	}
}

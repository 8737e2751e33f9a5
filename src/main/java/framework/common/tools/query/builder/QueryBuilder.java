/*
 * Holds one where condition and an order list for an HQL query, and builds its fragments: equality
 * conditions that add their values to a shared parameter map, and one order-by clause merged from
 * several order arrays. Every property name written into HQL by this class first passes
 * checkProperty, so only dotted Java identifiers reach the text.
 */
package framework.common.tools.query.builder;

import framework.common.dao.IBaseDAO;
import framework.common.tools.query.builder.operation.Operation;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * HQL查询构造器: 保存 where 条件和排序, 由 DAO 拼成 "from 实体 t where ... order by ..."
 */
public class QueryBuilder {

	/** 实体别名 */
	public static final String ALIAS = "t";

	/**
	 * Set by createWhereClause; null until then.
	 */
	private Operation whereOperation;

	private IBaseDAO.Order[] orders;

	/**
	 * 相等条件, 值为null时生成 is null
	 *
	 * @param property 属性名, 可带点号(如 parent.id)
	 */
	public static Operation createEqualOperationWithParam(final String property, final Object value) {
		checkProperty(property);
		// The property is checked once here, when the operation is created, not each time toHql
		// runs.
		return new Operation() {
			@Override
			public String toHql(String alias, Map<String, Object> params) {
				String path = alias == null ? property : alias + "." + property;
				if (value == null) {
					return path + " is null";
				}
				// The name comes from the map's current size, e.g. a map already holding 2 entries
				// gives qp2, so conditions sharing one map get distinct names as long as entries
				// are only added.
				String name = "qp" + params.size();
				params.put(name, value);
				return path + " = :" + name;
			}
		};
	}

	public QueryBuilder createWhereClause(Operation operation) {
		this.whereOperation = operation;
		return this;
	}

	public QueryBuilder createOrderByClause(IBaseDAO.Order[] orders) {
		this.orders = orders;
		return this;
	}

	public Operation getWhereOperation() {
		return whereOperation;
	}

	public IBaseDAO.Order[] getOrders() {
		return orders;
	}

	/**
	 * 拼排序子句, 前面的排序优先, 同一属性只取第一次
	 *
	 * @param alias 别名, 可为null
	 * @return " order by ..." 或空串
	 */
	public static String createOrderByHql(String alias, IBaseDAO.Order[]... orderGroups) {
		StringBuilder hql = new StringBuilder();
		Set<String> used = new HashSet<String>();
		for (IBaseDAO.Order[] group : orderGroups) {
			if (group == null) {
				continue;
			}
			for (IBaseDAO.Order order : group) {
				// used.add returns false for a repeated property, so the first occurrence wins:
				// groups [name desc] and [name asc, id asc] with alias t give " order by t.name
				// desc, t.id asc".
				if (order == null || !used.add(order.getProperty())) {
					continue;
				}
				checkProperty(order.getProperty());
				hql.append(hql.length() == 0 ? " order by " : ", ");
				hql.append(alias == null ? "" : alias + ".").append(order.getProperty()).append(order.isDesc() ? " desc" : " asc");
			}
		}
		return hql.toString();
	}

	/**
	 * 校验属性名只由(可带点号的)Java标识符组成, 防止拼入HQL
	 */
	public static void checkProperty(String name) {
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("Invalid property name: " + name);
		}
		// A limit of -1 keeps empty trailing parts, so "a.", ".a" and "a..b" all fail the
		// empty-part check.
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				throw new IllegalArgumentException("Invalid property name: " + name);
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					throw new IllegalArgumentException("Invalid property name: " + name);
				}
			}
		}
	}
}

/*
 * DAO for tree-shaped entities of any class, found through @Entity and the JPA metamodel id, where
 * each node has a parent, an orderNo among its siblings and a layerOrder code built by appending
 * one 4-digit segment per level to the parent's code. Root, child and subtree queries go through
 * ISQLSupportDAO, and a subtree is every row whose code starts with the node's code.
 * createLayerOrder issues the next code under a parent, and sortByOrderNo renumbers a sibling
 * group by orderNo and rewrites the codes of the moved subtrees. The EntityManager must be set
 * first, since id lookup, find, merge and the default SQL support use it.
 */
package framework.common.tree.dao.impl;

import framework.common.dao.extend.ISQLSupportDAO;
import framework.common.dao.extend.impl.SQLSupportDAO;
import framework.common.dao.impl.QueryHelper;
import framework.common.tools.ext.BeanUtils;
import framework.common.tools.query.builder.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.EntityManager;
import javax.persistence.metamodel.EntityType;


/**
 * 不限实体类型的树形DAO. 实体属性约定: parent(父节点), layerOrder(层次码, 每层4位数字), orderNo(同级序号)
 */
public class TreeDAONotGeneric {

	public static final String PARENT = "parent";

	public static final String LAYER_ORDER = "layerOrder";

	public static final String ORDER_NO = "orderNo";

	/** 每层层次码的位数 */
	public static final int SEGMENT_LENGTH = 4;

	/** 按 orderNo 升序, 空值在后 */
	private static final Comparator<Object> ORDER_NO_COMPARATOR = new Comparator<Object>() {
		@Override
		public int compare(Object o1, Object o2) {
			// The casts require orderNo to be an Integer property; nulls sort last through
			// compareOrderNo.
			return compareOrderNo((Integer) BeanUtils.getProperty(o1, ORDER_NO), (Integer) BeanUtils.getProperty(o2, ORDER_NO));
		}
	};

	private EntityManager entityManager;

	private ISQLSupportDAO sQLSupportDAO;

	public TreeDAONotGeneric() {
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	public void setsQLSupportDAO(ISQLSupportDAO sQLSupportDAO) {
		this.sQLSupportDAO = sQLSupportDAO;
	}

	/**
	 * Created from the EntityManager on first use when no ISQLSupportDAO was set.
	 */
	private ISQLSupportDAO getSQLSupport() {
		if (sQLSupportDAO == null) {
			sQLSupportDAO = new SQLSupportDAO(entityManager);
		}
		return sQLSupportDAO;
	}

	/**
	 * 根节点(parent 为空, 多个时取层次码最小的), 没有时返回null
	 */
	public Object getRoot(Class<?> entityClass) {
		List<Object> roots = getRootList(entityClass);
		// Roots come ordered by layerOrder, so with several roots the smallest code is returned.
		return roots.isEmpty() ? null : roots.get(0);
	}

	/**
	 * parent 为空的节点, 按层次码排序
	 */
	public List<Object> getRootList(Class<?> entityClass) {
		return getSQLSupport().findListByQueryString("from " + QueryHelper.getEntityName(entityClass) + " t where t." + PARENT
				+ " is null order by t." + LAYER_ORDER, null);
	}

	/**
	 * 直接子节点, 按 orderNo 排序; parentId 为空时取根节点的子节点
	 */
	public List<Object> getTreeListByParentId(Class<?> entityClass, Serializable parentId) {
		Object id = parentId;
		// A null or empty id means the root's children; with no root the result is an empty list
		// and no query runs.
		if (id == null || "".equals(id)) {
			Object root = getRoot(entityClass);
			if (root == null) {
				return new ArrayList<Object>();
			}
			id = BeanUtils.getProperty(root, getIdName(entityClass));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", id);
		// Children with equal orderNo fall back to layerOrder order.
		return getSQLSupport().findListByQueryString("from " + QueryHelper.getEntityName(entityClass) + " t where t." + PARENT + "."
				+ getIdName(entityClass) + " = :pid order by t." + ORDER_NO + ", t." + LAYER_ORDER, params);
	}

	/**
	 * 父节点及其全部子孙节点, 按层次码排序(父节点在第一个); 父节点不存在时返回空列表
	 */
	public List<Object> getSubTreeList(Class<?> entityClass, Serializable parentId) {
		Object parent = parentId == null ? null : entityManager.find(QueryHelper.getEntityClass(entityClass), parentId);
		if (parent == null) {
			return new ArrayList<Object>();
		}
		String layerOrder = (String) BeanUtils.getProperty(parent, LAYER_ORDER);
		if (layerOrder == null) {
			// A parent with no code cannot match descendants, so only the parent itself is
			// returned.
			return new ArrayList<Object>(Collections.singletonList(parent));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The pattern also matches the parent's own code, which sorts it first: "0002%" matches
		// 0002, 00020001 and 000200010003.
		params.put("layerOrder", layerOrder + "%");
		return getSQLSupport().findListByQueryString("from " + QueryHelper.getEntityName(entityClass) + " t where t." + LAYER_ORDER
				+ " like :layerOrder order by t." + LAYER_ORDER, params);
	}

	/**
	 * 生成父节点下新节点的层次码: 父层次码 + (现有子节点最大一段 + 1, 补足4位)
	 *
	 * @param parentId 父节点ID, 为空时生成顶层层次码
	 * @param parentProperty 父节点ID的属性路径, 如 parent.id
	 */
	public String createLayerOrder(Class<?> entityClass, String parentId, String parentProperty) {
		QueryBuilder.checkProperty(parentProperty);
		String entityName = QueryHelper.getEntityName(entityClass);
		String prefix = "";
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "select t." + LAYER_ORDER + " from " + entityName + " t where t.";
		if (parentId == null || parentId.length() == 0) {
			// For top-level nodes only the first path segment is tested, e.g. parent.id becomes
			// "t.parent is null".
			hql += parentProperty.split("\\.")[0] + " is null";
		} else {
			String parentLayerOrder = getLayerOrder(entityClass, parentId);
			prefix = parentLayerOrder == null ? "" : parentLayerOrder;
			hql += parentProperty + " = :pid";
			params.put("pid", parentId);
		}
		int max = 0;
		for (Object value : getSQLSupport().findListByQueryString(hql, params)) {
			String layerOrder = (String) value;
			// Example: parent code 0002 with children 00020001 and 00020003 gives max 3 and the
			// result 00020004; with no children max stays 0 and the code ends in 0001.
			if (layerOrder != null && layerOrder.startsWith(prefix) && layerOrder.length() >= prefix.length() + SEGMENT_LENGTH) {
				try {
					max = Math.max(max, Integer.parseInt(layerOrder.substring(prefix.length(), prefix.length() + SEGMENT_LENGTH)));
				} catch (NumberFormatException e) {
					// 非数字的层次码不参与计算
				}
			}
		}
		return prefix + segment(max + 1);
	}

	/**
	 * 按 orderNo 重排实体及其兄弟节点的层次码(依次为 父层次码+0001, 0002...), 子孙节点的层次码随之改变.
	 * 实体本身只在内存中修改(由调用方保存), 兄弟和子孙节点在当前事务中修改.
	 */
	public void sortByOrderNo(Object entity) {
		Class<?> entityClass = QueryHelper.getEntityClass(entity.getClass());
		String entityName = QueryHelper.getEntityName(entityClass);
		String idName = getIdName(entityClass);
		Object id = BeanUtils.getProperty(entity, idName);
		Object parent = BeanUtils.getProperty(entity, PARENT);
		Object parentId = parent == null ? null : BeanUtils.getProperty(parent, idName);

		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "from " + entityName + " t where t." + PARENT;
		String prefix = "";
		if (parentId == null) {
			hql += " is null";
		} else {
			hql += "." + idName + " = :pid";
			params.put("pid", parentId);
			String parentLayerOrder = getLayerOrder(entityClass, parentId);
			prefix = parentLayerOrder == null ? "" : parentLayerOrder;
		}
		if (id != null) {
			hql += " and t." + idName + " <> :id";
			params.put("id", id);
		}
		// The entity itself is excluded by id; Collections.sort is stable, so siblings with equal
		// orderNo keep their layerOrder order.
		List<Object> siblings = new ArrayList<Object>(getSQLSupport().findListByQueryString(hql + " order by t." + LAYER_ORDER, params));
		Collections.sort(siblings, ORDER_NO_COMPARATOR);
		int position = 0;
		Integer orderNo = (Integer) BeanUtils.getProperty(entity, ORDER_NO);
		// The entity goes after every sibling whose orderNo is not greater than its own: orderNos
		// 1, 2, 2, 5 and an entity with 2 give position 3, so it gets segment 0004.
		while (position < siblings.size() && compareOrderNo((Integer) BeanUtils.getProperty(siblings.get(position), ORDER_NO), orderNo) <= 0) {
			position++;
		}
		siblings.add(position, entity);

		// 先查出所有要改的节点(旧层次码 -> 新层次码), 最后统一修改; 旧码越长越后处理, 以覆盖
		TreeMap<String, String> renames = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				// Shorter codes sort first, so when one renamed code is a prefix of another, the
				// deeper rename is applied last to shared descendants and wins.
				return s1.length() != s2.length() ? s1.length() - s2.length() : s1.compareTo(s2);
			}
		});
		// Keyed by identity, relying on the persistence context returning the same managed
		// instance for a row across queries.
		Map<Object, String> newLayerOrders = new IdentityHashMap<Object, String>();
		for (int i = 0; i < siblings.size(); i++) {
			Object node = siblings.get(i);
			String newLayerOrder = prefix + segment(i + 1);
			// The entity's old code comes from the database rather than the object, so its stored
			// subtree is found even if the in-memory code changed; a new entity without an id has
			// no subtree to move.
			String oldLayerOrder = node == entity ? (id == null ? null : getLayerOrder(entityClass, id)) : (String) BeanUtils.getProperty(node, LAYER_ORDER);
			if (node != entity) {
				newLayerOrders.put(node, newLayerOrder);
			}
			if (oldLayerOrder != null && !oldLayerOrder.equals(newLayerOrder)) {
				renames.put(oldLayerOrder, newLayerOrder);
			}
		}
		for (Map.Entry<String, String> rename : renames.entrySet()) {
			Map<String, Object> descendantParams = new HashMap<String, Object>();
			descendantParams.put("layerOrder", rename.getKey() + "%");
			descendantParams.put("self", rename.getKey());
			List<Object> descendants = getSQLSupport().findListByQueryString("from " + entityName + " t where t." + LAYER_ORDER
					+ " like :layerOrder and t." + LAYER_ORDER + " <> :self", descendantParams);
			for (Object descendant : descendants) {
				String layerOrder = (String) BeanUtils.getProperty(descendant, LAYER_ORDER);
				// Example: renaming 0003 to 0002 turns descendant 00030001 into 00020001 by
				// swapping the old prefix.
				newLayerOrders.put(descendant, rename.getValue() + layerOrder.substring(rename.getKey().length()));
			}
		}
		newLayerOrders.remove(entity);// 受管的实体本身可能作为被重排的原祖先的子孙查出, 其层次码只取下一行的新位置
		BeanUtils.setProperty(entity, LAYER_ORDER, prefix + segment(position + 1));
		for (Map.Entry<Object, String> entry : newLayerOrders.entrySet()) {
			// Only nodes whose code actually changes are merged.
			if (!entry.getValue().equals(BeanUtils.getProperty(entry.getKey(), LAYER_ORDER))) {
				BeanUtils.setProperty(entry.getKey(), LAYER_ORDER, entry.getValue());
				entityManager.merge(entry.getKey());
			}
		}
	}

	private String getLayerOrder(Class<?> entityClass, Object id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		List<Object> result = getSQLSupport().findListByQueryString("select t." + LAYER_ORDER + " from "
				+ QueryHelper.getEntityName(entityClass) + " t where t." + getIdName(entityClass) + " = :id", params);
		return result.isEmpty() ? null : (String) result.get(0);
	}

	private String getIdName(Class<?> entityClass) {
		EntityType<?> entityType = entityManager.getMetamodel().entity(QueryHelper.getEntityClass(entityClass));
		// Name of the id attribute, used in every id comparison the queries build.
		return entityType.getId(entityType.getIdType().getJavaType()).getName();
	}

	/**
	 * e.g. 7 becomes "0007".
	 */
	private static String segment(int number) {
		return String.format("%0" + SEGMENT_LENGTH + "d", number);
	}

	private static int compareOrderNo(Integer o1, Integer o2) {
		if (o1 == null) {
			// A null orderNo sorts after any number: (null, 3) gives 1 and (3, null) gives -1.
			return o2 == null ? 0 : 1;
		}
		return o2 == null ? -1 : o1.compareTo(o2);
	}
}

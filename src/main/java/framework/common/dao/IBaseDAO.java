package framework.common.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 通用DAO接口
 *
 * @param <T> 实体类型
 * @param <ID> 主键类型
 */
public interface IBaseDAO<T, ID extends Serializable> {

	/**
	 * 按主键取实体, 不存在时返回null
	 */
	public T get(ID id);

	/**
	 * 按主键批量取实体, 按主键顺序返回, 不存在的跳过
	 */
	public List<T> get(ID... ids);

	/**
	 * 保存实体(主键为空时新增, 否则合并), 返回持久化后的实体
	 */
	public T save(T entity);

	/**
	 * 更新实体, 返回合并后的实体
	 */
	public T update(T entity);

	public List<T> update(Collection<T> entities);

	public List<T> update(T[] entities);

	public void remove(T entity);

	public void remove(Collection<T> entities);

	public void removeById(ID... ids);

	/**
	 * 查询全部实体
	 *
	 * @param orders 排序, 可为空
	 */
	public List<T> list(Order... orders);

	public List<T> findByNamedQuery(String queryName, Map<String, Object> params);

	/**
	 * 执行命名的更新/删除语句
	 *
	 * @return 影响的行数
	 */
	public int executeNamedQuery(String queryName, Map<String, Object> params);

	/**
	 * 按样例查询: 样例中非空的简单属性作为相等条件
	 *
	 * @param pageSize 每页条数, <=0 表示全部
	 * @param pageNum 页码, 从1开始
	 */
	public List<T> findByExample(T example, int pageSize, int pageNum, Order... orders);

	/**
	 * 排序
	 */
	public static class Order implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String property;

		private final boolean desc;

		private Order(String property, boolean desc) {
			this.property = property;
			this.desc = desc;
		}

		/**
		 * @param property 属性名
		 * @param asc true 升序, false 降序
		 */
		public static Order create(String property, boolean asc) {
			return new Order(property, !asc);
		}

		public String getProperty() {
			return property;
		}

		public boolean isDesc() {
			return desc;
		}
	}
}

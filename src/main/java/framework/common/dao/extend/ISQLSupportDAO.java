package framework.common.dao.extend;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.List;
import java.util.Map;

/**
 * 直接执行 HQL / 原生SQL 的DAO, 命名参数使用 :name
 */
public interface ISQLSupportDAO {

	/**
	 * HQL 分页查询, 总数由HQL推出; HQL 没有 order by 时按分页参数的排序
	 *
	 * @param paginationParam 可为null(不分页)
	 */
	public <X> PaginationObject<X> findPaginationObjectByQueryString(String hql, Map<String, Object> params,
			PaginationParam paginationParam);

	/**
	 * HQL 查询. 单值结果中的 Long(如 count(*))在 int 范围内时转为 Integer
	 */
	public <X> List<X> findListByQueryString(String hql, Map<String, ?> params);

	/**
	 * 原生SQL查询, 行为单值或 Object[]
	 */
	public <X> List<X> findListByNativeSQL(String sql, Map<String, ?> params);

	/**
	 * 原生SQL查询, 每行为 Map, 键为数据库返回的列标签(H2 为大写)
	 */
	public <X> List<X> findMapListByNativeSQL(String sql, Map<String, ?> params);

	/**
	 * 之后的查询是否使用查询缓存
	 */
	public void setIsCacheable(boolean cacheable);
}

package framework.common.tools.query.builder.operation;

import java.util.Map;

/**
 * 查询条件
 */
public interface Operation {

	/**
	 * 生成HQL条件片段
	 *
	 * @param alias 实体别名, 作为属性前缀
	 * @param params 命名参数, 生成的参数值放入其中
	 * @return 条件片段, 无条件时返回null
	 */
	public String toHql(String alias, Map<String, Object> params);
}

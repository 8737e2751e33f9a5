package framework.common.tree.service;

import framework.common.dao.extend.ISQLSupportDAO;

/**
 * 不限实体类型的树形服务
 */
public interface ITreeServiceNotGeneric {

	/**
	 * 生成父节点下新节点的层次码: 父层次码 + (现有子节点最大一段 + 1, 补足4位)
	 *
	 * @param entityClass 实体类
	 * @param parentId 父节点ID, 为空时生成顶层层次码
	 * @param parentProperty 父节点ID的属性路径, 如 parent.id
	 */
	public String createLayerOrder(Class<?> entityClass, String parentId, String parentProperty);

	/**
	 * 设置查询使用的 SQLSupportDAO
	 */
	public void setSQLSupportDAO(ISQLSupportDAO sQLSupportDAO);
}

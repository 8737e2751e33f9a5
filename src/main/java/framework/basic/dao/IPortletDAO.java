/*
 * Declares data access for Portlet records keyed by String IDs. It adds an unpaged HQL list query
 * and a delete, both driven by a parameter map.
 */
package framework.basic.dao;

import framework.basic.domain.Portlet;
import framework.common.dao.IBaseDAO;

import java.util.List;
import java.util.Map;

public interface IPortletDAO extends IBaseDAO<Portlet, String>
{
	/**
	 * Description: 通过参数获取Portlet
	 *
	 * @param params:查询参数
	 */
	public List<Portlet> getPortletListByParams4HQL(Map<String, Object> params);
	
	/**
	 * Description: 通过参数删除Portlet
	 *
	 * @param params:查询参数
	 */
	public void deletePortletListByBusinessSystemCodeAndAccountId(Map<String, Object> params);
}

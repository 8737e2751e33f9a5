/*
 * Declares data access for FormItemBar records keyed by String IDs, plus one paged HQL query that
 * returns the matching rows and their total.
 */
package framework.basic.dao;

import framework.basic.domain.FormItemBar;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.Map;

public interface IFormItemBarDAO extends IBaseDAO<FormItemBar, String>
{
	/**
	 * Description: 通过参数获取数据
	 *
	 * @param params:查询参数
	 * @return: 符合条件的数据和符合条件数据的总数
	 */
	public PaginationObject<FormItemBar> getFormItemBarPaginationObjectByParams4HQL(Map<String, Object> params, PaginationParam param); 
}

/*
 * Pages the FormItemBar records of one form item, newest recordDate first, through a fixed HQL
 * string run by the SQL support DAO.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IFormItemBarDAO;
import framework.basic.domain.FormItemBar;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class FormItemBarDAO extends DefaultDataSourceDAO<FormItemBar,String>
		implements IFormItemBarDAO {

	@Override
	public PaginationObject<FormItemBar> getFormItemBarPaginationObjectByParams4HQL(
			Map<String, Object> parameters, PaginationParam paginParam) {
		String queryString = getQueryStr(parameters);
		PaginationObject<FormItemBar> formItemBars = this.getSQLSupportDAO().findPaginationObjectByQueryString(queryString,
				parameters, paginParam);
		return formItemBars;
	}

	private String getQueryStr(Map<String, Object> parameters) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from FormItemBar f ");
		// The caller's parameter map must supply formItemId, which is bound to this placeholder.
		buffer.append("where f.formItem.id = :formItemId ");
		buffer.append("order by f.recordDate desc ");
		return buffer.toString();
	}
}

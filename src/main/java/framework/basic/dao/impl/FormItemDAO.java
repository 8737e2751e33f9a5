/*
 * Pages the FormItem records of one form, newest recordDate first, through a fixed HQL string run
 * by the SQL support DAO.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IFormItemDAO;
import framework.basic.domain.FormItem;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class FormItemDAO extends DefaultDataSourceDAO<FormItem,String>
		implements IFormItemDAO {

	@Override
	public PaginationObject<FormItem> getFormItemPaginationObjectByParams4HQL(
			Map<String, Object> parameters, PaginationParam paginParam) {
		String queryString = getQueryStr(parameters);
		PaginationObject<FormItem> formItems = this.getSQLSupportDAO().findPaginationObjectByQueryString(queryString,
				parameters, paginParam);
		return formItems;
	}
	
	private String getQueryStr(Map<String, Object> parameters) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from FormItem f  ");
		// The caller's parameter map must supply formId for this placeholder.
		buffer.append("where f.form.id = :formId order by f.recordDate desc ");
		return buffer.toString();
	}
}

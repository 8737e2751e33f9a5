/*
 * Pages Form records with an HQL string built in getQueryStr, executed by the SQL support DAO with
 * the caller's map as the bound parameters.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IFormDAO;
import framework.basic.domain.Form;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class FormDAO extends DefaultDataSourceDAO<Form,String> implements IFormDAO {

	@Override
	public PaginationObject<Form> getFormPaginationObjectByParams4HQL(
			Map<String, Object> parameters, PaginationParam paginParam) {
		String queryString = getQueryStr(parameters);
		PaginationObject<Form> forms = this.getSQLSupportDAO().findPaginationObjectByQueryString(queryString,
				parameters, paginParam);
		return forms;
	}

	private String getQueryStr(Map<String, Object> parameters) {
		StringBuffer buffer = new StringBuffer();
		// Only forms of type 2 are listed, newest recordDate first.
		buffer.append("from Form f where f.type = 2 ");
		
		// Any non-empty map adds the name filter, so the map must then hold a "name" entry;
		// wildcards must be part of that value.
		if(parameters != null && parameters.size() > 0){
			buffer.append("and f.name like :name ");
		}
		
		buffer.append("order by f.recordDate desc");
		return buffer.toString();
	}

}

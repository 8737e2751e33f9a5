/*
 * Pages LogFormat records with an HQL string built from the parameter map, whose keys become
 * like-conditions joined by OR. An operatorType entry is expanded into its own OR group, and
 * paginParam's orders are appended as an order by clause. The string and the same map, now holding
 * operatorType0, operatorType1 and so on, go to the SQL support DAO.
 */
package framework.basic.dao.impl;

import framework.basic.dao.ILogFormatDAO;
import framework.basic.domain.LogFormat;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.SQLUtils;
import framework.common.tools.query.builder.QueryBuilder;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class LogFormatDAO extends DefaultDataSourceDAO<LogFormat,String>
		implements ILogFormatDAO{

	@Override
	public PaginationObject<LogFormat> getLogFormatPaginationObjectByParams4HQL(
			Map<String, Object> parameters, PaginationParam paginParam) {
		String queryString = "from LogFormat where 1=1";
		Iterator<String> keys = parameters.keySet().iterator();
		if(parameters != null && parameters.size() > 0)
			queryString += " and (";
		int i = 0;
		String value="";
		while(keys.hasNext()){
			String key=keys.next();
			// The first key opens the OR group. operatorType is pulled out only when it is not the
			// first key; it is then removed through the iterator, so the caller's map loses it.
			QueryBuilder.checkProperty(key);// 键拼入HQL, 只许属性名
			if(i == 0){
				queryString += " " + key + " like "+":"+key;
			}else{
				if(key.equals("operatorType")){
					value=(String) parameters.get(key);
					keys.remove();
				}else{
					queryString += " or "  + key + " like "+":"+key;
				}
				
			}
			i++;
		}
		if(parameters != null && parameters.size() > 0)
			queryString += " ) ";
		
		if(StringUtils.isNotEmpty(value)){
			// For example "1,3" yields operatorType0 = "%1%" OR operatorType1 = "%3%". A lone "1"
			// gets a comma appended, and split drops the trailing empty part, leaving one
			// condition.
			if(value.indexOf(",")==-1){
				value+=",";
			}
			String[] operatorTypes=value.split(",");
			if(operatorTypes!=null&&operatorTypes.length>0){
				String operatorTypeQuery=" and (";
				for(int a=0;a<operatorTypes.length;a++){
					// 每个取值作为命名参数绑定
					if(a==0){
						operatorTypeQuery+="operatorType"+" like "+":operatorType"+a;
					}else{
						operatorTypeQuery+=" or "+"operatorType"+" like "+":operatorType"+a;
					}
					parameters.put("operatorType"+a, "%"+operatorTypes[a]+"%");
				}
				operatorTypeQuery+=")";
				queryString+=operatorTypeQuery;
			}
			
		}
		
		// Each order property is checked before being concatenated. Every entry is written as the
		// property, its direction and a comma.
		if(paginParam.getOrders()!=null && paginParam.getOrders().length>0){//自己拼入排序sql
			queryString+=" order by ";
			for (IBaseDAO.Order order : paginParam.getOrders()) {
				QueryBuilder.checkProperty(order.getProperty());
				// content is ordered through the concat expression SQLUtils builds for the default
				// database type, not by the bare property.
				if(order.getProperty().equals("content")){
					queryString+=SQLUtils.getConcatFunction(FrameworkConstants.DEFAULT_DB_TYPE, new String[]{order.getProperty(),""}) + (order.isDesc()?" desc ":" asc ") +",";
				}else{
					queryString+=order.getProperty() + (order.isDesc()?" desc ":" asc ") +",";
				}
			}
		}
		PaginationObject<LogFormat> logFormats = this.getSQLSupportDAO().findPaginationObjectByQueryString(queryString,
				parameters, paginParam);
		return logFormats;
	}
	
}

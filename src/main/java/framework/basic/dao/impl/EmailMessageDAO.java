/*
 * Reads EmailMessage records on the default persistence unit. One method lists them through a
 * named query; two others page them from a condition map, differing only in AND versus OR
 * combination.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IEmailMessageDAO;
import framework.basic.message.domain.EmailMessage;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.query.builder.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 邮件发送操作数据交互层
 */
@Repository
public class EmailMessageDAO extends DefaultDataSourceDAO<EmailMessage, String> implements IEmailMessageDAO{

	@Override
	public List<EmailMessage> getEmailMessageList() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The named query is run with an empty parameter map.
		return findByNamedQuery("EmailMessage.getEmailMessageList", parameters);
	}
	
	public PaginationObject<EmailMessage> getEmailMessagePaginationObjectByParams(Map<String, Object> conditions,
			PaginationParam paginParam) {
		QueryBuilder builder = createQueryBuilder();
		// The builder has no base where or order clause, so only the condition map, ANDed, and the
		// page size, page number and orders from paginParam shape the query.
		return this.findPaginationObjectByQueryBuilderWithAndCondition4Map(builder, conditions,
				paginParam.getPageSize(), paginParam.getPageNum(), paginParam.getOrders());
	}
	
	public PaginationObject<EmailMessage> getEmailMessagePaginationObjectByOrParams(Map<String, Object> conditions,
			PaginationParam paginParam) {
		QueryBuilder builder = createQueryBuilder();
		// Same as the AND variant, but the condition-map entries are combined with OR.
		return this.findPaginationObjectByQueryBuilderWithOrCondition4Map(builder, conditions, paginParam.getPageSize(),
				paginParam.getPageNum(), paginParam.getOrders());
	}

}

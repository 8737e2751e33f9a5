/*
 * Data access for UIMessage mapping records: a full list through a named query, and paged searches
 * that hand a fresh query builder and the condition map to base-class helpers, combining
 * conditions with "and" in one method and "or" in the other. Page size, page number and orders are
 * unpacked from the PaginationParam for those helpers.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IUIMessageDAO;
import framework.basic.message.domain.UIMessage;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.query.builder.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 消息映射配置信息DAO实现类
 * 
 *
 */
@Repository
public class UIMessageDAO extends DefaultDataSourceDAO<UIMessage, String> implements IUIMessageDAO {

    /**
     * @see framework.basic.dao.IUIMessageDAO#getUIMessageList()
     */
    @Override
    public List<UIMessage> getUIMessageList() {
        // The named query is given an empty map rather than null, so no parameters are bound.
        Map<String, Object>  parameters = new HashMap<String, Object>();
        return findByNamedQuery("UIMessage.getUIMessageList", parameters);
    }

    /**
     * @see framework.basic.dao.IUIMessageDAO#getUIMessagePaginationObjectByParams(java.util.Map, framework.common.dao.PaginationParam)
     */
    @Override
    public PaginationObject<UIMessage> getUIMessagePaginationObjectByParams(
            Map<String, Object> conditions, PaginationParam paginParam) {
        // A new builder is created on every call and is not shared between searches; conditions
        // are all required to match here.
        QueryBuilder builder = createQueryBuilder();
        return this.findPaginationObjectByQueryBuilderWithAndCondition4Map(  
                builder, conditions, paginParam.getPageSize(),
                paginParam.getPageNum(), paginParam.getOrders());
    }

    /**
     * @see framework.basic.dao.IUIMessageDAO#getUIMessagePaginationObjectByOrParams(java.util.Map, framework.common.dao.PaginationParam)
     */
    @Override
    public PaginationObject<UIMessage> getUIMessagePaginationObjectByOrParams(
            Map<String, Object> conditions, PaginationParam paginParam) {
        // Same as the search above except conditions are joined with "or", so a record matching
        // any one of them is returned.
        QueryBuilder builder =  createQueryBuilder();
        return this.findPaginationObjectByQueryBuilderWithOrCondition4Map(  
                builder, conditions, paginParam.getPageSize(),
                paginParam.getPageNum(), paginParam.getOrders());
    }
}

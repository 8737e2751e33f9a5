/*
 * Builds an HQL query over Logger entries from a map of property names to patterns and passes it,
 * with the same map as named-parameter bindings, to the shared SQL support DAO for one page of
 * results. Map keys become "like" tests joined by "or" inside one parenthesised group. An
 * operatorType entry that is not the first key iterated is instead split on commas into its own
 * "or" group, joined with "and", each piece wrapped in % wildcards and bound as operatorType0,
 * operatorType1 and so on. Every key and sort property goes through checkPropertyName before being
 * spliced into the text, and the ordering always ends with operatorTime desc.
 */
package framework.basic.dao.impl;

import framework.basic.dao.ILoggerDAO;
import framework.basic.domain.Logger;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 日志DAO实现类
 * 
 *
 */
@Repository
public class LoggerDAO extends LoggerDataSourceDAO<Logger, String> implements ILoggerDAO  {

    /**
     * @see framework.basic.dao.ILoggerDAO#getLoggerPaginationObjectByParams4HQL(java.util.Map, framework.common.dao.PaginationParam)
     */
    @Override
    public PaginationObject<Logger> getLoggerPaginationObjectByParams4HQL(
            Map<String, Object> parameters, PaginationParam paginParam) {
        // The "1=1" lets each later clause start with " and" without tracking whether a condition
        // came before it.
        String queryString = "from Logger where 1=1";
        
        // An explicit iterator is kept so the operatorType entry can be removed from the caller's
        // map during the walk, leaving only keys that appear in the first group.
        Iterator<String> keys = parameters.keySet().iterator();
        
        if (parameters != null && parameters.size() > 0) {
            queryString += " and (";
        }
        // Only the first key gets no "or" prefix, and it always lands in the like group, even when
        // it is operatorType.
        int i = 0;
        String value = "";
        while (keys.hasNext()) {
            String key = keys.next();
            if (i == 0) {
                checkPropertyName(key);
                queryString += " " + key + " like " + ":" + key;
            } else {
                // The operatorType entry leaves the map so it is not bound under its own name; its
                // value must be a String and is kept for the second group.
                if (key.equals("operatorType")) {
                    value = (String) parameters.get(key);
                    keys.remove();
                } else {
                    checkPropertyName(key);
                    queryString += " or " + key + " like " + ":" + key;
                }
            }
            i++;
        }
        // For keys name and operatorType this gives "from Logger where 1=1 and ( name like :name )
        // ".
        if (parameters != null && parameters.size() > 0) {
            queryString += " ) ";
        }
        
        if (StringUtils.isNotEmpty(value)) {
            // Appending a comma to a single value does not change the split, because trailing
            // empty strings are dropped: "login," still yields one element. For "login,logout" the
            // clause is " and (operatorType like :operatorType0 or operatorType like
            // :operatorType1)" with bindings "%login%" and "%logout%".
            if (value.indexOf(",") == -1) {
                value += ",";
            }
            String[] operatorTypes = value.split(",");
            if (operatorTypes != null && operatorTypes.length > 0) {
                String operatorTypeQuery = " and (";
                for (int typeIndex=0;typeIndex<operatorTypes.length;typeIndex++) {
                    // 每个操作类型作为命名参数绑定
                    if (typeIndex == 0) {
                        operatorTypeQuery += "operatorType" + " like " + ":operatorType" + typeIndex;
                    } else {
                        operatorTypeQuery += " or " + "operatorType" + " like " + ":operatorType" + typeIndex;
                    }
                    // The numbered keys are added to the caller's map, so they reach the query as
                    // bindings.
                    parameters.put("operatorType" + typeIndex, "%" + operatorTypes[typeIndex] + "%");
                }
                operatorTypeQuery += ")";
                queryString += operatorTypeQuery;
            }
        }
        // Each requested order ends with a comma and operatorTime desc closes the list, so the
        // text stays valid whether zero or many orders are given.
        queryString += " order by ";

        if (paginParam.getOrders() != null && paginParam.getOrders().length > 0) {
            for (IBaseDAO.Order order : paginParam.getOrders()) {
                checkPropertyName(order.getProperty());
                // content is ordered through the database function to_char(content); every other
                // property is used as named.
                if (order.getProperty().equals("content")) {
                    queryString += "to_char("+order.getProperty()+")"+(order.isDesc() ? " desc " : " asc ") + ",";
                } else {
                    queryString += order.getProperty()+(order.isDesc() ? " desc " : " asc ") + ",";
                }
                
            }
        }
        queryString += " operatorTime desc";
        // The map must now hold exactly the named parameters that appear in the query text.
        return getSQLSupportDAO().findPaginationObjectByQueryString(queryString, parameters, paginParam);
    }

    /**
     * 校验属性名只由（可带点号的）Java标识符组成
     */
    private static void checkPropertyName(String name) {
        // Accepts dotted names such as "user.name"; rejects null, empty, a leading digit, spaces,
        // quotes or any character not allowed in a Java identifier, so "name or 1=1" fails on the
        // space.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Invalid property name: " + name);
        }
        // The -1 limit keeps trailing empty segments, so "name." or "a..b" is rejected instead of
        // being accepted.
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                throw new IllegalArgumentException("Invalid property name: " + name);
            }
            for (int c = 1; c < part.length(); c++) {
                if (!Character.isJavaIdentifierPart(part.charAt(c))) {
                    throw new IllegalArgumentException("Invalid property name: " + name);
                }
            }
        }
    }

}

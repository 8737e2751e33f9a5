/*
 * Data access for Portlet entities: a named bulk delete, and a lookup that builds an HQL query
 * with one equality test per map key, joined by "and" and ordered by createTime. The lookup
 * switches query caching on for both this DAO and its SQL support DAO, runs the query, then
 * switches both off again.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IPortletDAO;
import framework.basic.domain.Portlet;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 门户formDao的简单实现
 * 
 *
 */
@Repository
public class PortletDAO extends DefaultDataSourceDAO<Portlet,String> implements IPortletDAO {

    /** @see framework.basic.dao.IPortletDAO#deletePortletListByBusinessSystemCodeAndAccountId(java.util.Map) */
    @Override
    public void deletePortletListByBusinessSystemCodeAndAccountId(Map<String, Object> parameters) {
        // The map is passed unchanged as the bindings for the named query
        // PortletDAO.deletePortletList.
        executeNamedQuery("PortletDAO.deletePortletList", parameters);
    }

    /** @see framework.basic.dao.IPortletDAO#getPortletListByParams4HQL(java.util.Map) */
    @Override
    public List<Portlet> getPortletListByParams4HQL(Map<String, Object> parameters) {
        this.setIsCacheable(true);
        this.getSQLSupportDAO().setIsCacheable(true);
        String queryString = "from Portlet where 1=1"; 
        
        Iterator<String> keys = parameters.keySet().iterator();
        
        if (parameters != null && parameters.size() > 0) {
            queryString += " and (";
        }
        int i = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            // Each key serves as both property and parameter name, so it is checked before
            // entering the text; keys accountId and businessSystemCode give "( accountId =
            // :accountId and businessSystemCode = :businessSystemCode )" in map iteration order.
            checkPropertyName(key);
            if (i == 0) {
                queryString += " " + key + " = " + ":" + key;
            } else {
                queryString += " and " + key + " = " + ":" + key;
            }
            i++;
        }
        if (parameters != null && parameters.size() > 0) {
            queryString += " ) ";
        }
        queryString += " order by createTime ";

        // The raw list from the support DAO is returned as List<Portlet>.
        List portletList = this.getSQLSupportDAO().findListByQueryString(queryString, parameters);
        // Caching is reset on both objects after the query, matching the two calls that enabled
        // it.
        setIsCacheable(false);
        this.getSQLSupportDAO().setIsCacheable(false);
        return portletList;
    }

    /**
     * 校验属性名只由（可带点号的）Java标识符组成
     */
    private static void checkPropertyName(String name) {
        // Rejects null, empty, empty dot segments, or any character that cannot appear in a Java
        // identifier, with IllegalArgumentException.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Invalid property name: " + name);
        }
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

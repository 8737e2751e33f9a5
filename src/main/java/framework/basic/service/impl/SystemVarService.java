/*
 * Reads and updates SystemVar records through an injected IGenericBaseDAO, looking them up by key,
 * by name, by type or in full with HQL queries. String arguments are spliced into HQL as quoted
 * literals after escapeHql doubles their single quotes. getSystemVarTypeXML turns the distinct
 * types into a flat XML fragment, and updateSystemVar(key, value) loads the record by key before
 * saving it.
 */
package framework.basic.service.impl;

import framework.basic.domain.SystemVar;
import framework.basic.service.ISystemVarService;
import framework.common.dao.adapter.IGenericBaseDAO;
import framework.common.exception.FrameworkException;
import framework.common.exception.FrameworkRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SystemVarService implements ISystemVarService {

    @Resource
    private IGenericBaseDAO genericBaseDAO;

    /**
     * @return IGenericBaseDAO
     */
    public IGenericBaseDAO getGenericBaseDAO() {
        return genericBaseDAO;
    }

    /**
     * 根据键获取系统变量
     *
     * @param key
     *            系统变量键
     * @return SystemVar
     */
    public SystemVar getSystemVarByKey(String key) {
        // Looks the record up by its primary id; getValue and updateSystemVar both treat a null
        // result as meaning there is no such key.
        return genericBaseDAO.getById_GT(SystemVar.class, key);
    }

    public String getValue(String key) {
        SystemVar systemVar = getSystemVarByKey(key);
        if (systemVar == null)
            return null;
        return systemVar.getValue();
    }

    /**
     * 获得所有系统变量
     *
     * @return 系统变量列表
     */
    @SuppressWarnings("unchecked")
    public List<SystemVar> getSystemVarList() {
        try {
            return genericBaseDAO
                    .getListByQueryString("from SystemVar");
        } catch (FrameworkException e) {
            // A FrameworkException is printed and an empty immutable list is returned, so failure
            // and no rows both yield an empty list.
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * 按类型获得系统变量
     *
     * @return 系统变量列表
     */
    @SuppressWarnings("unchecked")
    public List<SystemVar> getSystemVarListByTypeWithPagination(String type) {
        try {
            // Unlike the other queries, failures here are rethrown as FrameworkRuntimeException;
            // the full list for the type is returned, ordered by id.
            return genericBaseDAO
                    .getListByQueryString("from SystemVar where type = \'"
                            + escapeHql(type) + "\' order by id  ");
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkRuntimeException("framework-000", "按类型查询系统变量失败: " + e);
        }
    }

    /**
     * 获得所有系统变量
     *
     * @return 系统变量列表
     */
    @SuppressWarnings("unchecked")
    public List<SystemVar> getSystemVarListWithPagination() {
        try {
            return genericBaseDAO
                    .getListByQueryString("from SystemVar order by id  ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }


    @SuppressWarnings("unchecked")
    public List<SystemVar> getSystemVarsByName(String name) {
        try {
            String hql = "from SystemVar sv where sv.name = '" + escapeHql(name) + "' ";
            return genericBaseDAO.getListByQueryString(hql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    // 转义HQL字符串字面量中的单引号
    private static String escapeHql(String value) {
        // Doubles each single quote, so it's becomes it''s inside the quoted literal; null passes
        // through and is concatenated as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    @SuppressWarnings("unchecked")
    public String getSystemVarTypeXML() {
        try {
            List<SystemVar> systemVarList = genericBaseDAO
                    .getListByQueryString("from SystemVar order by id ");
            ArrayList<String> stringList = new ArrayList<String>();
            String xmlString = null;
            // Set for each variable by a linear scan of the types already seen, so the output
            // keeps first-seen order: types A, B, A yield two data elements, A then B.
            Boolean inString = false;
            for (SystemVar systemVar : systemVarList) {
                if (stringList.size() > 0) {
                    inString = false;
                    for (int i = 0; i < stringList.size(); i++) {
                        if (stringList.get(i).toString().equals(
                                systemVar.getType().toString())) {
                            inString = true;
                        }
                    }
                    if (!inString) {
                        stringList.add(systemVar.getType());
                        xmlString += "<data name=\'" + systemVar.getType()
                                + "\' icon=\'companyIcon" + "\'></data>";
                    }
                } else {
                    stringList.add(systemVar.getType());
                    xmlString = "<data name=\'" + systemVar.getType()
                            + "\' icon=\'companyIcon" + "\'></data>";
                }
            }
            // Returns null when the table is empty, since xmlString is only assigned inside the
            // loop; a FrameworkException yields an empty string instead.
            return xmlString;
        } catch (FrameworkException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param genericBaseDAO
     *            要设置的 genericBaseDAO。
     */
    public void setGenericBaseDAO(IGenericBaseDAO genericBaseDAO) {
        this.genericBaseDAO = genericBaseDAO;
    }

    public void updateSystemVar(String key, String value)
            throws FrameworkException {
        SystemVar systemVar = getSystemVarByKey(key);
        if (systemVar != null) {
            systemVar.setValue(value);
            // Only the value changes; the loaded entity is written back through the DAO, and a
            // missing key raises a FrameworkException instead of creating a new record.
            genericBaseDAO.update(systemVar);
        } else {
            throw new FrameworkException("framework-000", "系统变量不存在！");
        }
    }

    public void updateSystemVar(SystemVar systemVar)
            throws FrameworkException {
        // Saves the given entity as it is, with no existence check.
        genericBaseDAO.update(systemVar);
    }
}

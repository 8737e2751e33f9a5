/*
 * Declares id lookup, a paged HQL query, save, update and delete for forms, plus a publish step
 * driven by file-system paths.
 */
package framework.basic.service;

import framework.basic.domain.Form;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.Map;

public interface IFormService {

    public Form getById(String id);

    public PaginationObject<Form> getFormPaginationObjectByParams4HQL(Map<String, Object> paramMap, PaginationParam paginationParam);

    public void save(Form form);

    public void update(Form form);

    public void deleteByIds(String... ids);

    /**
     * Four path strings come before the varargs form ids, and callers must handle the checked
     * InstantiationException.
     */
    public void publish(String rootPath, String projectPath, String jspFilePath, String templatePath, String... ids) throws InstantiationException;

}

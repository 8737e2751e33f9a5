/*
 * Declares id lookup, a paged HQL query, save, update, delete and a batch submit for form item
 * bars.
 */
package framework.basic.service;

import framework.basic.domain.FormItemBar;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.List;
import java.util.Map;

public interface IFormItemBarService {

    public FormItemBar getById(String id);

    public PaginationObject<FormItemBar> getFormItemBarPaginationObjectByParams4HQL(Map<String, Object> paramMap, PaginationParam paginationParam);

    public void save(FormItemBar formItemBar);

    public void update(FormItemBar formItemBar);

    /**
     * The varargs parameter lets callers pass one id, several ids or an array.
     */
    public void deleteByIds(String... ids);

    public void submitData(List<FormItemBar> formItemBars);

}

/*
 * Declares id lookup, a paged HQL query with a map of filters, save, update and varargs delete for
 * form items.
 */
package framework.basic.service;

import framework.basic.domain.FormItem;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.Map;

public interface IFormItemService {

    public FormItem getById(String id);

    public PaginationObject<FormItem> getFormItemPaginationObjectByParams4HQL(Map<String, Object> paramMap, PaginationParam paginationParam);

    public void save(FormItem formItem);

    public void update(FormItem formItem);

    public void deleteByIds(String... ids);
}

/*
 * Declares data access for UIMessage records keyed by String IDs. It offers a plain list query and
 * two paged queries, each taking a conditions map and a PaginationParam.
 */
package framework.basic.dao;

import framework.basic.message.domain.UIMessage;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.List;
import java.util.Map;

public interface IUIMessageDAO extends IBaseDAO<UIMessage, String> {
    public List<UIMessage> getUIMessageList();

    /**
     * Returns the matching page and its totals wrapped in PaginationObject.
     */
    public PaginationObject<UIMessage> getUIMessagePaginationObjectByParams(
			Map<String, Object> conditions, PaginationParam paginParam);

    public PaginationObject<UIMessage> getUIMessagePaginationObjectByOrParams(
			Map<String, Object> conditions, PaginationParam paginParam);
}

/*
 * Declares data access for EmailMessage records keyed by String IDs. It offers a plain list query
 * and two paged queries, each taking a conditions map and a PaginationParam.
 */
package framework.basic.dao;

import framework.basic.message.domain.EmailMessage;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.List;
import java.util.Map;

public interface IEmailMessageDAO extends IBaseDAO<EmailMessage, String> {
    public List<EmailMessage> getEmailMessageList();

    /**
     * Returns the matching page and its totals wrapped in PaginationObject.
     */
    public PaginationObject<EmailMessage> getEmailMessagePaginationObjectByParams(
			Map<String, Object> conditions, PaginationParam paginParam);

    public PaginationObject<EmailMessage> getEmailMessagePaginationObjectByOrParams(
			Map<String, Object> conditions, PaginationParam paginParam);
}

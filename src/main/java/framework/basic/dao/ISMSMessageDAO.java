/*
 * Declares data access for SMSMessage records keyed by String IDs. It offers a plain list query
 * and two paged queries, each taking a conditions map and a PaginationParam.
 */
package framework.basic.dao;

import framework.basic.message.domain.SMSMessage;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.List;
import java.util.Map;

public interface ISMSMessageDAO extends IBaseDAO<SMSMessage, String> {
    public List<SMSMessage> getSMSMessageList();

    /**
     * Returns the matching page and its totals wrapped in PaginationObject.
     */
    public PaginationObject<SMSMessage> getSMSMessagePaginationObjectByParams(
			Map<String, Object> conditions, PaginationParam paginParam);

    public PaginationObject<SMSMessage> getSMSMessagePaginationObjectByOrParams(
			Map<String, Object> conditions, PaginationParam paginParam);
}

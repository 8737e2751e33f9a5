/*
 * Persistence contract for AppMessage records keyed by String IDs.
 */
package framework.basic.dao;

import framework.basic.message.domain.AppMessage;
import framework.common.dao.IBaseDAO;

public interface IAppMessageDAO extends IBaseDAO<AppMessage, String> {

}

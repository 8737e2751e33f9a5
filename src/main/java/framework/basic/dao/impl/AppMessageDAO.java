/*
 * Spring repository for AppMessage that gets all its operations from DefaultDataSourceDAO.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IAppMessageDAO;
import framework.basic.message.domain.AppMessage;

import org.springframework.stereotype.Repository;

@Repository
public class AppMessageDAO extends DefaultDataSourceDAO<AppMessage, String>  implements IAppMessageDAO {

}

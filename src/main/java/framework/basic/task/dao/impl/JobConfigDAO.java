/*
 * Spring repository that provides JobConfig persistence entirely through the inherited default
 * data-source DAO and adds no methods of its own.
 */
package framework.basic.task.dao.impl;

import framework.basic.dao.impl.DefaultDataSourceDAO;
import framework.basic.task.dao.IJobConfigDAO;
import framework.basic.task.domain.JobConfig;

import org.springframework.stereotype.Repository;

@Repository
public class JobConfigDAO extends DefaultDataSourceDAO<JobConfig, String>
        implements IJobConfigDAO {

}

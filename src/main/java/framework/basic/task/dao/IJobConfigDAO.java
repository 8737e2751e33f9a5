/*
 * Data-access contract for JobConfig entities keyed by String identifiers.
 */
package framework.basic.task.dao;

import framework.basic.task.domain.JobConfig;
import framework.common.dao.IBaseDAO;

public interface IJobConfigDAO extends IBaseDAO<JobConfig, String> {

}

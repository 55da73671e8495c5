/*
 * Checks for and records jobs in the JOB table, matching on the string form of the job id. getJob
 * only confirms that a row exists, and create inserts one row.
 */
package cpdt.client.job.service.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.job.service.JobService;
import cpdt.domain.common.JobId;
import cpdt.domain.job.Job;
import cpdt.rule.util.ApplicationMessages;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of JobService keeping the jobs in the JOB table, using Spring's jdbc utilities.
 */
public class JobServiceImpl extends JdbcDaoSupport implements JobService {

	private static final String SQL_COUNT = "SELECT COUNT(*) FROM JOB WHERE JOB_ID = ?";

	private static final String SQL_INSERT = "INSERT INTO JOB (JOB_ID) VALUES (?)";

	/**
	 * {@inheritDoc}
	 */
	public Job getJob(final JobId id) {
		final Integer count = getJdbcTemplate().queryForObject(SQL_COUNT, Integer.class, id.toString());
		// A count of zero means the job is unknown. Otherwise the Job returned carries only the id
		// passed in, since nothing else is read from the row.
		if (count.intValue() == 0) {
			throw new ClientCommonException(ApplicationMessages.M8010);
		}
		return new Job(id);
	}

	/**
	 * {@inheritDoc}
	 */
	public void create(final Job job) {
		getJdbcTemplate().update(SQL_INSERT, job.getId().toString());
	}
}

package cpdt.client.job.service;

import cpdt.domain.common.JobId;
import cpdt.domain.job.Job;

/**
 * Service of the jobs, the named batches that hold delivery requests.
 */
public interface JobService {

	/**
	 * @param id job id.
	 * @return the job.
	 * @throws cpdt.client.exception.ClientCommonException with message M8010 if there is no such job.
	 */
	Job getJob(JobId id);

	/**
	 * Stores a new job.
	 * @param job the job.
	 */
	void create(Job job);

}

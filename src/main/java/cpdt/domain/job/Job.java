package cpdt.domain.job;

import cpdt.domain.common.JobId;

/**
 * A job: a named batch of delivery requests, the scope of an import.
 */
public class Job {

	private JobId id;

	public Job(JobId id) {
		this.id = id;
	}

	public JobId getId() {
		return id;
	}
}

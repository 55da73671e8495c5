package cpdt.domain.common;

/**
 * Identifier of a job (a named batch of delivery requests).
 */
public class JobId extends ValueObject {

	public JobId(String id) {
		super(id);
	}
}

package cpdt.domain.common;

/**
 * Identifier of a customer's cost centre.
 */
public class CostCentreId extends ValueObject {

	public CostCentreId(String id) {
		super(id);
	}
}

package cpdt.domain.common;

/**
 * Identifier of a delivery request.
 */
public class DeliveryRequestId extends ValueObject {

	public DeliveryRequestId(String id) {
		super(id);
	}
}

package cpdt.domain.common;

/**
 * Number of a third-party account that pays an order.
 */
public class ThirdPartyAccount extends ValueObject {

	public ThirdPartyAccount(String id) {
		super(id);
	}
}

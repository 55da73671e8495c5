package cpdt.domain.common;

/**
 * Alias of a credit card stored with the customer's profile, used to pay an order.
 */
public class CreditCardAlias extends ValueObject {

	public CreditCardAlias(String id) {
		super(id);
	}
}

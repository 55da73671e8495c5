package cpdt.domain.common;

/**
 * Credit card that pays an order.
 */
public class CreditCardInfo {

	private String holderName;

	private String number;

	/** expiry as MM/YY */
	private String expiry;
}

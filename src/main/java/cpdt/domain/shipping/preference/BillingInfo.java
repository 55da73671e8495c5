package cpdt.domain.shipping.preference;

import cpdt.domain.common.CustomerId;

/**
 * Billing part of the shipping preferences: the customer who pays the shipments.
 */
public class BillingInfo {

	private CustomerId paidByCustomerNumber;

	/**
	 * @param paidByCustomerNumber the paying customer; null when the mailed-on-behalf-of customer pays.
	 */
	public BillingInfo(CustomerId paidByCustomerNumber) {
		this.paidByCustomerNumber = paidByCustomerNumber;
	}

	/**
	 * @return the paying customer, or null when the mailed-on-behalf-of customer pays.
	 */
	public CustomerId getPaidByCustomerNumber() {
		return paidByCustomerNumber;
	}
}

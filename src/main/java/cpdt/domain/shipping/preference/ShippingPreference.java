package cpdt.domain.shipping.preference;

/**
 * Shipping preferences of a workgroup.
 */
public class ShippingPreference {

	private BillingInfo billingInfo;

	public ShippingPreference(BillingInfo billingInfo) {
		this.billingInfo = billingInfo;
	}

	/**
	 * @return who pays the shipments.
	 */
	public BillingInfo getBillingInfo() {
		return billingInfo;
	}
}

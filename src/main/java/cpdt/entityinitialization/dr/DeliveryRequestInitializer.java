package cpdt.entityinitialization.dr;

import cpdt.domain.common.CustomerId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.preference.PreferenceSet;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.shipping.preference.ShippingPreference;

/**
 * Applies a workgroup's shipping preferences to a new delivery request: the customer who pays,
 * when the billing preference names one.
 */
public class DeliveryRequestInitializer {

	/**
	 * Applies the preferences to the DR.
	 *
	 * @param dr the new delivery request
	 * @param prefs the workgroup preferences; may be null or hold no shipping preference
	 */
	public void applyPreferences(DeliveryRequest dr, PreferenceSet prefs) {
		ShippingPreference shipping = prefs == null ? null
				: (ShippingPreference) prefs.getPreference(ShippingConst.PREFERENCE_CATEGORY);
		if (shipping == null) {
			return;
		}
		CustomerId paidBy = shipping.getBillingInfo().getPaidByCustomerNumber();
		if (paidBy != null) {
			dr.getSettlementDetails().setPaidByCustomer(paidBy);
		}
	}
}

package cpdt.normalization.dr;

import cpdt.domain.common.RetailOutlet;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.DeliveryRequest;

/**
 * Normalizes a delivery request before it is saved: the id of the post office to deliver to is brought
 * to its stored form, as imported values copied onto the request may hold it as it was written.
 * The importers check and normalize the other values themselves.
 */
public class DeliveryRequestNormalizer {

	/**
	 * Normalizes the DR in place.
	 *
	 * @param dr the delivery request
	 */
	public void normalize(DeliveryRequest dr) {
		Destination destination = dr.getDeliverySpec().getDestination();
		if (destination != null) {
			destination.setDeliverToPostOfficeId(RetailOutlet.normalizeID(destination.getDeliverToPostOfficeId()));
		}
	}
}

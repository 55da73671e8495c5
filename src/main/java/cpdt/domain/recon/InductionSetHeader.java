package cpdt.domain.recon;

import cpdt.domain.common.DeliveryRequestId;

/**
 * Header of an induction set: the items of a created order that are handed over to Canada Post together.
 */
public class InductionSetHeader {

	private String id;

	private DeliveryRequestId deliveryRequestId;

	public InductionSetHeader(String id, DeliveryRequestId deliveryRequestId) {
		this.id = id;
		this.deliveryRequestId = deliveryRequestId;
	}

	public String getId() {
		return id;
	}

	public DeliveryRequestId getDeliveryRequestId() {
		return deliveryRequestId;
	}
}

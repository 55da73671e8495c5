package cpdt.domain.dr;

import cpdt.domain.common.NonDelivInstructionsCode;
import cpdt.domain.common.ProductId;

import java.util.HashSet;
import java.util.Set;

/**
 * What is delivered, where and how: the product (or the SKU of a prepaid article), the customer's
 * references, the destination, the item, the options, the notifications and what to do when
 * the item cannot be delivered.
 */
public class DeliverySpecification {

	private ProductId productId;

	private String sku;

	private String prepaidQualifier;

	private Reference reference;

	private Destination destination;

	private ItemSpecification itemSpecification;

	private Set<Option> options;

	private Notification notification;

	private NonDelivInstructionsCode nonDelivInstructions;

	public ProductId getProductId() {
		return productId;
	}

	public void setProductId(ProductId productId) {
		this.productId = productId;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setPrepaidQualifier(String prepaidQualifier) {
		this.prepaidQualifier = prepaidQualifier;
	}

	/**
	 * @return the customer's references, created when missing
	 */
	public Reference getReference() {
		if (reference == null) {
			reference = new Reference();
		}
		return reference;
	}

	public void setReference(Reference reference) {
		this.reference = reference;
	}

	/**
	 * @return the destination; null if not yet known
	 */
	public Destination getDestination() {
		return destination;
	}

	public void setDestination(Destination destination) {
		this.destination = destination;
	}

	/**
	 * @return the item, created when missing
	 */
	public ItemSpecification getItemSpecification() {
		if (itemSpecification == null) {
			itemSpecification = new ItemSpecification();
		}
		return itemSpecification;
	}

	public void setItemSpecification(ItemSpecification itemSpecification) {
		this.itemSpecification = itemSpecification;
	}

	/**
	 * @return the live set of options, created when missing
	 */
	public Set<Option> getOptions() {
		if (options == null) {
			options = new HashSet<Option>();
		}
		return options;
	}

	/**
	 * @return the notifications; null if there are none
	 */
	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public NonDelivInstructionsCode getNonDelivInstructions() {
		return nonDelivInstructions;
	}

	public void setNonDelivInstructions(NonDelivInstructionsCode nonDelivInstructions) {
		this.nonDelivInstructions = nonDelivInstructions;
	}
}

package cpdt.domain.dr;

import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;

/**
 * The item of a delivery request: its type, the label the customer supplies, the quantity,
 * its physical characteristics and, abroad, its customs declaration.
 */
public class ItemSpecification {

	private ItemType itemType;

	private CustomerLabelType customerLabelType;

	private Integer quantity;

	private PhysicalCharacteristics physicalCharacteristics;

	private CustomsSummary customsSummary;

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	public void setCustomerLabelType(CustomerLabelType customerLabelType) {
		this.customerLabelType = customerLabelType;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * @return the physical characteristics, created when missing
	 */
	public PhysicalCharacteristics getPhysicalCharacteristics() {
		if (physicalCharacteristics == null) {
			physicalCharacteristics = new PhysicalCharacteristics();
		}
		return physicalCharacteristics;
	}

	/**
	 * @return the customs declaration; null if there is none
	 */
	public CustomsSummary getCustomsSummary() {
		return customsSummary;
	}

	public void setCustomsSummary(CustomsSummary customsSummary) {
		this.customsSummary = customsSummary;
	}
}

package cpdt.domain.dr;

import cpdt.domain.common.CostCentreId;

/**
 * The customer's references of a delivery request: two references, the cost centre and the item id
 * of a label the customer prints.
 */
public class Reference {

	private String customerRef1;

	private String customerRef2;

	private CostCentreId costCentre;

	private String itemId;

	public String getCustomerRef1() {
		return customerRef1;
	}

	public void setCustomerRef1(String customerRef1) {
		this.customerRef1 = customerRef1;
	}

	public void setCustomerRef2(String customerRef2) {
		this.customerRef2 = customerRef2;
	}

	public void setCostCentre(CostCentreId costCentre) {
		this.costCentre = costCentre;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}

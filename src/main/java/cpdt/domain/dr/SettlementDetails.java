package cpdt.domain.dr;

import cpdt.domain.common.CustomerId;

/**
 * Who mails and who pays for a delivery request, and the receiver's tax id.
 */
public class SettlementDetails {

	private CustomerId mailedByCustomer;

	private CustomerId mailedOnBehalfOfCustomer;

	private CustomerId paidByCustomer;

	private String taxId;

	public void setMailedByCustomer(CustomerId mailedByCustomer) {
		this.mailedByCustomer = mailedByCustomer;
	}

	public void setMailedOnBehalfOfCustomer(CustomerId mailedOnBehalfOfCustomer) {
		this.mailedOnBehalfOfCustomer = mailedOnBehalfOfCustomer;
	}

	public void setPaidByCustomer(CustomerId paidByCustomer) {
		this.paidByCustomer = paidByCustomer;
	}

	/**
	 * @param taxId the receiver's VAT number
	 */
	public void setTaxId(String taxId) {
		this.taxId = taxId;
	}
}

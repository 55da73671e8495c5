package cpdt.domain.dr;

import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.OutletId;

/**
 * Where a delivery request goes: the recipient's address and, optionally, the post office
 * the item is delivered to.
 */
public class Destination {

	private MailingAddress recipient;

	private OutletId deliverToPostOfficeId;

	private MailingAddress deliverToPostOfficeAddress;

	/** For the bulk editor, which fills in the fields. */
	private Destination() {
	}

	public Destination(MailingAddress recipient) {
		this.recipient = recipient;
	}

	public MailingAddress getRecipient() {
		return recipient;
	}

	public void setRecipient(MailingAddress recipient) {
		this.recipient = recipient;
	}

	public OutletId getDeliverToPostOfficeId() {
		return deliverToPostOfficeId;
	}

	public void setDeliverToPostOfficeId(OutletId deliverToPostOfficeId) {
		this.deliverToPostOfficeId = deliverToPostOfficeId;
	}

	public void setDeliverToPostOfficeAddress(MailingAddress deliverToPostOfficeAddress) {
		this.deliverToPostOfficeAddress = deliverToPostOfficeAddress;
	}
}

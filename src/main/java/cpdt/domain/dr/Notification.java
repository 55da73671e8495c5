package cpdt.domain.dr;

import cpdt.domain.common.NotificationEmail;

/**
 * The e-mail notifications of a delivery request: two e-mails of the customer's client.
 */
public class Notification {

	private NotificationEmail clientNotifEmail;

	private NotificationEmail clientNotifEmail2;

	/**
	 * Creates a notification with both e-mails present, without address and with no event selected.
	 */
	public Notification() {
		clientNotifEmail = new NotificationEmail(null, false, false, false);
		clientNotifEmail2 = new NotificationEmail(null, false, false, false);
	}

	public NotificationEmail getClientNotifEmail() {
		return clientNotifEmail;
	}

	public void setClientNotifEmail(NotificationEmail clientNotifEmail) {
		this.clientNotifEmail = clientNotifEmail;
	}

	public NotificationEmail getClientNotifEmail2() {
		return clientNotifEmail2;
	}

	public void setClientNotifEmail2(NotificationEmail clientNotifEmail2) {
		this.clientNotifEmail2 = clientNotifEmail2;
	}
}

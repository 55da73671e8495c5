/*
 * Pairs one e-mail address with three independent flags, one each for shipment, exception and
 * delivery events. All four are set together by the constructor and can each be changed later by
 * their own setter.
 */
package cpdt.domain.common;

/**
 * An e-mail address that is notified of an item's shipment, delivery exceptions and delivery.
 */
public class NotificationEmail {

	private String email;

	private boolean onShipment;

	private boolean onException;

	private boolean onDelivery;

	/**
	 * Notification builds both of its entries with a null address and all three flags false, and
	 * nothing here requires a non-null address.
	 */
	public NotificationEmail(String email, boolean onShipment, boolean onException, boolean onDelivery) {
		this.email = email;
		this.onShipment = onShipment;
		this.onException = onException;
		this.onDelivery = onDelivery;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setOnShipment(boolean onShipment) {
		this.onShipment = onShipment;
	}

	public void setOnException(boolean onException) {
		this.onException = onException;
	}

	public void setOnDelivery(boolean onDelivery) {
		this.onDelivery = onDelivery;
	}
}

package cpdt.client.notification;

/**
 * Kinds of client notifications.
 */
public enum ClientNotificationType {
	/** The local item keys of a product's barcode group are to be refilled. */
	REFILL_LOCAL_BARCODE
}

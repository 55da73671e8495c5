package cpdt.client.notification;

/**
 * Categories of client notifications.
 */
public enum NotificationCategory {
	/** Local barcode item keys. */
	LOCAL_BARCODE,
	/** Printing of delivery requests and documents. */
	DRPRINT
}

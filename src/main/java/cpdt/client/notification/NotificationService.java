package cpdt.client.notification;

/**
 * Publishes client notifications.
 */
public interface NotificationService {

	/**
	 * Delivers the notification to every registered listener.
	 */
	void notifyListeners(ClientNotification notification);
}

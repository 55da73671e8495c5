package cpdt.client.notification;

/**
 * Receives the client notifications.
 */
public interface ClientNotificationListener {

	void handleNotification(ClientNotification notification);
}

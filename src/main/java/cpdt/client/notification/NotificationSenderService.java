package cpdt.client.notification;

/**
 * Keeps the listeners the client notifications are delivered to.
 */
public interface NotificationSenderService {

	void addNotificationListener(ClientNotificationListener listener);

	void removeNotificationListener(ClientNotificationListener listener);
}

/*
 * Keeps a listener list that the add and remove methods change and notifyListeners walks. Each
 * listener is called in turn on the caller's thread.
 */
package cpdt.client.notification.impl;

import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.notification.NotificationService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the listeners and delivers each notification to them, on the caller's thread.
 */
public class NotificationServiceImpl implements NotificationService, NotificationSenderService {

	private static final Logger LOGGER = LoggerFactory.getLogger(NotificationServiceImpl.class);

	/**
	 * A copy-on-write list lets listeners be added or removed, even from inside
	 * handleNotification, while delivery runs. The loop sees the list as it stood when the loop
	 * began. Adding the same listener twice delivers to it twice.
	 */
	private final List<ClientNotificationListener> listeners = new CopyOnWriteArrayList<ClientNotificationListener>();

	public void addNotificationListener(ClientNotificationListener listener) {
		listeners.add(listener);
	}

	public void removeNotificationListener(ClientNotificationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void notifyListeners(ClientNotification notification) {
		LOGGER.debug("Notification {} {}", notification.getCategory(), notification.getMessageIdentifier());
		// An exception thrown by one listener ends the loop and reaches the caller, so later
		// listeners miss that notification.
		for (ClientNotificationListener listener : listeners) {
			listener.handleNotification(notification);
		}
	}
}

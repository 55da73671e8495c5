package cpdt.client.notification;

import cpdt.client.exception.ClientCommonException;

/**
 * A notification to the client's listeners: a category with either a kind and its target
 * object or an error.
 */
public class ClientNotification {

	private final NotificationCategory category;
	private final ClientNotificationType messageIdentifier;
	private final Object targetObject;
	private final ClientCommonException exception;

	/**
	 * Notification of a kind about a target object (e.g. the ProductId of a refill request).
	 */
	public ClientNotification(NotificationCategory category, ClientNotificationType messageIdentifier, Object targetObject) {
		this.category = category;
		this.messageIdentifier = messageIdentifier;
		this.targetObject = targetObject;
		this.exception = null;
	}

	/**
	 * Notification of an error.
	 */
	public ClientNotification(NotificationCategory category, ClientCommonException exception) {
		this.category = category;
		this.messageIdentifier = null;
		this.targetObject = null;
		this.exception = exception;
	}

	public NotificationCategory getCategory() {
		return category;
	}

	public ClientNotificationType getMessageIdentifier() {
		return messageIdentifier;
	}

	public Object getTargetObject() {
		return targetObject;
	}

	public ClientCommonException getException() {
		return exception;
	}
}

package cpdt.client.task;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.DeliveryRequestId;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the tasks that save delivery requests and have them printed once saved. While it runs,
 * the task listens to the printing notifications and reports the errors of printing its delivery
 * requests (those in targetDrIdList).
 */
public abstract class AbstractDeliveryRequestPrintingTask extends SimpleThreadedTask<TaskResult> implements ClientNotificationListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractDeliveryRequestPrintingTask.class);

	protected DeliveryRequestService deliveryRequestService;

	protected NotificationSenderService notificationSenderService;

	/**
	 * Ids of the delivery requests the task has handed over for saving and printing.
	 */
	protected List<DeliveryRequestId> targetDrIdList;

	private volatile boolean started;

	protected AbstractDeliveryRequestPrintingTask(ClientState clientState) {
		super(clientState);
	}

	/**
	 * Reports a printing error notified while the task runs, for one of its delivery requests
	 * or for the printing as a whole.
	 */
	public void handleNotification(ClientNotification notification) {
		if (!started || notification.getCategory() != NotificationCategory.DRPRINT) {
			return;
		}
		Object target = notification.getTargetObject();
		if (target == null || (targetDrIdList != null && targetDrIdList.contains(target))) {
			LOGGER.warn("Printing failed{}: {}", target == null ? "" : " for delivery request " + target,
					notification.getException() == null ? notification.getMessageIdentifier() : notification.getException().getMessage());
		}
	}

	/**
	 * @param started true once the task has begun its work.
	 */
	protected void setStarted(boolean started) {
		this.started = started;
	}

	public List<DeliveryRequestId> getTargetDrIdList() {
		return targetDrIdList;
	}

	public void setDeliveryRequestService(DeliveryRequestService deliveryRequestService) {
		this.deliveryRequestService = deliveryRequestService;
	}

	public void setNotificationSenderService(NotificationSenderService notificationSenderService) {
		this.notificationSenderService = notificationSenderService;
	}
}

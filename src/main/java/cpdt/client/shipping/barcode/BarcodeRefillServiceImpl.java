/*
 * Keeps the local item key store stocked from the remote source. Callers run refill directly, and
 * the key source does so when it runs dry. If the server reports the group as not finished, refill
 * queues a background task that keeps fetching until it is. All background work runs one task at a
 * time on a single-thread executor. Tasks are started by refill notifications for a product's
 * group, by reconnecting while logged in, and by logging in while connected. The connected and
 * loggedIn flags are volatile so that updates made by one callback thread are seen by the others.
 */
package cpdt.client.shipping.barcode;

import cpdt.client.barcodegroup.dao.BarcodeProductFamilyDao;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.ClientNotificationType;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.shipping.dao.ItemKeyClientDao;
import cpdt.client.shipping.dao.LocalItemKeyClientDao;
import cpdt.client.util.ApplicationEventListener;
import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.domain.barcode.ItemKeyAllocation;
import cpdt.domain.common.ProductId;
import cpdt.domain.product.ProductFamily;
import cpdt.domain.util.ItemKeyAllocationMetric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BarcodeRefillServiceImpl implements BarcodeRefillService, ClientNotificationListener,
		ApplicationEventListener {
	
	private LocalItemKeyClientDao localItemKeyDao;
	private ItemKeyClientDao remoteItemKeyDao;
	private BarcodeProductFamilyDao barcodeProductFamilyDao;
	private ItemKeyAllocationMetric metric;
	
	private final Executor executor = Executors.newSingleThreadExecutor();
	
	/* STATE */
	private volatile boolean connected;
	private volatile boolean loggedIn;
	
	public BarcodeRefillServiceImpl(NotificationSenderService notificationSenderService) {

		// register notification listener
		notificationSenderService.addNotificationListener(this);

	}

	@Override
	public synchronized void refill(BarcodeGroupId barcodeGroupId){
		int localCount = this.localItemKeyDao.countRows(barcodeGroupId);
		ItemKeyAllocation itemKeyAlloc = this.remoteItemKeyDao.getItemKey(barcodeGroupId, localCount);
		List<String> newBatch = itemKeyAlloc.getItemKeys();
		// An empty batch skips both the metric update and the background task, even when the group
		// is not finished.
		if (!newBatch.isEmpty()){
			// add to local keys
			localItemKeyDao.createBatch(barcodeGroupId, newBatch);
			// update metric
			metric.add(barcodeGroupId, newBatch.size());
			// if barcodegroup not "finished", keep fetching keys in the background
			if (itemKeyAlloc.isFinished() == false){
				// The low limit becomes the threshold for the background task; for example, with
				// lowLimit 50 and 80 keys stored, the task returns without fetching.
				int lowLimit = itemKeyAlloc.getLowLimit();
				// With the executor being single-threaded, this task waits behind any fill task
				// already running.
				executor.execute(new FillOneBarcodeGroup(barcodeGroupId, lowLimit));
			}
		}			
	}
	
	/**
	 * Tops up one group in the background by requesting keys until the server reports the group
	 * finished.
	 */
	private class FillOneBarcodeGroup implements Runnable {
		private final BarcodeGroupId barcodeGroupId;
		private final int lowLimit;
	
		public FillOneBarcodeGroup(BarcodeGroupId barcodeGroupId, int lowLimit) {
			this.barcodeGroupId = barcodeGroupId;
			this.lowLimit = lowLimit;
		}
		
		@Override
		public void run() {
			int remaining = localItemKeyDao.countRows(barcodeGroupId);		
			// skip if there are enough item key
			if (remaining > lowLimit){
				return;
			}			
			boolean full = false;
			// loop to repeatedly fetch more keys until the server reports finished
			do {
				ItemKeyAllocation itemKeyAlloc = remoteItemKeyDao.getItemKey(barcodeGroupId, remaining);
				// finishing case
				if (itemKeyAlloc.isFinished() ){
					full = true;
					localItemKeyDao.createBatch(barcodeGroupId, itemKeyAlloc.getItemKeys());
				}
				else {
					// add to local keys
					List<String> itemKeys = itemKeyAlloc.getItemKeys();
					localItemKeyDao.createBatch(barcodeGroupId, itemKeys);
					remaining = localItemKeyDao.countRows(barcodeGroupId);
				}
			} while (full == false);
		}	
	}

	/* NOTIFICATION LISTENERS */
	public void handleNotification(ClientNotification notification) {
		// check if ClientNotification is a local barcode refill request
		if (NotificationCategory.LOCAL_BARCODE.equals(notification.getCategory())
				&& ClientNotificationType.REFILL_LOCAL_BARCODE.equals(notification.getMessageIdentifier())) {
			ProductId productId = (ProductId) notification.getTargetObject();
			BarcodeGroupId barcodeGroupId = getBarcodeGroup(productId);
				// see if we need to refill
			if ( connected && barcodeGroupId != null) {
				executor.execute(new FillMultiBarcodeGroups(barcodeGroupId));
			}
		}
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
		if (connected) {
			if (loggedIn) {
				// Both flags must be true, so whichever of setConnected and onSuccesfulLogin
				// completes the pair starts the fill of all groups.
				executor.execute(new FillMultiBarcodeGroups());
			}
		}
	}

	public void onSuccesfulLogin() {
		this.loggedIn = true;
		if (connected) {				
			// Invalid keys are purged only on this login path, before the fill is queued, and not
			// on reconnect.
			this.localItemKeyDao.deleteInvalid();
			executor.execute(new FillMultiBarcodeGroups());
		}
	}

	/**
	 * Private class for re-filling multiple barcode group id.
	 * 
	 */
	private class FillMultiBarcodeGroups implements Runnable {
		/**
		 * A null list means all groups; they are read from the local store when the task runs.
		 */
		private List<BarcodeGroupId> barcodeGroupIds;

		public FillMultiBarcodeGroups() {
		}

		public FillMultiBarcodeGroups(BarcodeGroupId barcodeGroupId) {
			this.barcodeGroupIds = new ArrayList<BarcodeGroupId>(1);
			this.barcodeGroupIds.add(barcodeGroupId);
		}

		public void run() {
			// multiple group mode
			if (this.barcodeGroupIds == null) {
				this.barcodeGroupIds = localItemKeyDao.getBarcodeGroup();
			}
			for (BarcodeGroupId barcodeGroupId : this.barcodeGroupIds) {
				// Goes through the synchronized refill, so it serializes with foreground callers;
				// each call may queue a FillOneBarcodeGroup behind this task.
				refill(barcodeGroupId);
			}
		}
	}
	
	/**
	 * @return barcode group, null if this product key is not in any group 
	 */
	private BarcodeGroupId getBarcodeGroup(ProductId productId) {
		if (productId != null) {
			// The product id's string form is used as the product family to look up its group.
			BarcodeGroupId groupId = barcodeProductFamilyDao.getBarcodeGroup(ProductFamily.getInstance(productId.toString()));
			if(null != groupId)	{
				return groupId;
			}
		}
		return null;
		
	}
	
	/* SETTERS */

	public void setLocalItemKeyDao(LocalItemKeyClientDao localItemKeyDao) {
		this.localItemKeyDao = localItemKeyDao;
	}

	public void setRemoteItemKeyDao(ItemKeyClientDao remoteItemKeyDao) {
		this.remoteItemKeyDao = remoteItemKeyDao;
	}

	public void setBarcodeProductFamilyDao(BarcodeProductFamilyDao barcodeProductFamilyDao) {
		this.barcodeProductFamilyDao = barcodeProductFamilyDao;
	}

	public void setMetric(ItemKeyAllocationMetric metric) {
		this.metric = metric;
	}
}

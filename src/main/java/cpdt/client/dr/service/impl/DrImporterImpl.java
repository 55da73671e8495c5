package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DrImportFinalizer;
import cpdt.client.dr.service.DrImporter;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DrImporter saving the delivery requests, in the order they are added, on its own thread.
 * Each saved delivery request is marked ACCEPTED.
 */
public class DrImporterImpl implements DrImporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(DrImporterImpl.class);

	/**
	 * Longest wait of waitForActivity, in milliseconds.
	 */
	private static final long ACTIVITY_WAIT_MSECS = 500;

	private final DeliveryRequestServiceImpl service;
	private final DrImportFinalizer finalizer;
	private final boolean requiresPrint;
	private final LinkedList<Object[]> queue = new LinkedList<Object[]>();
	private boolean completed;
	private boolean terminated;
	private boolean saving;
	private int doneCount;

	/**
	 * Creates the importer and starts its thread.
	 * @param service service saving the delivery requests.
	 * @param finalizer told of each saved or failed delivery request; may be null.
	 * @param requiresPrint whether the saved delivery requests are to be printed.
	 */
	DrImporterImpl(DeliveryRequestServiceImpl service, DrImportFinalizer finalizer, boolean requiresPrint) {
		this.service = service;
		this.finalizer = finalizer;
		this.requiresPrint = requiresPrint;
		Thread thread = new Thread(this::run, "dr-importer");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void add(DeliveryRequest dr, Object importContext) {
		if (completed || terminated) {
			throw new IllegalStateException("The importer takes no more delivery requests");
		}
		service.setPending(dr.getId(), true);
		queue.add(new Object[] { dr, importContext });
		notifyAll();
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void complete() {
		completed = true;
		notifyAll();
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized boolean isDone() {
		return !saving && (terminated || (completed && queue.isEmpty()));
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void waitForActivity() {
		if (!isDone()) {
			try {
				wait(ACTIVITY_WAIT_MSECS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void terminate() {
		terminated = true;
		for (Object[] entry : queue) {
			service.setPending(((DeliveryRequest) entry[0]).getId(), false);
		}
		queue.clear();
		notifyAll();
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized int getDoneCount() {
		return doneCount;
	}

	/**
	 * Saves the queued delivery requests until the importer is complete and empty, or terminated.
	 */
	private void run() {
		while (true) {
			Object[] entry;
			synchronized (this) {
				while (queue.isEmpty() && !completed && !terminated) {
					try {
						wait();
					} catch (InterruptedException e) {
						terminate();
					}
				}
				if (queue.isEmpty()) {
					return;
				}
				entry = queue.removeFirst();
				saving = true;
			}
			save((DeliveryRequest) entry[0], entry[1]);
			synchronized (this) {
				saving = false;
				doneCount++;
				notifyAll();
			}
		}
	}

	private void save(DeliveryRequest dr, Object importContext) {
		RuntimeException failure = null;
		try {
			dr.setStatus(DeliveryRequestStatus.ACCEPTED);
			service.save(dr);
			LOGGER.debug("Saved delivery request {} (print requested: {})", dr.getId(), requiresPrint);
		} catch (RuntimeException e) {
			dr.setStatus(null);
			failure = e;
			LOGGER.warn("Could not save delivery request " + dr.getId(), e);
		}
		service.setPending(dr.getId(), false);
		try {
			if (finalizer != null && failure == null) {
				finalizer.success(dr, importContext);
			} else if (finalizer != null) {
				finalizer.fail(dr, failure, importContext);
			}
		} catch (RuntimeException e) {
			LOGGER.error("Import finalizer failed for delivery request " + dr.getId(), e);
		}
	}
}

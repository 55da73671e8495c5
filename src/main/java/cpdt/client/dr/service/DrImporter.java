package cpdt.client.dr.service;

import cpdt.domain.dr.DeliveryRequest;

/**
 * Saves the delivery requests given to it on its own thread.
 */
public interface DrImporter {

	/**
	 * Queues a delivery request for saving.
	 * @param dr delivery request.
	 * @param importContext object handed back to the finalizer with the delivery request.
	 */
	void add(DeliveryRequest dr, Object importContext);

	/**
	 * Tells the importer that no more delivery requests will be added.
	 */
	void complete();

	/**
	 * @return true once all added delivery requests are handled after complete(), or after terminate().
	 */
	boolean isDone();

	/**
	 * Blocks until the importer makes progress (or a short while has passed).
	 */
	void waitForActivity();

	/**
	 * Stops the importer; queued delivery requests that are not saved yet are dropped.
	 */
	void terminate();

	/**
	 * @return the number of delivery requests handled (saved or failed).
	 */
	int getDoneCount();

}

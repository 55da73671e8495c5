package cpdt.client.dr.service;

import cpdt.domain.dr.DeliveryRequest;

/**
 * Told by a DrImporter of each delivery request it saved or failed to save.
 */
public interface DrImportFinalizer {

	/**
	 * @param dr the saved delivery request.
	 * @param importContext the context given with it to DrImporter.add.
	 */
	void success(DeliveryRequest dr, Object importContext);

	/**
	 * @param dr the delivery request that was not saved.
	 * @param e the cause, or null if the delivery request was rejected.
	 * @param importContext the context given with it to DrImporter.add.
	 */
	void fail(DeliveryRequest dr, Exception e, Object importContext);

}

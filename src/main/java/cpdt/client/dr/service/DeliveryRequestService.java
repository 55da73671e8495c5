package cpdt.client.dr.service;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.DeliveryRequest;

/**
 * Client service of the delivery requests: creates new ones and saves them.
 */
public interface DeliveryRequestService {

	/**
	 * @param category product category of the new delivery request.
	 * @return a new, not yet saved delivery request with its id and its parts.
	 */
	DeliveryRequest newDeliveryRequest(ProductCategory category);

	/**
	 * Creates an importer that saves the delivery requests given to it in the background.
	 * @param finalizer told of each saved or failed delivery request; may be null.
	 * @param requiresPrint whether the saved delivery requests are to be printed.
	 * @return the importer, ready to take delivery requests.
	 */
	DrImporter createDrImporter(DrImportFinalizer finalizer, boolean requiresPrint);

	/**
	 * Waits until a delivery request given to an importer is saved and reads it back.
	 * @param id delivery request id.
	 * @return the saved delivery request with its status.
	 */
	DeliveryRequest getWhenReady(DeliveryRequestId id);

}

/*
 * Declares one operation that refills a given barcode group.
 */
package cpdt.client.shipping.barcode;

import cpdt.domain.barcode.BarcodeGroupId;

public interface BarcodeRefillService {

	void refill(BarcodeGroupId barcodeGroupId);

}

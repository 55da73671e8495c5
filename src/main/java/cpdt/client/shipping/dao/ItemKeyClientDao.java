/*
 * Declares how to fetch an item-key allocation for a barcode group, given a local count.
 */
package cpdt.client.shipping.dao;

import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.domain.barcode.ItemKeyAllocation;

public interface ItemKeyClientDao {

    
	ItemKeyAllocation getItemKey(BarcodeGroupId barcodeGroupId, int localCount);
 
}

/*
 * Declares per-barcode-group storage of item-key strings, with single and batch inserts, lookup of
 * all or the next key, existence checks, deletion and row counts.
 */
package cpdt.client.shipping.dao;

import cpdt.domain.barcode.BarcodeGroupId;

import java.util.List;

/**
 * Interface for saving item keys locally on client.
 * 
 */
public interface LocalItemKeyClientDao {

	void create(BarcodeGroupId barcodeGroupId, String itemKey);
	
	void createBatch(BarcodeGroupId barcodeGroupId, List<String> itemKeys);

	List<String> getAll(BarcodeGroupId barcodeGroupId);

	String getNext(BarcodeGroupId barcodeGroupId);
	
	List<BarcodeGroupId> getBarcodeGroup();

	boolean exists(BarcodeGroupId barcodeGroupId, String itemKey);

	void delete(BarcodeGroupId barcodeGroupId, String itemKey);

	void deleteAll(BarcodeGroupId barcodeGroupId);
	
	int deleteInvalid();

	int countRows(BarcodeGroupId barcodeGroupId);

}

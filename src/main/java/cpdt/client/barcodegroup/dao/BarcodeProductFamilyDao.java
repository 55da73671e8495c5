package cpdt.client.barcodegroup.dao;

import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.domain.product.ProductFamily;

/**
 * Barcode groups of the product families.
 */
public interface BarcodeProductFamilyDao {

	/**
	 * @return the barcode group of the family, null if it is in no group.
	 */
	BarcodeGroupId getBarcodeGroup(ProductFamily productFamily);
}

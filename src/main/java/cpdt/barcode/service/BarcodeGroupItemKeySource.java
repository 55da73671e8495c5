package cpdt.barcode.service;

import cpdt.domain.barcode.BarcodeGroupId;

/**
 * Source of item keys per barcode group.
 */
public interface BarcodeGroupItemKeySource {

	/**
	 * Takes one item key of the group; it is not handed out again.
	 * @return the plain item key.
	 */
	String getItemKey(BarcodeGroupId barcodeGroupId);
}

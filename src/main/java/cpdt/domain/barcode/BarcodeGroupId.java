package cpdt.domain.barcode;

import cpdt.domain.common.ValueObject;

/**
 * Identifier of a barcode group, e.g. NGBC: products whose item keys come from one allocation.
 */
public class BarcodeGroupId extends ValueObject {

	public BarcodeGroupId(String id) {
		super(id);
	}

	/**
	 * @param id the group code.
	 * @return the group id.
	 */
	public static BarcodeGroupId getInstance(String id) {
		return new BarcodeGroupId(id);
	}
}

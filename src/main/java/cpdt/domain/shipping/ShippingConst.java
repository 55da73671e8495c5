package cpdt.domain.shipping;

import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;

/**
 * Shipping constants.
 */
public final class ShippingConst {

	/** category of the shipping preference in a workgroup's preference set */
	public static final String PREFERENCE_CATEGORY = "shipping";

	/** regular shipping */
	public static final ProductCategory CATEGORY = new ProductCategory("SHIPPING");

	/** one-step shipping: the order is created and paid when the label is printed */
	public static final ProductCategory ONE_STEP_SHIPPING_CATEGORY = new ProductCategory("ONE_STEP_SHIPPING");

	/** collect on delivery */
	public static final OptionCode COD = OptionCode.getInstance("COD");

	/** coverage (insurance) */
	public static final OptionCode COV = OptionCode.getInstance("COV");

	/** deliver to a post office */
	public static final OptionCode DELIVER_TO_POST_OFFICE = OptionCode.getInstance("D2PO");

	private ShippingConst() {
	}
}

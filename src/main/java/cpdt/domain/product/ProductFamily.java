package cpdt.domain.product;

import cpdt.domain.common.ValueObject;

/**
 * Family of products, named by a product id; barcode groups are assigned per family.
 */
public class ProductFamily extends ValueObject {

	public ProductFamily(String id) {
		super(id);
	}

	/**
	 * @param id the family's id.
	 * @return the product family.
	 */
	public static ProductFamily getInstance(String id) {
		return new ProductFamily(id);
	}
}

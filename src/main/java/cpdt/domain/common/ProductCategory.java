package cpdt.domain.common;

/**
 * Category of delivery requests (regular shipping, one-step shipping).
 */
public class ProductCategory extends ValueObject {

	public ProductCategory(String id) {
		super(id);
	}
}

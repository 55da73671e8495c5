package cpdt.domain.product;

/**
 * Details of a shipping product.
 */
public class ProductDetails {

	private ProductScope scope;

	public ProductDetails(ProductScope scope) {
		this.scope = scope;
	}

	public ProductScope getScope() {
		return scope;
	}
}

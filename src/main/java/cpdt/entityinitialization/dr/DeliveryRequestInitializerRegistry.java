package cpdt.entityinitialization.dr;

import cpdt.domain.common.ProductCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * The initializer of new delivery requests of each product category.
 */
public class DeliveryRequestInitializerRegistry {

	private Map<ProductCategory, DeliveryRequestInitializer> initializers = new HashMap<ProductCategory, DeliveryRequestInitializer>();

	/**
	 * @param category a product category
	 * @return its initializer, or null if it has none
	 */
	public DeliveryRequestInitializer getInitializer(ProductCategory category) {
		return initializers.get(category);
	}

	public void setInitializers(Map<ProductCategory, DeliveryRequestInitializer> initializers) {
		this.initializers = initializers;
	}
}

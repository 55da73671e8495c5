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
	 * @return its initializer
	 * @throws IllegalArgumentException if the category has none
	 */
	public DeliveryRequestInitializer getInitializer(ProductCategory category) {
		DeliveryRequestInitializer initializer = initializers.get(category);
		if (initializer == null) {
			throw new IllegalArgumentException("No delivery request initializer for category " + category);
		}
		return initializer;
	}

	public void setInitializers(Map<ProductCategory, DeliveryRequestInitializer> initializers) {
		this.initializers = initializers;
	}
}

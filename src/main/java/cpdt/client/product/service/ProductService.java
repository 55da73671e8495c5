package cpdt.client.product.service;

import cpdt.domain.common.ProductId;
import cpdt.domain.product.ProductDetails;

/**
 * Lookup of the shipping products (services).
 */
public interface ProductService {

	/**
	 * @param id product id.
	 * @return the product, given by its details.
	 * @throws IllegalArgumentException if there is no such product.
	 */
	ProductDetails getProduct(ProductId id);

	/**
	 * @param id product id.
	 * @return the details (scope) of the product.
	 * @throws IllegalArgumentException if there is no such product.
	 */
	ProductDetails getProductDetails(ProductId id);

	/**
	 * @param articleNo article number, left-padded with zeros to 18 characters.
	 * @return the id of the product sold under that article number.
	 * @throws IllegalArgumentException if there is no such product.
	 */
	ProductId getPSIDByArticle(String articleNo);

}

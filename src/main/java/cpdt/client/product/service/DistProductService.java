package cpdt.client.product.service;

import cpdt.domain.product.DistArticleDetail;

/**
 * Lookup of distributed articles, such as prepaid products, by their SKU.
 */
public interface DistProductService {

	/**
	 * @param sku article number.
	 * @return the article.
	 * @throws IllegalArgumentException if there is no such article.
	 */
	DistArticleDetail getDistArticleDetail(String sku);

}

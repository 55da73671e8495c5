/*
 * Reads the PRODUCT table. getProduct and getProductDetails both build details from the SCOPE
 * column of a product id, and getPSIDByArticle maps an article number to its product id.
 */
package cpdt.client.product.service.impl;

import cpdt.client.product.service.ProductService;
import cpdt.domain.common.ProductId;
import cpdt.domain.product.ProductDetails;
import cpdt.domain.product.ProductScope;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of ProductService on the PRODUCT table, using Spring's jdbc utilities.
 */
public class ProductServiceImpl extends JdbcDaoSupport implements ProductService {

	private static final String SQL_QUERY_SCOPE = "SELECT SCOPE FROM PRODUCT WHERE PRODUCT_ID = ?";

	private static final String SQL_QUERY_BY_ARTICLE = "SELECT PRODUCT_ID FROM PRODUCT WHERE ARTICLE_NO = ?";

	/**
	 * {@inheritDoc}
	 */
	public ProductDetails getProduct(final ProductId id) {
		// queryForList returns an empty list, not an exception, when no row matches, so the
		// unknown-id case is thrown here.
		final List<String> scopes = getJdbcTemplate().queryForList(SQL_QUERY_SCOPE, String.class, id.toString());
		if (scopes.isEmpty()) {
			throw new IllegalArgumentException("Unknown product " + id);
		}
		// The stored text must match an enum constant's name exactly, or valueOf throws
		// IllegalArgumentException. A null SCOPE makes it throw NullPointerException.
		return new ProductDetails(ProductScope.valueOf(scopes.get(0)));
	}

	/**
	 * {@inheritDoc}
	 */
	public ProductDetails getProductDetails(final ProductId id) {
		return getProduct(id);
	}

	/**
	 * {@inheritDoc}
	 */
	public ProductId getPSIDByArticle(final String articleNo) {
		final List<String> ids = getJdbcTemplate().queryForList(SQL_QUERY_BY_ARTICLE, String.class, articleNo);
		if (ids.isEmpty()) {
			throw new IllegalArgumentException("Unknown article " + articleNo);
		}
		return new ProductId(ids.get(0));
	}
}

package cpdt.client.product.service.impl;

import cpdt.client.product.service.DistProductService;
import cpdt.domain.common.ProductId;
import cpdt.domain.product.DistArticleDetail;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of DistProductService on the PREPAID_ARTICLE table (the distributed articles
 * the client knows are the prepaid ones), using Spring's jdbc utilities.
 */
public class DistProductServiceImpl extends JdbcDaoSupport implements DistProductService {

	private static final String SQL_QUERY = "SELECT PRODUCT_ID, PREPAID_QUALIFIER FROM PREPAID_ARTICLE WHERE SKU = ?";

	/**
	 * {@inheritDoc}
	 */
	public DistArticleDetail getDistArticleDetail(final String sku) {
		final List<DistArticleDetail> articles = getJdbcTemplate().query(SQL_QUERY,
				(rs, rowNum) -> new DistArticleDetail(new ProductId(rs.getString("PRODUCT_ID")), true,
						rs.getString("PREPAID_QUALIFIER")), sku);
		if (articles.isEmpty()) {
			throw new IllegalArgumentException("Unknown article " + sku);
		}
		return articles.get(0);
	}
}

package cpdt.domain.product;

import cpdt.domain.common.ProductId;

/**
 * Details of a distributed article (SKU): whether it is a prepaid product, and which.
 */
public class DistArticleDetail {

	private ProductId id;

	private boolean prepaid;

	private String prepaidQualifier;

	/**
	 * An article that is not prepaid.
	 */
	public DistArticleDetail() {
	}

	public DistArticleDetail(ProductId id, boolean prepaid, String prepaidQualifier) {
		this.id = id;
		this.prepaid = prepaid;
		this.prepaidQualifier = prepaidQualifier;
	}

	/**
	 * @return the product of the article.
	 */
	public ProductId getId() {
		return id;
	}

	public boolean isPrepaid() {
		return prepaid;
	}

	public String getPrepaidQualifier() {
		return prepaidQualifier;
	}
}

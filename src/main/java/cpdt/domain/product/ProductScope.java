package cpdt.domain.product;

/**
 * Where a product delivers to.
 */
public enum ProductScope {
	/** within Canada */
	DOM,
	/** to the USA */
	USA,
	/** to other countries */
	INT
}

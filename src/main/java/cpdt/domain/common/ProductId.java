package cpdt.domain.common;

/**
 * Identifier of a shipping product (service).
 */
public class ProductId extends ValueObject {

	public ProductId(String id) {
		super(id);
	}
}

package cpdt.domain.dr;

/**
 * One line of goods of a customs declaration: a quantity of one kind of content.
 */
public class CustomsDetail {

	private Integer quantity;

	private ContentSpecification specification;

	/**
	 * @return the quantity, 0 if not given
	 */
	public int getQuantity() {
		return quantity == null ? 0 : quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	/**
	 * @return the description of the goods, created when missing
	 */
	public ContentSpecification getSpecification() {
		if (specification == null) {
			specification = new ContentSpecification();
		}
		return specification;
	}
}

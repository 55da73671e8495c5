package cpdt.domain.common;

/**
 * Base of the domain's single-valued codes and ids: one string value, compared by value and class.
 */
public abstract class ValueObject {

	private final String value;

	/**
	 * @param value the code or id; must not be null.
	 */
	protected ValueObject(String value) {
		if (value == null) {
			throw new IllegalArgumentException(getClass().getSimpleName() + " value must not be null");
		}
		this.value = value;
	}

	@Override
	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass() && value.equals(((ValueObject) other).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	/**
	 * @return the code or id.
	 */
	@Override
	public String toString() {
		return value;
	}
}

package cpdt.domain.common;

/**
 * Code of a delivery option, e.g. COD (collect on delivery) or COV (coverage).
 */
public class OptionCode extends ValueObject {

	public OptionCode(String code) {
		super(code.trim().toUpperCase());
	}

	/**
	 * @param code the option code.
	 * @return the option code.
	 */
	public static OptionCode getInstance(String code) {
		return new OptionCode(code);
	}
}

package cpdt.domain.common;

import org.apache.commons.lang.StringUtils;

/**
 * Customer number. Numeric numbers are kept padded with zeros to ten digits.
 */
public class CustomerId extends ValueObject {

	private static final int PADDED_LENGTH = 10;

	/**
	 * @param id the customer number, padded or not.
	 */
	public CustomerId(String id) {
		super(pad(id.trim()));
	}

	/**
	 * @return the customer number without its leading zeros.
	 */
	public String getUnpaddedId() {
		return StringUtils.stripStart(toString(), "0");
	}

	private static String pad(String id) {
		return StringUtils.isNumeric(id) && id.length() > 0 ? StringUtils.leftPad(id, PADDED_LENGTH, '0') : id;
	}
}

package cpdt.domain.common;

import org.apache.commons.lang.StringUtils;

/**
 * ISO country code (upper case), e.g. CA.
 */
public class CountryCode extends ValueObject {

	public static final CountryCode CANADA = new CountryCode("CA");

	public static final CountryCode USA = new CountryCode("US");

	/**
	 * @param code the country code, in any case.
	 */
	public CountryCode(String code) {
		super(code.trim().toUpperCase());
	}

	/**
	 * @param code the country code, in any case; may be null.
	 * @return the country code, or null when the code is null or blank.
	 */
	public static CountryCode getInstance(String code) {
		return StringUtils.isBlank(code) ? null : new CountryCode(code);
	}
}

package cpdt.domain.common;

import org.apache.commons.lang.StringUtils;

/**
 * Province or state code (upper case), e.g. ON.
 */
public class RegionCode extends ValueObject {

	/**
	 * @param code the region code, in any case.
	 */
	public RegionCode(String code) {
		super(code.trim().toUpperCase());
	}

	/**
	 * @param code the region code, in any case; may be null.
	 * @return the region code, or null when the code is null or blank.
	 */
	public static RegionCode getInstance(String code) {
		return StringUtils.isBlank(code) ? null : new RegionCode(code);
	}
}

package cpdt.domain.geography;

import cpdt.domain.common.CountryCode;

/**
 * A country of the reference data.
 */
public class Country {

	private CountryCode code;

	public Country(CountryCode code) {
		this.code = code;
	}

	public CountryCode getCode() {
		return code;
	}
}

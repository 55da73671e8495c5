package cpdt.domain.geography;

import cpdt.domain.common.RegionCode;

/**
 * A province or state of the reference data.
 */
public class Region {

	private RegionCode code;

	public Region(RegionCode code) {
		this.code = code;
	}

	public RegionCode getCode() {
		return code;
	}
}

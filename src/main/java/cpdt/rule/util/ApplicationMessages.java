package cpdt.rule.util;

import cpdt.util.MessageIdentifier;

/**
 * Application messages; the texts are in messages.properties under the constant's name.
 */
public enum ApplicationMessages implements MessageIdentifier {
	COUNTRY_CODE_MISSING,
	PSIDInv,
	M1129,
	M1379,
	M1449,
	M1455,
	M1459,
	M1461,
	M1464,
	M1472,
	M1473,
	M1479,
	M1481,
	M1716,
	M1740,
	M2158,
	M2187,
	M2683,
	M2690,
	M3266,
	M5026,
	M7042,
	M7057,
	M7083,
	M7197,
	M7333,
	M8010,
	M8043,
	M8044;

	/**
	 * @return the name of the constant.
	 */
	public String getMessageId() {
		return name();
	}
}

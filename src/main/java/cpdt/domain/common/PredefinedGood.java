package cpdt.domain.common;

import java.math.BigDecimal;

/**
 * A customs good the customer has defined once, found by its SKU when goods lines are imported.
 */
public class PredefinedGood {

	private String sku;

	private String description;

	/** unit weight in kg */
	private BigDecimal unitWeight;

	private BigDecimal declaredValue;

	private String tariffCode;

	private CountryCode countryCode;

	private RegionCode regionCode;

	public PredefinedGood(String sku, String description, BigDecimal unitWeight, BigDecimal declaredValue,
			String tariffCode, CountryCode countryCode, RegionCode regionCode) {
		this.sku = sku;
		this.description = description;
		this.unitWeight = unitWeight;
		this.declaredValue = declaredValue;
		this.tariffCode = tariffCode;
		this.countryCode = countryCode;
		this.regionCode = regionCode;
	}

	public String getSku() {
		return sku;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the unit weight in kg.
	 */
	public BigDecimal getUnitWeight() {
		return unitWeight;
	}

	public BigDecimal getDeclaredValue() {
		return declaredValue;
	}

	public String getTariffCode() {
		return tariffCode;
	}

	/**
	 * @return the country of origin.
	 */
	public CountryCode getCountryCode() {
		return countryCode;
	}

	/**
	 * @return the province of origin.
	 */
	public RegionCode getRegionCode() {
		return regionCode;
	}
}

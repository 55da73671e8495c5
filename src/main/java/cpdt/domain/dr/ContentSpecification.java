/*
 * Holds the customs description of one kind of content as plain mutable fields, all null until
 * set. CustomsDetail creates an empty one on first request, so callers fill it in through the
 * setters. Nothing is validated, and the two BigDecimal amounts keep whatever scale they are
 * given.
 */
package cpdt.domain.dr;

import cpdt.domain.common.CountryCode;

import java.math.BigDecimal;

/**
 * Description of a kind of goods for customs: SKU, description, HS tariff code, origin,
 * unit weight (g), customs value and unit of measure.
 */
public class ContentSpecification {

	private String sku;

	private String description;

	private String hsTarifCode;

	/**
	 * A typed CountryCode, so it is trimmed and upper-cased. The province of origin below stays a
	 * raw string, unlike the RegionCode of PredefinedGood.
	 */
	private CountryCode countryOfOrigin;

	private String provinceOfOrigin;

	/**
	 * Stored as given. The class comment puts it in grams, while PredefinedGood documents kg, so
	 * no unit conversion happens here.
	 */
	private BigDecimal unitWeight;

	/**
	 * Null means not given; no sign or range check is made.
	 */
	private BigDecimal customsValue;

	private String customsUnitOfMeasure;

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHsTarifCode() {
		return hsTarifCode;
	}

	public void setHsTarifCode(String hsTarifCode) {
		this.hsTarifCode = hsTarifCode;
	}

	public CountryCode getCountryOfOrigin() {
		return countryOfOrigin;
	}

	public void setCountryOfOrigin(CountryCode countryOfOrigin) {
		this.countryOfOrigin = countryOfOrigin;
	}

	public String getProvinceOfOrigin() {
		return provinceOfOrigin;
	}

	public void setProvinceOfOrigin(String provinceOfOrigin) {
		this.provinceOfOrigin = provinceOfOrigin;
	}

	public BigDecimal getUnitWeight() {
		return unitWeight;
	}

	public void setUnitWeight(BigDecimal unitWeight) {
		this.unitWeight = unitWeight;
	}

	public BigDecimal getCustomsValue() {
		return customsValue;
	}

	public void setCustomsValue(BigDecimal customsValue) {
		this.customsValue = customsValue;
	}

	public void setCustomsUnitOfMeasure(String customsUnitOfMeasure) {
		this.customsUnitOfMeasure = customsUnitOfMeasure;
	}
}

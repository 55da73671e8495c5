/*
 * Turns a 17-field CSV record of type 7 into one customs detail line and appends it to a delivery
 * request's customs summary. parsesLine only checks the field count and the record type.
 * updateEntity checks them again, validates each field and records problems on the import record
 * against 1-based field positions instead of throwing. When a line is flagged predefined and its
 * SKU is in the map given to setPredefinedGoodsSKUsMap, that good's stored attributes replace the
 * file's values. Country and region checks go to the type 6 parser passed in by the caller.
 */
package cpdt.client.shipping.importexport.parsers;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.RegionCode;
import cpdt.domain.dr.ContentSpecification;
import cpdt.domain.dr.CustomsDetail;
import cpdt.domain.dr.CustomsSummary;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.impl.AbstractBaseCSVParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DRCSVType7ImportParser extends AbstractBaseCSVParser {

	/**
	 * Limit and decimal count given to getDecimal for the file's weight; weights taken from a
	 * predefined good are not checked against them.
	 */
	private static final BigDecimal MAX_WEIGHT = new BigDecimal("999999");
	private static final int MAX_WEIGHT_DECIMALS = 0;

	/**
	 * getDecimal gets no bound for the value, so this limit is compared afterwards: 100000.00 is
	 * rejected, while 99999.99 passes.
	 */
	private static final BigDecimal MAX_VALUE = new BigDecimal("99999.99");
	private static final int MAX_VALUE_DECIMALS = 2;

	/**
	 * find() flags any character other than an ASCII letter, so "KG1" is rejected.
	 */
	private static final Pattern NON_ALPHABET_PATTERN =
		Pattern.compile("[^A-Za-z]");
	/**
	 * matches() succeeds when the text does not start with one of the listed codes, which makes it
	 * an error: "XYZ" and "PC" match and are rejected, while "PCE" fails the lookahead and is
	 * accepted.
	 */
	private static final Pattern INVALID_UNIT_OF_MEASURE_PATTERN =
		Pattern.compile("^(?!(PCE|NMB|PAR|PKG|ENV|LTR|MLT|BOX|BAG|MTR|MMT|DZN|GRM|KGM|CTN|BIN|SET|BOT|TBE|KIT))\\w*");

	/**
	 * Four digits, a dot and two digits, then optional groups of one or two digits: "1234.56",
	 * "1234.56.7" and "1234.56.78.90" all fit; matching is against the whole string.
	 */
	private static final Pattern HS_PATTERN = Pattern.compile("\\d{4}\\.\\d{2}(\\.\\d(\\d(\\.\\d{1,2})?)?)?");

	/**
	 * While this is null, every line flagged predefined gets the SKU error.
	 */
	private Map<String, PredefinedGood> predefinedGoodsSKUsMap;
	
	public DRCSVType7ImportParser (char separatorChar, char quoteChar) {

		super(separatorChar, quoteChar);
	}

	public void setPredefinedGoodsSKUsMap(Map<String, PredefinedGood> predefinedGoodsSKUsMap) {
		this.predefinedGoodsSKUsMap = predefinedGoodsSKUsMap;
	}

	@Override
	public boolean parsesLine(String importRawData) {

		// splitLine may give null, which counts as not parsed.
		String[] fields = splitLine(importRawData);
		if (fields != null && fields.length == 17 && getRecordType(fields[0]) == 7) {
			return true;
		}
		return false;
	}

	public void updateEntity(DeliveryRequest entity, ImportRecord importRecord, DRCSVType6ImportParser parentParser) {
		
		String customsUnitOfMeasure;
		String[] fields = splitLine(importRecord.getData());
		// Same shape check as parsesLine, so an unmatched line gets one error and adds no detail.
		if (fields.length != 17 || getRecordType(fields[0]) != 7) {
			importRecord.addError("bad format");
			return;
		}

		// Later errors do not stop processing; the detail is still appended at the end.
		CustomsSummary customs = entity.getDeliverySpec().getItemSpecification().getCustomsSummary();
		CustomsDetail detail = new CustomsDetail();
		ContentSpecification goodsSpec = detail.getSpecification();
		
		// Stays null for a missing field or anything but "0" or "1", and the line is then handled
		// as not predefined.
		Boolean predefined = null;
		if (fields[1] == null) {
			addError (importRecord, 2, ApplicationMessages.M1464);
		}
		else {
			String predefinedStr = fields[1];
			if (predefinedStr.equals("0")) {
				predefined = Boolean.FALSE;
			}
			else if (predefinedStr.equals("1")) {
				predefined = Boolean.TRUE;
			}
			else {
				addError (importRecord, 2, ApplicationMessages.M1464);
			}
		}
		
		String orderID = trim (fields[2], 35);
		if (orderID == null) {
			addError (importRecord, 3, ApplicationMessages.M1479);
		}
		else if (!orderID.equals(entity.getDeliverySpec().getReference().getCustomerRef1())) {
			addError (importRecord, 3, ApplicationMessages.M1479);
		}
		
		PredefinedGood predefinedGood = null;
		
		// The SKU is looked up only for predefined lines; otherwise it is stored as given.
		String sku = trim(fields[3], 15);
		if (sku == null) {
			if (Boolean.TRUE.equals(predefined)) {
				addError (importRecord, 4, ApplicationMessages.M1449);
			}
		}
		else if (Boolean.TRUE.equals(predefined)) {
			if (predefinedGoodsSKUsMap != null)
				predefinedGood = predefinedGoodsSKUsMap.get(sku);
			if (predefinedGood == null) { 
				addError (importRecord, 4, ApplicationMessages.M1449);
			}
		}
		
		if (fields[4] != null) {
			try {
				Integer qty = getInt (fields[4]);
				// A quantity of zero is still stored before its error is added.
				detail.setQuantity(qty);
				if (qty.intValue() == 0) {
					addError (importRecord, 5, ApplicationMessages.M1481);
				}
			}
			catch (NumberFormatException ex) {
				addError (importRecord, 5, ApplicationMessages.M1481);
			}
		}
		else {
			addError (importRecord, 5, ApplicationMessages.M1481);
		}
		
		String description = null;
		BigDecimal weight = null;
		BigDecimal value = null;
		String hsCode = null;
		CountryCode country = null;
		String region = null;

		boolean badWeight = false;
		boolean badValue = false;
		
		customsUnitOfMeasure = null;
		
		// Non-null only when the line is predefined and its SKU was found, so every other line
		// uses the file's own fields.
		if (predefinedGood == null) {
			
			description = trim (fields[5], 45);
			if (fields[6] != null) {
				try {
					weight = getDecimal (fields[6], MAX_WEIGHT, MAX_WEIGHT_DECIMALS, RoundingMode.UP);
				}
				catch (NumberFormatException ex) {
					addError (importRecord, 7, ApplicationMessages.M1473);
				}
				// Marks a weight whose parse error is already reported, so the missing-weight
				// check below does not report it again.
				badWeight = (weight == null);
			}
			
			if (fields[7] != null) {
				try {
					value = getDecimal (fields[7], null, MAX_VALUE_DECIMALS);
					if (value.compareTo(MAX_VALUE) > 0) {
						value = null;
						addError (importRecord, 8, ApplicationMessages.M1379);
					}
				}
				catch (NumberFormatException ex) {
					addError (importRecord, 8, ApplicationMessages.M1379);
				}
				badValue = (value == null);
			}
			
			customsUnitOfMeasure = trim(fields[8], 3);
			if (customsUnitOfMeasure != null) customsUnitOfMeasure = customsUnitOfMeasure.toUpperCase();
			
			hsCode = trim (fields[9], 13);
			String countryStr = trim (fields[15], 3);
			if (countryStr != null)
				country = CountryCode.getInstance(countryStr.toUpperCase());
			// A region is read only for Canada; for any other country it stays null.
			if (CountryCode.CANADA.equals(country)) {
				region = trim (fields[16], 20);
				if (region != null) region = region.toUpperCase();
			}
		}
		else {

			// if this is a predefined good, description, weight, price, nominated hs code
			// and country/province of origin are imposed
			// (even if they are different from the values specified for this good in the file)
			description = predefinedGood.getDescription();
			weight = predefinedGood.getUnitWeight();
			// Moves the decimal point three places right, so a stored 0.25 becomes 250.
			if (weight != null) weight = weight.scaleByPowerOfTen(3);
			value = predefinedGood.getDeclaredValue();
			hsCode = predefinedGood.getTariffCode();
			country = predefinedGood.getCountryCode();
			RegionCode regionCode = predefinedGood.getRegionCode();
			if (CountryCode.CANADA.equals (country) && regionCode != null) {
				region = regionCode.toString();
			}
			// predefined goods do not include a customs unit of measure
			
		}
		
		if (description == null || description.length() == 0) {
			addError (importRecord, 6, ApplicationMessages.M1472);
		}
		
		// A missing or zero weight is an error unless a parse error already covered it.
		if ((weight == null || weight.signum() == 0) && !badWeight) {
			addError (importRecord, 7, ApplicationMessages.M1473);
		}
		
		if ((value == null || value.signum() == 0) && !badValue) {
			addError (importRecord, 8, ApplicationMessages.M1379);
		}
		
		// A null country skips this check.
		if (country != null && !parentParser.isValidCountry(country)) {
			addError (importRecord, 16, ApplicationMessages.COUNTRY_CODE_MISSING);
		}
		
		if (CountryCode.CANADA.equals(country)) {
			if (region == null) {
				addError (importRecord, 17, ApplicationMessages.M2690);
			}
			else if (!parentParser.isValidRegion(country, region)) {
				addError (importRecord, 17, ApplicationMessages.M8043);
			}
		}
		
		// Null for predefined goods and for a blank field, so neither is checked.
		if (customsUnitOfMeasure != null) {
			Matcher nonAlphaMatcher = NON_ALPHABET_PATTERN.matcher
				(customsUnitOfMeasure);
			if (nonAlphaMatcher.find() ||
				 INVALID_UNIT_OF_MEASURE_PATTERN.matcher
				 (customsUnitOfMeasure).matches()) {
				addError (importRecord, 9, ApplicationMessages.M7333);
			}
		}
		
		if (hsCode != null) {
			if (!hsCode.matches(HS_PATTERN.pattern())) {
				addError (importRecord, 10, ApplicationMessages.M2158);
			}
		}
		
		// The values are set even when errors were recorded above.
		goodsSpec.setSku(sku);
		goodsSpec.setDescription(description);
		goodsSpec.setUnitWeight(weight);
		goodsSpec.setCustomsValue(value);
		goodsSpec.setHsTarifCode(hsCode);
		goodsSpec.setCountryOfOrigin(country);
		goodsSpec.setProvinceOfOrigin(region);
		goodsSpec.setCustomsUnitOfMeasure(customsUnitOfMeasure);

		customs.getCustomsDetailList().add(detail);
	}
}

/*
 * Parses CSV record type 6 lines into a DeliveryRequest. Lines with 52 fields carry only the
 * fields shared with type 5. Lines with 66 fields also carry a customs block (fields 52 to 64),
 * which is read when the recipient is outside Canada. Goods lines that follow are recognised and
 * applied to the same entity by a DRCSVType7ImportParser, and each reports errors on its own child
 * record. A map of predefined goods by SKU is built on the first updateEntity call and shared with
 * that goods parser.
 */
package cpdt.client.shipping.importexport.parsers;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.NonDelivInstructionsCode;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.PredefinedGoodSource;
import cpdt.domain.dr.CustomsSummary;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.product.ProductScope;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.impl.ErrorType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DRCSVType6ImportParser extends AbstractBaseCSVDeliveryRequestImportParser {

	/**
	 * The conversion rate may be at most 9999.999999 with up to six decimals. Both limits are
	 * passed to getDecimal.
	 */
	private static final int MAX_CUSTOMS_CONV_DECIMALS = 6;
	private static final BigDecimal MAX_CUSTOMS_CONV_RATE = new BigDecimal("9999.999999");
	
	/**
	 * Upper bound for the duties-prepaid amount, read with at most two decimals.
	 */
	private static final BigDecimal MAX_VALUE = new BigDecimal("99999.99");

	private static final int MAX_VALUE_DECIMALS = 2;
	
	/**
	 * Accepted reason-for-export codes, compared after the input is upper-cased.
	 */
	private static final String[] REASONS_FOR_EXPORT = new String[] { "DOC", "SAM", "REP", "SOG", "OTH" };
	
	private static final String CAD = "CAD";
	private static final String USD = "USD";
	/**
	 * Currency placeholders accepted in the input and stored as the matching three-letter codes.
	 */
	private static final String CAD_PLACEHOLDER = "$CAN";
	private static final String USD_PLACEHOLDER = "$US";
	
	/**
	 * Uses the same separator and quote characters as this parser, so goods lines split the same
	 * way.
	 */
	private final DRCSVType7ImportParser goodsParser;
	
	private final PredefinedGoodSource predefinedGoodSource;
	/**
	 * Stays null until the first updateEntity call, then is reused for every later record.
	 */
	private Map<String, PredefinedGood> predefinedGoodsSKUsMap;
	
	public DRCSVType6ImportParser(PredefinedGoodSource predefinedGoodSource, char separatorChar, char quoteChar) {

		super(separatorChar, quoteChar);
		this.goodsParser = new DRCSVType7ImportParser(getSeparatorChar(), getQuoteChar());
		this.predefinedGoodSource = predefinedGoodSource;
	}

	@Override
	public boolean parsesLine(String importRawData) {

		String[] fields = splitLine(importRawData);
		// A 52-field line is a type 6 line without the customs block.
		if (fields != null && (fields.length == 66 || fields.length == 52) && getRecordType(fields[0]) == 6) {
			return true;
		}
		return false;
	}

	@Override
	protected String getArticleNo(String[] fields) {

		return trim(fields[23], 18);
	}

	@Override
	protected String getItemID(String[] fields) {

		return trim(fields[51], 16);
	}

	@Override
	public boolean allowsChildRecords() {
		
		return true;
	}

	@Override
	public boolean isChildRecordLine(String importRawData) {
		
		// A following line is treated as a child of this record whenever the goods parser would
		// accept it.
		return goodsParser.parsesLine(importRawData);
	}

	@Override
	public void updateEntity(DeliveryRequest entity, ImportRecord importRecord) {

		String[] fields = splitLine(importRecord.getData());
		if ((fields.length != 66 && fields.length != 52)
				|| getRecordType(fields[0]) != 6) {
			importRecord.addError("bad format");
			return;
		}
		if (predefinedGoodsSKUsMap == null) {
			predefinedGoodsSKUsMap = getPredefinedGoodsSKUsMap ();
			// The goods parser receives the same map instance, so SKU lookups match on both
			// levels.
			goodsParser.setPredefinedGoodsSKUsMap(predefinedGoodsSKUsMap);
		}
		
		updateType5 (entity, importRecord, fields);
		// Short lines stop here, so no customs data or goods records are processed for them.
		if (fields.length == 52) {
			return;
		}
		
		CountryCode countryCode = getRecipient(entity).getCountry ();
		ProductScope productScope = getProductScope(entity.getDeliverySpec().getProductId());

		// A Canadian recipient needs a domestic product, and any other country needs a
		// non-domestic one. An unknown scope fails both checks, and a mismatch reports M1716 but
		// processing continues.
		if (CountryCode.CANADA.equals (countryCode)) {
			if (productScope == null || !productScope.equals(ProductScope.DOM)) {
				addError (importRecord, 24, ApplicationMessages.M1716);
			}
		}
		else {
			if (productScope == null || productScope.equals(ProductScope.DOM)) {
				addError (importRecord, 24, ApplicationMessages.M1716);
			}
			
			CustomsSummary customs = entity.getDeliverySpec().getItemSpecification().getCustomsSummary();
			if (customs == null) {
				customs = new CustomsSummary();
				entity.getDeliverySpec().getItemSpecification().setCustomsSummary(customs);
			}
			
			// Up to four characters are kept so that "$CAN" can match. Other values are cut to
			// three characters and upper-cased, so "eur" is stored as "EUR".
			String currency = trim (fields[52], 4);
			if (currency != null) {
				if (CAD_PLACEHOLDER.equalsIgnoreCase(currency)) {
					customs.setCurrency(CAD);
				}
				else if (USD_PLACEHOLDER.equalsIgnoreCase(trim(currency,3))) {
					customs.setCurrency(USD);
				}
				else {
					customs.setCurrency(trim (currency,3).toUpperCase());
				}
			}
			
			// A conversion rate is read only when the currency is not CAD; otherwise any earlier
			// rate is cleared. The error column passed to addError is the field index plus one.
			if (!CountryCode.CANADA.equals(countryCode) && !CAD.equals(customs.getCurrency())) {
				if (fields[53] != null) {
					try {
						customs.setCadConversionRate(getDecimal (fields[53], MAX_CUSTOMS_CONV_RATE, MAX_CUSTOMS_CONV_DECIMALS));
					}
					catch (Exception e) {
						addError (importRecord, 54, ApplicationMessages.M7197);
					}
				}
			}
			else {
				customs.setCadConversionRate(null);
			}
			
			String dutiesAndTaxesPrepaidInd = trim(fields[54], 1);
			// Only "1" marks duties as prepaid, and only then is the amount in field 55 read.
			if (dutiesAndTaxesPrepaidInd != null && "1".equals (dutiesAndTaxesPrepaidInd)) {
				customs.setDutiesPaidBySender(Boolean.TRUE);
				BigDecimal dutiesPrepaid = getDecimal (fields[55], MAX_VALUE, MAX_VALUE_DECIMALS);
				customs.setAmountDutiesPrepaid(dutiesPrepaid);
			}
			else {
				customs.setDutiesPaidBySender(Boolean.FALSE);
			}
			
			String reasonForExportCode = trim(fields[58], 3);
			if (reasonForExportCode != null) {
				reasonForExportCode = reasonForExportCode.toUpperCase();
				int idx = 0;
				// The loop stops at the first match, so idx equal to the array length means the
				// code is not accepted.
				for (; idx < REASONS_FOR_EXPORT.length && !reasonForExportCode.equals(REASONS_FOR_EXPORT[idx]); idx++);
				
				if (idx < REASONS_FOR_EXPORT.length) {
					customs.setReasonForExportCode(reasonForExportCode);
				}
				else {
					addError (importRecord, 59, ApplicationMessages.M1459);
				}
			}
			
			// This checks the stored code, so an empty field 58 leaves any code already on the
			// summary in effect.
			if ("OTH".equals(customs.getReasonForExportCode())) {
				String reasonComment = trim(fields[59], 35);
				if (reasonComment != null) {
					customs.setReasonForExport(reasonComment);
				}
			}
			
			String nonDeliveryStr = trim (fields[60], 6);
			if (nonDeliveryStr != null) {

				NonDelivInstructionsCode nonDeliveryCode = null;

				nonDeliveryStr = nonDeliveryStr.toUpperCase();
				if (nonDeliveryStr.equals ("RETEXP")) {
					nonDeliveryCode = NonDelivInstructionsCode.RETURN_AT_SENDERS_EXPENSE;
				}
				else if (nonDeliveryStr.equals ("RETSND")) {
					nonDeliveryCode = NonDelivInstructionsCode.RETURN_TO_SENDER;
				}
				else if (nonDeliveryStr.equals ("TREABA")) {
					nonDeliveryCode = NonDelivInstructionsCode.ABANDON;
				}
				else {
					// An unrecognised code reports M1461 and leaves the existing non-delivery
					// instructions unchanged.
					addError(importRecord, 61, ApplicationMessages.M1461);
				}
				if (nonDeliveryCode != null) {
					entity.getDeliverySpec().setNonDelivInstructions(nonDeliveryCode);
				}
			}
			
			String certificateNo = trim(fields[61], 10);
			customs.setCertificateNumber(certificateNo);
			
			String licenceNo = trim(fields[62], 10);
			customs.setLicenceNumber(licenceNo);
			
			int expectedChildRecordCount;
			// A missing count counts as zero. A non-numeric count also counts as zero and
			// additionally reports a wrong-data-type error.
			if (fields[63] == null) {
				expectedChildRecordCount = 0;
			}
			else {
				try {
					expectedChildRecordCount = Integer.parseInt(fields[63]);
				}
				catch (NumberFormatException ex) {
					expectedChildRecordCount = 0;
					addError (importRecord, ErrorType.WrongDataType, 64);
				}
			}
			
			String invoiceNo = trim(fields[64], 10);
			customs.setInvoiceNumber(invoiceNo);
			
			boolean errorInGoods = false;
			// Decremented once per goods record. For example, a declared count of 3 with two goods
			// lines leaves 1, which triggers M1455.
			int remaining = expectedChildRecordCount;
			for (Iterator<ImportRecord> goodsRecordsIt = importRecord.getChildRecords(); goodsRecordsIt.hasNext(); ) {

				ImportRecord goodsRecord = goodsRecordsIt.next();
				goodsParser.updateEntity(entity, goodsRecord, this);
						
				remaining--;
				if (goodsRecord.hasErrors()) {
					errorInGoods = true;
				}
			}
			
			// Goods errors mark the parent with CSV0001 only when the parent has no errors of its
			// own.
			if (!importRecord.hasErrors() && errorInGoods) {
				importRecord.addError(ImportMessageBundle.getMessage(ImportMessageId.CSV0001, new Object[] { importRecord.getRowNo() }));
			}
			
			if (remaining != 0) {
				addError (importRecord, 64, ApplicationMessages.M1455, entity.getDeliverySpec().getReference().getCustomerRef1());
			}
		}
	}
	
	private Map<String, PredefinedGood> getPredefinedGoodsSKUsMap () {
		// When two goods share a SKU, the later one replaces the earlier one.
		Map<String, PredefinedGood> map = new HashMap<String, PredefinedGood>();
		for (PredefinedGood predefined : predefinedGoodSource.getPredefinedGoods()) {
			map.put(predefined.getSku(), predefined);
		}
		return map;
	}
}

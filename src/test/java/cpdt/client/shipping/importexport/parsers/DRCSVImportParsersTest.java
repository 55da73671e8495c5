/*
 * Drives the standard CSV record parsers directly. Each test builds a comma-separated line with
 * row, lets the factory pick the parser for its record type, and parses the line and any child
 * goods lines into a fresh delivery request. It then compares the request's fields and the
 * record's error messages. Anonymous services return fixed countries, regions and products, so
 * each result is reproducible.
 */
package cpdt.client.shipping.importexport.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cpdt.client.geo.service.GeographyService;
import cpdt.client.product.service.ProductService;
import cpdt.client.shipping.importexport.DRCSVImportParserFactory;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.RegionCode;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.Option;
import cpdt.domain.geography.Country;
import cpdt.domain.geography.Region;
import cpdt.domain.mapper.xstream.XStreamJavaXMLMapper;
import cpdt.domain.product.DistArticleDetail;
import cpdt.domain.product.ProductDetails;
import cpdt.domain.product.ProductScope;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.MessageIdentifier;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;
import cpdt.util.importing.ImportRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Rules of the standard CSV record parsers (types 2, 5, 6 with type-7 goods), on tiny reference data.
 */
public class DRCSVImportParsersTest {

	/**
	 * Only CA, US and FR are known countries, and every country gets the same regions NY, ON and
	 * QC, since getRegions ignores its argument.
	 */
	private final GeographyService geography = new GeographyService() {
		public List<Country> getCountries() {
			return Arrays.asList(new Country(CountryCode.CANADA), new Country(CountryCode.USA), new Country(new CountryCode("FR")));
		}

		public List<Region> getRegions(CountryCode country) {
			return Arrays.asList(new Region(new RegionCode("NY")), new Region(new RegionCode("ON")), new Region(new RegionCode("QC")));
		}
	};

	/**
	 * getProduct always returns null. Details get DOM scope for ids starting with DOM and INT
	 * otherwise. An article number ending in 10002 maps to DOM.EP and any other to INT.XP, so
	 * article 10002 is domestic here and 30001 international.
	 */
	private final ProductService products = new ProductService() {
		public ProductDetails getProduct(ProductId id) {
			return null;
		}

		public ProductDetails getProductDetails(ProductId id) {
			return new ProductDetails(id.toString().startsWith("DOM") ? ProductScope.DOM : ProductScope.INT);
		}

		public ProductId getPSIDByArticle(String articleNo) {
			return new ProductId(articleNo.endsWith("10002") ? "DOM.EP" : "INT.XP");
		}
	};

	/**
	 * One import spec is shared by the factory and by every initializeForNewDR call.
	 */
	private final DeliveryRequestImportSpec spec = new DeliveryRequestImportSpec(null);

	/**
	 * MAPLE-SYRUP is the only predefined good, and a type-7 line naming that SKU takes its values;
	 * its weight 0.650 comes out as unitWeight 650 in the XML.
	 */
	private final DRCSVImportParserFactory factory = new DRCSVImportParserFactory(products,
			() -> Collections.singletonList(new PredefinedGood("MAPLE-SYRUP", "Maple syrup", new BigDecimal("0.650"),
					new BigDecimal("12.50"), "1702.20", CountryCode.CANADA, new RegionCode("QC"))),
			geography, sku -> new DistArticleDetail(), null, spec);

	/**
	 * parse sets this field, and postalCode, options and the type-6 test read it afterwards, so
	 * each must call parse first.
	 */
	private DeliveryRequest dr;

	@Test
	public void buildsTheNameFromTitleFirstAndLastNameWithin44Characters() {
		DRCSVType2ImportParser parser = new DRCSVType2ImportParser(',', '"');
		// Padded parts are trimmed and blank ones skipped; when nothing is left the result is
		// null.
		assertEquals("Ms Marie Tremblay", parser.getClientName(" Ms ", "Marie", "Tremblay"));
		assertEquals("Dr Martin", parser.getClientName("Dr", null, "Martin"));
		assertEquals("Marie", parser.getClientName(" ", "Marie", ""));
		assertNull(parser.getClientName(null, null, " "));
		// too long in full: the first name becomes its initial, then the title goes; the last name is cut to 40
		assertEquals("Mr B Featherstonehaugh-Smythe", parser.getClientName("Mr", "Bartholomew-Alexander", "Featherstonehaugh-Smythe"));
		// The 43-character last name is cut to 40, the title is dropped and the first name becomes
		// A, giving 42 characters.
		assertEquals("A Featherstonehaugh-Smythe-Worthington-Lee",
				parser.getClientName("Lieutenant-Col.", "Anne", "Featherstonehaugh-Smythe-Worthington-Lee-Jr"));
	}

	@Test
	public void normalisesCanadianPostalCodesAndUsZipCodes() {
		// Canadian codes are upper-cased with spaces and hyphens removed. A five-character code is
		// kept as given but reported on field 14, the one-based position of index 13.
		assertEquals("H2X3J6 []", postalCode("CA", "h2x 3j6"));
		assertEquals("K1A0B1 []", postalCode("CA", "k1a-0b1"));
		assertEquals("H2X3J [" + error(14, ApplicationMessages.M1740) + "]", postalCode("CA", "H2X 3J"));
		// A nine-digit ZIP becomes five digits, a hyphen and four digits, and a space or
		// underscore separator becomes the hyphen. Four digits give M7042, and other countries'
		// codes stay as written.
		assertEquals("14202-1234 []", postalCode("US", "142021234"));
		assertEquals("14202-1234 []", postalCode("US", "14202 1234"));
		assertEquals("14202-1234 []", postalCode("US", "14202_1234"));
		assertEquals("14202 []", postalCode("US", "14202"));
		assertEquals("1420 [" + error(14, ApplicationMessages.M7042) + "]", postalCode("US", "1420"));
		assertEquals("75001 []", postalCode("FR", "75001"));
	}

	@Test
	public void takesTheProofOfAgeFromTheAgeFieldUnlessItIsNoneOrIgnored() {
		// A 1 at index 34 gives PA18 and at index 35 gives PA19. The age field at index 39
		// overrides both flags when it holds 21, while a 1 there leaves the flag's option.
		assertEquals("[PA18] []", options(34, "1"));
		assertEquals("[PA19] []", options(35, "1", 39, "1"));
		assertEquals("[PA21] []", options(34, "1", 35, "1", 39, "21"));
	}

	@Test
	public void limitsTheInsuredAndCodAmounts() {
		// The TreeSet prints options sorted, so COD comes before COV. Coverage at index 45 goes up
		// to 9999.99 and COD at index 46 up to 99999.99, and zero adds neither. One cent more,
		// three decimals or text drops the option with an error: M1129 on field 46 for coverage,
		// and CSV0004 or CSV0003 on field 47 for COD.
		assertEquals("[COD=99999.99, COV=9999.99] []", options(45, "9999.99", 46, "99999.99"));
		assertEquals("[] []", options(45, "0", 46, "0"));
		assertEquals("[] [" + error(46, ApplicationMessages.M1129) + ", " + ImportMessageBundle.getMessage(ImportMessageId.CSV0004, "47")
				+ "]", options(45, "10000", 46, "100000"));
		assertEquals("[] [" + error(46, ApplicationMessages.M1129) + ", " + ImportMessageBundle.getMessage(ImportMessageId.CSV0003, "47")
				+ "]", options(45, "1.234", 46, "abc"));
	}

	@Test
	public void readsTheCustomsFieldsAndGoodsOfType6AndChecksTheGoodsCount() {
		// Field 1 is 1 on the goods line naming SKU MAPLE-SYRUP at index 3 and 0 on the line that
		// gives its own values. Both carry the parent's A1004 at index 2.
		String predefined = row(17, 0, "7", 1, "1", 2, "A1004", 3, "MAPLE-SYRUP", 4, "2");
		String goods = row(17, 0, "7", 1, "0", 2, "A1004", 4, "3", 5, "Mittens", 6, "149.5", 7, "20", 8, "par", 9, "6116.10", 15, "ca", 16, "on");
		ImportRecord record = parse(type6("FR", "2"), predefined, goods);
		assertEquals("[]", record.getErrors().toString());
		// Traced here: $US becomes USD, oth becomes OTH, and the 1 at index 54 sets
		// dutiesPaidBySender. Weight 149.5 rounds to 150, and par and the origin codes are
		// upper-cased. The predefined good keeps its stored values.
		assertEquals("<CustomsSummary><currency>USD</currency><cadConversionRate>1.35</cadConversionRate>"
				+ "<dutiesPaidBySender>true</dutiesPaidBySender><amountDutiesPrepaid>5.00</amountDutiesPrepaid>"
				+ "<reasonForExportCode>OTH</reasonForExportCode><reasonForExport>Gift</reasonForExport>"
				+ "<certificateNumber>C1</certificateNumber><licenceNumber>L1</licenceNumber><invoiceNumber>INV-1</invoiceNumber>"
				+ "<useMaxCoverage>false</useMaxCoverage><customsDetailList><CustomsDetail><quantity>2</quantity><specification>"
				+ "<sku>MAPLE-SYRUP</sku><description>Maple syrup</description><hsTarifCode>1702.20</hsTarifCode>"
				+ "<countryOfOrigin>CA</countryOfOrigin><provinceOfOrigin>QC</provinceOfOrigin><unitWeight>650</unitWeight>"
				+ "<customsValue>12.50</customsValue></specification></CustomsDetail><CustomsDetail><quantity>3</quantity>"
				+ "<specification><description>Mittens</description><hsTarifCode>6116.10</hsTarifCode><countryOfOrigin>CA</countryOfOrigin>"
				+ "<provinceOfOrigin>ON</provinceOfOrigin><unitWeight>150</unitWeight><customsValue>20</customsValue>"
				+ "<customsUnitOfMeasure>PAR</customsUnitOfMeasure></specification></CustomsDetail></customsDetailList></CustomsSummary>",
				xml(dr.getDeliverySpec().getItemSpecification().getCustomsSummary()));
		// The retexp at index 60 is stored as RASE.
		assertEquals("<nonDelivInstructions>RASE</nonDelivInstructions>",
				xml(dr.getDeliverySpec()).replaceAll(".*(<nonDeliv.*ions>).*", "$1"));

		// a bad goods line marks its parent; fewer goods lines than announced
		String badGoods = row(17, 0, "7", 1, "0", 2, "A1004", 4, "0", 5, "Mittens", 6, "150", 7, "20", 8, "XY1");
		// The parent gets CSV0001 with parameter 1 and M1455 on field 64 naming A1004. The bad
		// child gets M1481 on field 5 for quantity 0 and M7333 on field 9 for unit XY1.
		record = parse(type6("FR", "3"), badGoods, predefined);
		assertEquals(Arrays.asList(ImportMessageBundle.getMessage(ImportMessageId.CSV0001, 1), error(64, ApplicationMessages.M1455, "A1004")),
				record.getErrors());
		assertEquals(Arrays.asList(error(5, ApplicationMessages.M1481), error(9, ApplicationMessages.M7333)),
				record.getChildRecords().next().getErrors());

		// an international service to a Canadian address
		assertEquals(Arrays.asList(error(24, ApplicationMessages.M1716)), parse(type6("CA", "0")).getErrors());
	}

	private String type6(String country, String goodsCount) {
		// This builds a type-6 line of 66 fields, with the service article at index 23 and the
		// announced goods count at index 63.
		return row(66, 0, "6", 1, "A1004", 14, country, 23, "30001", 52, "$US", 53, "1.35", 54, "1", 55, "5.00", 58, "oth", 59, "Gift",
				60, "retexp", 61, "C1", 62, "L1", 63, goodsCount, 64, "INV-1");
	}

	private String postalCode(String country, String code) {
		// US lines get region NY so that only the ZIP is judged; other countries get no region.
		ImportRecord record = parse(row(19, 0, "2", 12, country.equals("US") ? "NY" : null, 13, code, 14, country));
		return dr.getDeliverySpec().getDestination().getRecipient().getPostalZipCode() + " " + record.getErrors();
	}

	/** Options of a type-5 line to Canada with the given fields. */
	private String options(Object... fields) {
		// This builds a type-5 line to CA with article 10002, a domestic product, and appends the
		// caller's index/value pairs.
		List<Object> all = new ArrayList<Object>(Arrays.asList(0, "5", 14, "CA", 23, "10002"));
		all.addAll(Arrays.asList(fields));
		ImportRecord record = parse(row(52, all.toArray()));
		TreeSet<String> options = new TreeSet<String>();
		for (Option option : dr.getDeliverySpec().getOptions()) {
			options.add(option.getCode() + (option.getAmount() == null ? "" : "=" + option.getAmount()));
		}
		return options + " " + record.getErrors();
	}

	/** Parses a line and its child lines into a new delivery request, as the import record processor does. */
	private ImportRecord parse(String line, String... childLines) {
		// The parent is record 1 and its children are numbered 2, 3 and so on.
		ImportRecord record = new ImportRecord(1, line);
		for (int i = 0; i < childLines.length; i++) {
			record.addChildRecord(new ImportRecord(i + 2, childLines[i]));
		}
		// The factory picks the parser from the line's record type. initializeForNewDR must run
		// before updateEntity fills the new request.
		AbstractBaseCSVDeliveryRequestImportParser parser = (AbstractBaseCSVDeliveryRequestImportParser) factory.getParserForLine(line);
		parser.initializeForNewDR(record, spec);
		dr = new DeliveryRequest(null, null);
		parser.updateEntity(dr, record);
		return record;
	}

	/**
	 * Message field numbers are one-based, so index 13 is reported as field 14.
	 */
	private static String error(int field, MessageIdentifier id, Object... params) {
		return ImportMessageBundle.getCustomMessage(id, String.valueOf(field), params);
	}

	private static String xml(Object object) {
		XStreamJavaXMLMapper mapper = new XStreamJavaXMLMapper();
		try {
			mapper.init();
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		// Whitespace between tags is removed so the expected XML can be written on one line.
		return mapper.getXML(object).replaceAll(">\\s+<", "><");
	}

	/** A CSV line of the given number of fields; the others are empty. */
	static String row(int size, Object... indexAndValue) {
		String[] fields = new String[size];
		Arrays.fill(fields, "");
		for (int i = 0; i < indexAndValue.length; i += 2) {
			fields[(Integer) indexAndValue[i]] = indexAndValue[i + 1] == null ? "" : (String) indexAndValue[i + 1];
		}
		return String.join(",", fields);
	}
}

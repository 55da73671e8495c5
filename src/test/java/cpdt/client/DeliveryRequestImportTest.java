/*
 * Tests the import commands against the program's Spring context and its temporary database. The
 * tests write standard CSV, custom-template CSV and XML files, run import, import-one or order,
 * and check the printed totals, the error file beside the input and the requests saved. Some tests
 * swap the article lookup of the import service for one that throws, to fail or stop an import.
 * The saved helper reads each stored request back in id order as order id, country and number of
 * goods.
 */
package cpdt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.shipping.service.DeliveryRequestImportService;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.client.shipping.service.impl.DeliveryRequestImportServiceImpl;
import cpdt.client.shipping.service.impl.OrderSearchServiceImpl;
import cpdt.client.shipping.util.ClientShippingJavaXmlMapper;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.job.Job;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Jobs: import all delivery requests of a standard CSV, a custom-template CSV or an XML file;
 * read one from a file or from the order search directory; refuse a file in no known format.
 */
public class DeliveryRequestImportTest extends ClientContextTestSupport {

	/**
	 * A type 2 record with order id A1001 and a Canadian address; its lower-case postal code comes
	 * back as H2X3J6 in the import-one output.
	 */
	private static final String MARIE = "2,A1001,,Ms,Marie,Tremblay,,,,1200 RUE ST-DENIS,,MONTREAL,QC,h2x 3j6,CA,,,,750";

	/**
	 * A type 3 record for the United States; the tests with a failing article lookup show that
	 * importing it calls the lookup.
	 */
	private static final String JOHN = "3,A1002,,,John,Smith,,,,200 MAIN ST,,BUFFALO,NY,14202,US,,,,1200,20001" + ",".repeat(24);

	/**
	 * The format arguments fill, in order, product, order reference, recipient name, province or
	 * state, postal code and country; the city is always C.
	 */
	private static final String XML_DR = "<DeliveryRequest><deliverySpec><productId>%s</productId><reference><customerRef1>%s"
			+ "</customerRef1></reference><destination><recipient><name>%s</name><city>C</city><provState>%s</provState>"
			+ "<postalZipCode>%s</postalZipCode><country>%s</country></recipient></destination></deliverySpec></DeliveryRequest>";

	@Test
	public void importsTheStandardRecordTypesInFileOrderAndSortedAndRejectsAnUnknownCountry() throws Exception {
		// The two type 7 lines follow the type 6 record of A1004 and become its two goods, so they
		// are not counted: five records, of which the ZZ one fails.
		File file = write("drs.csv", MARIE + "\n"
				+ JOHN + "\n"
				+ "5,A1003,,,Paul,Martin,,,,45 KING ST W,,TORONTO,ON,M5H1J8,CA,,,,500,,,,,10002" + ",".repeat(28) + "\n"
				+ "6,A1004,,,Jean,Dupont,,,,10 RUE DE RIVOLI,,PARIS,,75001,FR,,,,900,,,,,30001" + ",".repeat(29) + "CAD,,,,,,SOG,,,,,2,,\n"
				+ "7,1,A1004,MAPLE-SYRUP,2,,,,,,,,,,,,\n"
				+ "7,0,A1004,,3,Wool mittens,150,20.00,PAR,6116.10,,,,,,CA,ON\n"
				+ "2,A1005,,,Nobody,Known,,,,1 NOWHERE RD,,NOWHERE,,00000,ZZ,,,,300\n");
		// The error file is named after the input with _errors before its extension, in the same
		// folder.
		String result = "total=5 success=4 fail=1 status=SUCCESSFUL errorFile=" + new File(folder.getRoot(), "drs_errors.csv");
		assertEquals(result, run("import", file.getPath()));
		assertEquals(result, run("import", file.getPath(), "--print", "COUNTRY"));
		// The first four come from the run in file order; the last four come from the COUNTRY run,
		// where CA sorts before FR and US, and A1004 keeps its two goods.
		assertEquals(Arrays.asList("A1001 CA 0", "A1002 US 0", "A1003 CA 0", "A1004 FR 2", "A1001 CA 0", "A1003 CA 0", "A1004 FR 2",
				"A1002 US 0"), saved());
		assertEquals(result, run("import", file.getPath(), "--print", "NAME")); // the staging table stays from the sorted import before
		// After three runs the file still holds a single rejected line, so each run writes it
		// anew; the row number counts every line of the file, so the ZZ record is row 7.
		assertEquals("2,A1005,,,Nobody,Known,,,,1 NOWHERE RD,,NOWHERE,,00000,ZZ,,,,300\n"
				+ "# row 7: Field 15: The country code is missing or is not a known country.\n", read("drs_errors.csv"));
	}

	@Test
	public void importsACustomTemplateFileSkippingItsHeaderAndComments() throws Exception {
		// The template maps each attribute to a zero-based column; the comment character and
		// skipLines keep the header and the comment line out of the records.
		write("template.xml", "<ImportTemplate><attributes>" + attribute("import-order-id", 0) + attribute("contact-name", 1)
				+ attribute("city", 2) + attribute("postal-zip-code", 3) + attribute("country-code", 4) + attribute("dr.service", 5)
				+ "</attributes><commentChar>#</commentChar><skipLines>1</skipLines></ImportTemplate>");
		File file = write("custom.csv", "Order,Name,City,Postal,Country,Service\n# comment\nA1001,Marie,MONTREAL,h2x 3j6,CA,10001\n"
				+ "A1005,Nobody,NOWHERE,00000,ZZ,30001\n");
		// Only the two data lines count; the header and comment are skipped, yet the rejected line
		// is reported as row 4 of the file.
		assertEquals("total=2 success=1 fail=1 status=SUCCESSFUL errorFile=" + new File(folder.getRoot(), "custom_errors.csv"),
				run("import", file.getPath(), new File(folder.getRoot(), "template.xml").getPath()));
		assertEquals(Arrays.asList("A1001 CA 0"), saved());
		assertEquals("A1005,Nobody,NOWHERE,00000,ZZ,30001\n# row 4: Field 5: The country code is missing or is not a known country.\n",
				read("custom_errors.csv"));
		// A standard CSV line in a file whose name also holds .xml still imports, as one record.
		assertTrue(run("import", write("drs.xml.csv", MARIE).getPath()).startsWith("total=1 success=1 fail=0"));
	}

	@Test
	public void importsAnXmlFileSortedAndRejectsAnUnknownCountry() throws Exception {
		// The trailing Reference element counts as a fourth record and fails to save, as does the
		// ZZ request; with the COUNTRY order the CA request is saved before the US one.
		File file = write("drs.xml", "<drs>" + String.format(XML_DR, "USA.EP", "A1002", "John", "NY", "14202 1234", "US")
				+ String.format(XML_DR, "DOM.EP", "A1001", "Marie", "qc", "h2x 3j6", "CA")
				+ String.format(XML_DR, "INT.XP", "A1005", "Nobody", "", "00000", "ZZ") + "<Reference><customerRef1>A1009</customerRef1></Reference></drs>");
		assertEquals("total=4 success=2 fail=2 status=SUCCESSFUL errorFile=" + new File(folder.getRoot(), "drs_errors.xml"),
				run("import", file.getPath(), "--print", "COUNTRY"));
		assertEquals(Arrays.asList("A1001 CA 0", "A1002 US 0"), saved());
		// In XML error files each message is an XML comment written before the rejected element.
		assertTrue(read("drs_errors.xml").startsWith("<!--Field recipient-countrycode: The country code is missing or is not a known country.-->"
				+ System.lineSeparator() + "<DeliveryRequest><deliverySpec><productId>INT.XP</productId><reference><customerRef1>A1005<"));
		assertTrue(read("drs_errors.xml").endsWith("<!--Record 4 could not be saved.-->\n<Reference><customerRef1>A1009</customerRef1></Reference>\n"));
	}

	@Test
	public void failsTheRecordsOfPrepaidArticlesWhenTheArticleLookupFails() throws Exception {
		((DeliveryRequestImportServiceImpl) context.getBean(DeliveryRequestImportService.class)).setDistProductService(sku -> {
			throw new DataAccessResourceFailureException("lookup down");
		});
		File csv = write("prepaid.csv", JOHN + "\n");
		assertTrue(run("import", csv.getPath()).startsWith("total=1 success=0 fail=1"));
		File xml = write("prepaid.xml", "<drs>" + String.format(XML_DR, "DOM.EP", "A1001", "Marie", "QC", "H2X3J6", "CA")
				.replace("<reference>", "<sku>PP-EP-DOM</sku><reference>") + "</drs>");
		assertTrue(run("import", xml.getPath()).startsWith("total=1 success=0 fail=1"));
	}

	@Test
	public void countsOnlyTheRecordsProcessedBeforeAStopInASortedImport() throws Exception {
		DeliveryRequestImportServiceImpl service = (DeliveryRequestImportServiceImpl) context.getBean(DeliveryRequestImportService.class);
		List<Task<TaskResult>> task = new ArrayList<Task<TaskResult>>();
		// The lambda needs the task before importAllDRs returns it, so the list holds it once
		// created.
		service.setDistProductService(sku -> {
			task.get(0).requestStop(); // while the second record, the type 5 in Canada, is processed
			throw new IllegalArgumentException(sku);
		});
		DeliveryRequestImportSpec spec = service.createImportSpec();
		spec.setSaveOption(BulkOperationSaveOption.SAVE_AND_PRINT);
		spec.setPrintOrder(BulkOperationPrintOrder.COUNTRY);
		spec.setImportFile(write("drs.csv", JOHN + "\n" + MARIE
				+ "\n5,A1003,,,Paul,Martin,,,,45 KING ST W,,TORONTO,ON,M5H1J8,CA,,,,500,,,,,10002" + ",".repeat(28) + "\n"));
		spec.setTargetJob(new Job(new JobId("IMPORT")));
		task.add(service.importAllDRs(spec));
		// Sorted by country, Marie and then Paul (CA) are processed; the stop requested during
		// Paul's lookup keeps John (US) from being counted.
		assertTrue(task.get(0).call().toString().startsWith("total=2 "));
	}

	@Test
	public void readsOneDeliveryRequestFromACsvOrXmlFile() throws Exception {
		File csv = write("one.csv", MARIE);
		File xml = write("one.xml", "<drs>" + String.format(XML_DR, "DOM.EP", "A1001", "Marie", "QC", "H2X3J6", "CA") + "</drs>");
		// The CSV request is saved and printed with an id and the SHIPPING category, while the XML
		// one prints null for both.
		assertTrue(run("import-one", csv.getPath()).matches("id=\\d+ category=SHIPPING product=null recipient=Ms Marie Tremblay, MONTREAL QC H2X3J6 CA"));
		assertEquals("id=null category=null product=DOM.EP recipient=Marie, C QC H2X3J6 CA", run("import-one", xml.getPath()));
	}

	@Test
	public void findsTheOrderFileInTheOrderSearchDirectoryKeptForALaterStart() throws Exception {
		File orders = folder.newFolder("orders");
		Files.write(new File(orders, "A1001.csv").toPath(), MARIE.getBytes("UTF-8"));
		String marie = "category=SHIPPING product=null recipient=Ms Marie Tremblay, MONTREAL QC H2X3J6 CA";
		// The directory given here is kept, so the later order command and the service without a
		// directory search it again; the lower-case order id a1001 still finds A1001.csv.
		assertTrue(run("order", "A1001", orders.getPath()).endsWith(marie));
		assertEquals("No delivery request.", run("order", "A1009"));
		DeliveryRequest dr = new OrderSearchServiceImpl(context.getBean(ClientPropertyDao.class),
				context.getBean(DeliveryRequestImportService.class)).createDRFromOrderFile("a1001", new Job(new JobId("ORDER")));
		assertEquals("H2X3J6", dr.getDeliverySpec().getDestination().getRecipient().getPostalZipCode());
	}

	@Test
	public void refusesAFileInNoKnownFormat() throws Exception {
		// A semicolon-separated file, text that is not XML and XML without any request are all
		// refused with the same message.
		for (File file : Arrays.asList(write("names.csv", "Name;City\nMarie;Montreal\n"), write("bad.xml", "not xml"), write("empty.xml", "<drs/>"))) {
			try {
				run("import", file.getPath());
				fail(file.getName());
			} catch (ClientCommonException e) {
				assertEquals("The import file is not in a recognized format.", e.getMessage());
			}
		}
		try {
			// --print without a print order fails on the arguments with IllegalArgumentException,
			// not with the format message.
			run("import", write("one.csv", MARIE).getPath(), "--print");
			fail("no print order");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("Wrong or missing arguments"));
		}
	}

	private static String attribute(String name, int column) {
		return "<ImportAttribute><name>" + name + "</name><column>" + column + "</column></ImportAttribute>";
	}

	private String read(String name) throws Exception {
		// Line separators become \n so the expected texts match on any platform.
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), "UTF-8").replace(System.lineSeparator(), "\n");
	}

	/** The saved delivery requests in the order they were saved: order id, country, number of goods. */
	private List<String> saved() {
		ClientShippingJavaXmlMapper mapper = context.getBean(ClientShippingJavaXmlMapper.class);
		// Ordering by DR_ID gives the save order; a request without a customs summary counts as
		// having 0 goods.
		return new JdbcTemplate(context.getBean("dataSource", DataSource.class)).query("SELECT DR_XML FROM DELIVERY_REQUEST ORDER BY DR_ID",
				(rs, i) -> {
					DeliveryRequest dr = (DeliveryRequest) mapper.getObject(rs.getString(1));
					return dr.getDeliverySpec().getReference().getCustomerRef1() + " "
							+ dr.getDeliverySpec().getDestination().getRecipient().getCountry() + " "
							+ (dr.getDeliverySpec().getItemSpecification().getCustomsSummary() == null ? 0
									: dr.getDeliverySpec().getItemSpecification().getCustomsSummary().getCustomsDetailList().size());
				});
	}
}

/*
 * Prints a pricing sheet through the pricing-sheet command, with the print folder given by a
 * system property, and checks that one PNG page is written. With the report printer mapped to a
 * missing name, it then calls the print service directly. It checks that the failure arrives as
 * one notification rather than as a thrown exception.
 */
package cpdt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cpdt.artifact.print.PrintConfigLookupImpl;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.shipping.service.PricingPrintService;
import cpdt.client.shipping.service.PricingSheet;
import cpdt.domain.print.DocumentType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Job: printing a pricing sheet, on the stand-in printer that writes each page as a PNG file.
 */
public class PricingSheetTest extends ClientContextTestSupport {

	/**
	 * The property is cleared after each test, so later tests do not print into this test's
	 * folder.
	 */
	@After
	public void clearPrintDir() {
		System.clearProperty("stub.print.dir");
	}

	@Test
	public void printsOnePageOnTheReportPrinter() throws Exception {
		File dir = folder.newFolder("printed");
		System.setProperty("stub.print.dir", dir.getPath());
		assertEquals("Pricing sheet sent to the printer.", run("pricing-sheet", "K1A0B1", "M5V3L9", "2.5", "Regular=12.34", "Xpresspost=20.10"));
		String[] pages = dir.list();
		assertEquals(1, pages.length);
		// The folder must hold exactly one page, whose file name ends with page number 1.
		assertTrue(pages[0].matches("page-.*-1\\.png"));
	}

	@Test
	public void notifiesThePrinterConfigErrorWhenThePrinterIsMissing() {
		// Only REPORT is mapped, and its printer name matches no printer.
		context.getBean(PrintConfigLookupImpl.class).setPrinters(Collections.singletonMap(DocumentType.REPORT, "NoSuchPrinter"));
		List<ClientNotification> notifications = new ArrayList<ClientNotification>();
		context.getBean(NotificationSenderService.class).addNotificationListener(notifications::add);
		context.getBean(PricingPrintService.class).printPricingSheet(new PricingSheet(null, false, null, null, "1", null, "K1A0B1", "M5V3L9",
				"2024-01-01", false, true, null));
		// The call returns normally; the error reaches listeners as one DRPRINT notification whose
		// exception has the PRINTER_CONFIG_ERROR id and names the printer.
		assertEquals(1, notifications.size());
		assertEquals(NotificationCategory.DRPRINT, notifications.get(0).getCategory());
		assertEquals("PRINTER_CONFIG_ERROR", notifications.get(0).getException().getMessageId());
		assertEquals("The printer NoSuchPrinter is not configured or cannot be found.", notifications.get(0).getException().getMessage());
	}
}

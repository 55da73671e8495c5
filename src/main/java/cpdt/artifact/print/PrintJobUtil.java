package cpdt.artifact.print;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds printer jobs bound to a named printer.
 */
public final class PrintJobUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(PrintJobUtil.class);

	private PrintJobUtil() {
	}

	/**
	 * Creates a printer job printing on the print service of the given name.
	 * @param printerName the print service name.
	 * @return the printer job.
	 * @throws PrintConfigException when no such printer exists or it cannot print a job.
	 */
	public static PrinterJob createPrinterJob(String printerName) throws PrintConfigException {
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (service.getName().equals(printerName)) {
				PrinterJob job = PrinterJob.getPrinterJob();
				try {
					job.setPrintService(service);
				} catch (PrinterException e) {
					throw new PrintConfigException(printerName, e);
				}
				LOGGER.debug("Printer job on {}", printerName);
				return job;
			}
		}
		throw new PrintConfigException(printerName, null);
	}
}

// Stand-in for the operating system's printer list: registers the "PNG Printer" with javax.print.
package cpdt.stubs.print;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in for the operating system's printer list: makes the {@link PngPrintService} "PNG Printer" known to
 * javax.print (registered in META-INF/services/javax.print.PrintServiceLookup, found when stubs/ is on the class path).
 */
public class PngPrintServiceLookup extends PrintServiceLookup {

	private final PrintService service = new PngPrintService();

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		return getPrintServices();
	}

	@Override
	public PrintService[] getPrintServices() {
		return new PrintService[] {service};
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return null;
	}
}

// Stand-in for a real printer (test/start-command use only): the print service "PNG Printer" writing pages as PNG files.
package cpdt.stubs.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Stand-in for a real printer: the print service "PNG Printer" writes each printed page as a PNG file
 * (144 dpi) into the folder named by the setting stub.print.dir (default target/printed).
 * The JDK's own PrinterJob hands its pages to it (a PrinterJob bound to a service it does not know spools to it).
 */
public class PngPrintService implements PrintService {

	/** Name of this printer. */
	public static final String NAME = "PNG Printer";

	private static final double SCALE = 2;

	private static final AtomicInteger JOBS = new AtomicInteger();

	/** The JDK's PrinterJob accepts only a service with both flavors; it sends it a Pageable. */
	private static final DocFlavor[] FLAVORS = {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};

	/**
	 * Draws each page of the document into an image and writes it to the folder.
	 */
	void print(Doc doc) throws PrintException {
		File dir = new File(System.getProperty("stub.print.dir", "target/printed"));
		dir.mkdirs();
		String job = System.currentTimeMillis() + "-" + JOBS.incrementAndGet();
		try {
			Pageable pages = (Pageable) doc.getPrintData();
			for (int i = 0; i < pages.getNumberOfPages(); i++) {
				PageFormat format = pages.getPageFormat(i);
				BufferedImage image = new BufferedImage((int) Math.ceil(format.getWidth() * SCALE),
						(int) Math.ceil(format.getHeight() * SCALE), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.scale(SCALE, SCALE);
				pages.getPrintable(i).print(g, format, i);
				g.dispose();
				ImageIO.write(image, "png", new File(dir, "page-" + job + "-" + (i + 1) + ".png"));
			}
		} catch (IOException | PrinterException e) {
			throw new PrintException(e);
		}
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public DocPrintJob createPrintJob() {
		return new DocPrintJob() {
			@Override
			public PrintService getPrintService() {
				return PngPrintService.this;
			}

			@Override
			public PrintJobAttributeSet getAttributes() {
				return new HashPrintJobAttributeSet();
			}

			@Override
			public void addPrintJobListener(PrintJobListener listener) {
			}

			@Override
			public void removePrintJobListener(PrintJobListener listener) {
			}

			@Override
			public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
			}

			@Override
			public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
			}

			@Override
			public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
				PngPrintService.this.print(doc);
			}
		};
	}

	@Override
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public PrintServiceAttributeSet getAttributes() {
		return new HashPrintServiceAttributeSet(new PrinterName(NAME, null));
	}

	@Override
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		return category == PrinterName.class ? category.cast(new PrinterName(NAME, null)) : null;
	}

	@Override
	public DocFlavor[] getSupportedDocFlavors() {
		return FLAVORS.clone();
	}

	@Override
	public boolean isDocFlavorSupported(DocFlavor flavor) {
		return FLAVORS[0].equals(flavor) || FLAVORS[1].equals(flavor);
	}

	@Override
	public Class<?>[] getSupportedAttributeCategories() {
		return new Class<?>[0];
	}

	@Override
	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		return false;
	}

	@Override
	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		return null;
	}

	@Override
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	@Override
	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
		return false;
	}

	@Override
	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	@Override
	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}
}

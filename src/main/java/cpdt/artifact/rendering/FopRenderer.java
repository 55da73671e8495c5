package cpdt.artifact.rendering;

import java.awt.print.PrinterJob;
import java.io.File;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.apache.fop.render.print.PrintRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders XML through an XSL-FO stylesheet with Apache FOP and prints the pages.
 */
public class FopRenderer {

	private static final Logger LOGGER = LoggerFactory.getLogger(FopRenderer.class);

	private final FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());

	/**
	 * Transforms the XML with the XSL-FO stylesheet and prints the result on the printer job.
	 * @param xml the document.
	 * @param xslt the XSL-FO stylesheet.
	 * @param printerJob the printer job the pages go to.
	 */
	@SuppressWarnings("unchecked")
	public void print(Source xml, Source xslt, PrinterJob printerJob) {
		FOUserAgent userAgent = fopFactory.newFOUserAgent();
		userAgent.getRendererOptions().put(PrintRenderer.PRINTER_JOB, printerJob);
		try {
			Fop fop = fopFactory.newFop(MimeConstants.MIME_FOP_PRINT, userAgent);
			TransformerFactory.newInstance().newTransformer(xslt).transform(xml, new SAXResult(fop.getDefaultHandler()));
			LOGGER.info("Printed {} page(s) on {}", fop.getResults().getPageCount(), printerJob.getPrintService().getName());
		} catch (FOPException | TransformerException e) {
			throw new IllegalStateException("Printing failed", e);
		}
	}
}

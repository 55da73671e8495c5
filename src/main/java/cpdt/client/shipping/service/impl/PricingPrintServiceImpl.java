/*
 * Prints a pricing sheet by stamping it with the client locale's language, turning it into XML,
 * pairing that XML with an XSL stylesheet loaded from the classpath, and rendering both through
 * the FOP renderer onto a printer job. The printer is the one configured for report documents. A
 * printer configuration failure is not thrown to the caller but passed to notification listeners
 * under the print category.
 */
package cpdt.client.shipping.service.impl;

import cpdt.artifact.print.PrintConfigException;
import cpdt.artifact.print.PrintConfigLookup;
import cpdt.artifact.print.PrintJobUtil;
import cpdt.artifact.rendering.FopRenderer;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.shipping.service.PricingPrintService;
import cpdt.client.shipping.service.PricingSheet;
import cpdt.client.shipping.util.ClientShippingJavaXmlMapper;
import cpdt.client.state.ClientState;
import cpdt.domain.print.DocumentType;

import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 * Default implementation.
 */
public class PricingPrintServiceImpl implements PricingPrintService {

    private final ClientState clientState;
    private final PrintConfigLookup printConfig;
    private final NotificationService notificationService;
    private final ClientShippingJavaXmlMapper shippingXmlMapper;
    private final String styleSheet;
    /**
     * A single renderer is created per service instance and reused for every print call.
     */
    private final FopRenderer fopRenderer = new FopRenderer();

    /**
     * Constructor.
     * @param cs client state.
     * @param pcl printer configuration for documents.
     * @param notif notification service for print errors.
     * @param xmlMgr mapper producing the PricingSheet XML.
     * @param styleSheetName resource for XSL template.
     * @throws IOException
     */
    public PricingPrintServiceImpl(ClientState cs, PrintConfigLookup pcl, NotificationService notif, ClientShippingJavaXmlMapper xmlMgr, String styleSheetName) throws IOException {
        clientState = cs;
        printConfig = pcl;
        notificationService = notif;
        shippingXmlMapper = xmlMgr;
        styleSheet = styleSheetName;
    }

    /**
     * Prints the pricing sheet.
     */
    public void printPricingSheet(PricingSheet pricingSheet) {
        // The language has to be set before the XML is generated, because getXML reads the sheet
        // as it stands at that moment.
        pricingSheet.setLanguage(clientState.getLocale().getLanguage());
        Source src = new StreamSource(new StringReader(shippingXmlMapper.getXML(pricingSheet)));

        // Load style sheet resource
        String systemId = getClass().getResource(styleSheet).toString();
        // Passing the resource URL as the system id lets relative references inside the
        // stylesheet, such as includes or imports, resolve against the stylesheet's own location.
        Source xslt = new StreamSource(getClass().getResourceAsStream(styleSheet), systemId);

        // Prints the document
        try {
            // Documents printed here always use the printer set up for the REPORT document type.
            // Only a PrintConfigException raised in this block is caught below.
            String printer = printConfig.getPrinter(DocumentType.REPORT);
            PrinterJob printerJob = PrintJobUtil.createPrinterJob(printer);
            printerJob.setCopies(1);
            fopRenderer.print(src, xslt, printerJob);
        } catch (PrintConfigException pce) {
            // The failing printer's name is carried into the notification. The method then returns
            // normally without printing.
            notificationService.notifyListeners(new ClientNotification(NotificationCategory.DRPRINT,
                new ClientCommonException(ClientCommonExceptionId.PRINTER_CONFIG_ERROR, new Object[] {pce.getPrinterName()})));
        }
    }
}

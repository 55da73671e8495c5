/*
 * Configures a CSV import of delivery requests that runs through the AbstractImportTask base
 * class. The constructor builds one parser factory and shares it between a record processor and a
 * CSV record source, so both use the same parsing rules from the import spec. Errors go to a
 * file-based handler tied to the import file, and the processor receives that same handler. The
 * getters expose these parts, and the overridden getDataSource returns the data source passed in.
 */
package cpdt.client.shipping.service.impl;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.geo.service.GeographyService;
import cpdt.client.import2.impl.AbstractImportTask;
import cpdt.client.import2.impl.FileBasedImportErrorHandlerImpl;
import cpdt.client.job.service.JobService;
import cpdt.client.outlet.service.RetailOutletService;
import cpdt.client.product.service.DistProductService;
import cpdt.client.product.service.ProductService;
import cpdt.client.shipping.importexport.DRCSVImportParserFactory;
import cpdt.client.shipping.importexport.DRImportRecordProcessor;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.client.state.ClientState;
import cpdt.domain.common.PredefinedGoodSource;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.preference.PreferenceSet;
import cpdt.entityinitialization.dr.DeliveryRequestInitializerRegistry;
import cpdt.normalization.dr.DeliveryRequestNormalizer;
import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportRecordProcessor;
import cpdt.util.importing.ImportRecordSource;
import cpdt.util.importing.impl.CSVImportRecordSource;

import javax.sql.DataSource;

public class DeliveryRequestCSVImportTask extends AbstractImportTask<DeliveryRequest> {

    private final CSVImportRecordSource<DeliveryRequest> importSource;
    private final DRImportRecordProcessor importRecordProcessor;
    private final DRCSVImportParserFactory parserFactory;
    private final ImportErrorHandler errorHandler;
    private final DataSource dataSource;

    public DeliveryRequestCSVImportTask(DeliveryRequestImportSpec importSpec, ClientState clientState, JobService jobService,
            DeliveryRequestService deliveryRequestService, DeliveryRequestInitializerRegistry drInitializerRegistry, PreferenceSet wgPref,
            DataSource dataSource, ProductService productService, PredefinedGoodSource predefinedGoodSource,
            GeographyService geographyService, DistProductService distProductService, RetailOutletService retailOutletService,
            DeliveryRequestNormalizer deliveryRequestNormalizer) {
        // The base class receives only the client state; every other dependency is held in this
        // class.
        super(clientState);

        // Created first because both the record processor and the record source below take it as
        // an argument.
        parserFactory = new DRCSVImportParserFactory(productService, predefinedGoodSource, geographyService,
                distProductService, retailOutletService, importSpec);
        // Keyed to the same import file that is read, and created before the processor that
        // reports errors to it.
        errorHandler = new FileBasedImportErrorHandlerImpl(importSpec.getImportFile());
        // Receives this task itself while importSource and dataSource are still unassigned, so the
        // processor must not read them during construction.
        importRecordProcessor = new DRImportRecordProcessor(deliveryRequestService, drInitializerRegistry, deliveryRequestNormalizer,
                wgPref, clientState, this, importSpec, jobService, errorHandler, parserFactory);
        // Created last of the three, because it needs both the processor and the shared parser
        // factory.
        importSource = new CSVImportRecordSource<DeliveryRequest>(importSpec.getImportFile(), importRecordProcessor, parserFactory);

        // Only custom imports take the comment character and skip setting from the template;
        // otherwise the source keeps its own defaults.
        if (importSpec.isCustom()) {
            ImportTemplate template = importSpec.getImportTemplate();
            importSource.setCommentChar(template.getCommentChar());
            // Any positive skip count, for example 3, only turns on skipping of the first line; it
            // does not set how many lines are skipped.
            importSource.setIgnoreFirstLine(template.getSkipLines() > 0);
        }
        this.dataSource = dataSource;
    }

    public ImportErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public ImportRecordProcessor<DeliveryRequest> getImportRecordProcessor() {
        return importRecordProcessor;
    }

    public ImportRecordSource<DeliveryRequest> getImportRecordSource() {
        return importSource;
    }

    /**
     * Returns the data source given to the constructor, for use by the base class.
     */
    @Override
    protected DataSource getDataSource() {
        return this.dataSource;
    }
}

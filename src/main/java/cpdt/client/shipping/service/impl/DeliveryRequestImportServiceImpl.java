/*
 * Imports delivery requests into a job, choosing an XML path or a CSV path only by whether the
 * file name ends in ".xml", ignoring case; every other name takes the CSV path.
 * checkRecognizedImportFormat checks that a file's layout is recognised, importSingleDR reads one
 * record at once and returns a DeliveryRequest or null, and importAllDRs and createImportTask
 * build a background Task for the chosen format. Services arrive through setters and are passed on
 * to parser factories, record processors and tasks, so each one a path uses must be set before
 * that path runs. The XML path uses the inherited createImportSource, while the CSV path builds
 * its own parser factory and record source.
 */
package cpdt.client.shipping.service.impl;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.geo.service.GeographyService;
import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.importexport.ImportableRecord;
import cpdt.client.importexport.service.impl.AbstractImportServiceImpl;
import cpdt.client.job.service.JobService;
import cpdt.client.outlet.service.RetailOutletService;
import cpdt.client.product.service.DistProductService;
import cpdt.client.product.service.ProductService;
import cpdt.client.shipping.importexport.DRCSVImportParserFactory;
import cpdt.client.shipping.importexport.InMemoryDRImportRecordProcessor;
import cpdt.client.shipping.importexport.parsers.AbstractBaseCSVDeliveryRequestImportParser;
import cpdt.client.shipping.service.DeliveryRequestImportService;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.client.shipping.service.ShippingModeService;
import cpdt.client.state.ClientState;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.DomainObjectCloner;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.PredefinedGoodSource;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.job.Job;
import cpdt.domain.preference.PreferenceSet;
import cpdt.entityinitialization.dr.DeliveryRequestInitializerRegistry;
import cpdt.normalization.dr.DeliveryRequestNormalizer;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.importing.ImportParser;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.ImportRecordSource;
import cpdt.util.importing.impl.CSVImportRecordSource;
import cpdt.util.xml.XmlTransformer;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeliveryRequestImportServiceImpl extends AbstractImportServiceImpl<DeliveryRequest, Job>
		implements DeliveryRequestImportService {

	private final Logger logger = LoggerFactory.getLogger(DeliveryRequestImportServiceImpl.class);
	
	private DeliveryRequestService deliveryRequestService;
	private ProductService productService;
	private DistProductService distProductService;
	private WorkgroupService workgroupService;
	private DeliveryRequestInitializerRegistry deliveryRequestInitializerRegistry;
	private JobService jobService;
	private ClientState clientState;
	/**
	 * Passed only to the XML import task.
	 */
	private Map<BulkOperationPrintOrder, XmlTransformer> sorters;
	private DomainObjectCloner domainObjectCloner;
	/**
	 * Passed only to the CSV import task.
	 */
	private DataSource tempDataSource;
	private PredefinedGoodSource predefinedGoodSource;
	private GeographyService geographyService;
	private RetailOutletService retailOutletService;
	private ShippingModeService shippingModeService;
	private DeliveryRequestNormalizer deliveryRequestNormalizer;
	
	/**
	 * Logged on every failed single import, together with the exception when one was caught.
	 */
	private final static String FAIL_DR_IMPORT = "failed single-DR import";
	
	
	@Override
	public DeliveryRequestImportSpec createImportSpec()
	{
		// Seeds the spec with the default shipping category, the same way importSingleDR does.
		return new DeliveryRequestImportSpec(shippingModeService.getDefaultShippingCategory());
	}

	public void setTempDataSource(DataSource tempDataSource) 
	{
		this.tempDataSource = tempDataSource;
	}
	
	/**
	 * For example, "orders.XML" gives false, while "orders.csv" or a name with no extension gives
	 * true. The spec must already hold a file.
	 */
	private boolean isUsingNewCSVImport(DeliveryRequestImportSpec drImSpec)
	{
		if (StringUtils.endsWithIgnoreCase(drImSpec.getImportFile().getName(), ".xml"))
		{
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void checkRecognizedImportFormat(DeliveryRequestImportSpec drImSpec)
			throws ClientCommonException {
		// Every failure, whether reading fails or the layout is not matched, ends in the same
		// M7083 message, so callers cannot tell the two apart.
		ImportParser<DeliveryRequest> parser;
		if (isUsingNewCSVImport(drImSpec))
		{
			DRCSVImportParserFactory parserFactory = new DRCSVImportParserFactory(productService, predefinedGoodSource, geographyService, distProductService, retailOutletService, drImSpec);
			CSVImportRecordSource<DeliveryRequest> importSource = new CSVImportRecordSource<DeliveryRequest>(drImSpec.getImportFile(), null, parserFactory);
			
			String firstRecord;
			try
			{
				// Only the first line is read here, and any exception from reading it becomes
				// M7083.
				firstRecord = importSource.getFirstForStructureCheck();
			} catch (Exception ex)
			{
				//failed to get first record
				throw new ClientCommonException(ApplicationMessages.M7083);
			}
			// The factory picks a parser from the first line; null means no known header layout
			// matched.
			parser = parserFactory.getParserForLine(firstRecord);
			if (parser == null)
			{
				//header not recognised
				throw new ClientCommonException(ApplicationMessages.M7083);
			}
		} else {
			try {
				// The check below reads the source back from the spec, so a file the inherited
				// builder could not match shows up there as null, not as an exception.
				createImportSource(drImSpec);
			} catch (Exception e) {
				//caught exception from import 
				throw new ClientCommonException(ApplicationMessages.M7083);
			}
			if (drImSpec.getImportSource() == null) {
				//header not recognised
				throw new ClientCommonException(ApplicationMessages.M7083);
			}		
		}
	}

	/**
	 * True only when the reference item id is non-empty; an empty id gives false. An exception
	 * anywhere in the getter chain, such as a missing reference, is swallowed and also gives
	 * false.
	 */
	private boolean isMode3(DeliveryRequest dr)
	{
		boolean retVal = false;
		try {
			String itemId = dr.getDeliverySpec().getReference().getItemId();
			if (itemId.length()>0)
			{
				retVal = true;
			}
		} catch (Exception e) {
		}
		return retVal;
	}
	
	@Override
	public DeliveryRequest importSingleDR(File file, Job targetJob) throws ClientCommonException
	{
		// Builds a non-custom spec whose target and scope are both the given job.
		DeliveryRequestImportSpec importSpec = new DeliveryRequestImportSpec(shippingModeService.getDefaultShippingCategory());
		importSpec.setCustom(false);
		importSpec.setImportFile(file);
		importSpec.setTargetJob(targetJob);
		importSpec.setScope(targetJob);

		//always use comma as the standard import delimiter
		importSpec.setStandardDelimiter(',');

		if (!isUsingNewCSVImport(importSpec))
		{
			//this path is for XML import

			ImportSource<DeliveryRequest> importSource = createImportSource(importSpec);
			Iterator<ImportableRecord<DeliveryRequest>> it = importSource.iterator();
			// An empty file yields null, not an error.
			if (!it.hasNext())
			{
				return null;
			}
			ImportableRecord<DeliveryRequest> rec = it.next();
			try
			{
				// Only the first record is used; any later records are ignored.
				DeliveryRequest dr = rec.getEntity();
				dr.setJobId(targetJob.getId());
				// Every single XML import is forced to a user-supplied item with quantity 1; the
				// label is FULL_LABEL_292 when isMode3 is true, otherwise NO_LABEL.
				dr.getDeliverySpec().getItemSpecification().setItemType(ItemType.USER_SUPPLIED);
				if (isMode3(dr))
				{
					dr.getDeliverySpec().getItemSpecification().setCustomerLabelType(CustomerLabelType.FULL_LABEL_292);
				}
				else
				{
					dr.getDeliverySpec().getItemSpecification().setCustomerLabelType(CustomerLabelType.NO_LABEL);
				}
				dr.getDeliverySpec().getItemSpecification().setQuantity(1);
				return dr;
			} catch (Exception ex)
			{
				// Any failure while filling in the entity, such as a missing delivery spec, is
				// logged and turned into null.
				logger.info(FAIL_DR_IMPORT, ex);
				return null;
			}
		} else {
			//this path is for CSV import
			long sessionID = -1;
			// The same session id, -1, is passed to beginSession and endSession, so the two calls
			// always match.
			ImportRecordSource<DeliveryRequest> importRecordSource = null;
			// Every exception inside this try, including the M7083 and IllegalStateException
			// thrown below, is caught, logged and turned into null, so the CSV path never throws
			// to the caller.
			try {
				DRCSVImportParserFactory parserFactory = new DRCSVImportParserFactory(productService, predefinedGoodSource, geographyService, distProductService, retailOutletService, importSpec);
				importRecordSource = new CSVImportRecordSource<DeliveryRequest>(file, null, parserFactory);
				//use first line of import csv to decide on header format
				importRecordSource.beginSession(sessionID);
				
				// The first line decides which header format the parser factory uses before any
				// record is taken.
				String firstLine = importRecordSource.getFirstForStructureCheck();
				AbstractBaseCSVDeliveryRequestImportParser parser =
						(AbstractBaseCSVDeliveryRequestImportParser)parserFactory.getParserForLine(firstLine);
				
				// No matching parser means the header was not recognised.
				if (parser == null)
				{
					throw new ClientCommonException(ApplicationMessages.M7083);
				}
				
				//only get the first record from this csv, because we should have only one record.
				ImportRecord importData = importRecordSource.getNext();
				// A file with no data record fails here and, through the catch below, gives null.
				if (importData == null)
				{
					throw new IllegalStateException();
				}
				// The workgroup preferences of the current mobo customer are fetched for each call
				// and passed to the processor.
				PreferenceSet wgPref = workgroupService.getPreference(clientState.getMoboCustomer());
				InMemoryDRImportRecordProcessor processor = new InMemoryDRImportRecordProcessor(
						deliveryRequestService, deliveryRequestInitializerRegistry, wgPref, clientState,
						importSpec, parserFactory, deliveryRequestNormalizer);
				processor.process(importData);
				
				// A record the processor rejects gives a success count of 0 and returns null
				// without an exception.
				if (processor.getSuccessCount()==0)
				{
					//failed
					logger.info(FAIL_DR_IMPORT);
					return null;
				}
				return processor.getImportedDR();
			} catch (Exception ex)
			{
				logger.info(FAIL_DR_IMPORT, ex);
				return null;
			} finally {
				// endSession runs only when the source was built, so a failure in the factory or
				// source constructor does not reach a null source.
				if (importRecordSource!=null) { importRecordSource.endSession(sessionID); }
			}			
		}		
	}
	
	@Override
	public Task<TaskResult> importAllDRs(DeliveryRequestImportSpec drImSpec)
	{
		// Scope is set to the target job before the task is built.
		drImSpec.setScope(drImSpec.getTargetJob());
		return createImportTask(drImSpec);
	}	
	
	public Task<TaskResult> createImportTask(ImportSpec<DeliveryRequest, Job> importSpec)
	{
		Task<TaskResult> task = null;
		DeliveryRequestImportSpec drImSpec = (DeliveryRequestImportSpec)importSpec;
		boolean useNewCSVImport = isUsingNewCSVImport(drImSpec);
		// An XML source already placed on the spec, for example by checkRecognizedImportFormat, is
		// reused instead of being built again.
		if (!useNewCSVImport && importSpec.getImportSource() == null) 
		{
			createImportSource(importSpec);
		}
		// Uses the same extension test as isUsingNewCSVImport, so the task type always matches the
		// source decision above.
		if (StringUtils.endsWithIgnoreCase(drImSpec.getImportFile().getName(), ".xml"))
		{
			// The XML task gets the bulk-edit templates and some services through setters after it
			// is constructed.
			task = new DeliveryRequestImportXmlTask(
					drImSpec, deliveryRequestService, clientState
					, jobService, geographyService, sorters, distProductService, retailOutletService,
					deliveryRequestNormalizer);
			((DeliveryRequestImportXmlTask)task).setDomesticBulkEditTemplate(drImSpec.getDomesticBulkEditTemplate());
			((DeliveryRequestImportXmlTask)task).setUsBulkEditTemplate(drImSpec.getUsBulkEditTemplate());
			((DeliveryRequestImportXmlTask)task).setInternationalBulkEditTemplate(drImSpec.getInternationalBulkEditTemplate());
			((DeliveryRequestImportXmlTask)task).setDeliveryRequestInitializerRegistry(deliveryRequestInitializerRegistry);
			((DeliveryRequestImportXmlTask)task).setWorkgroupService(workgroupService);
			((DeliveryRequestImportXmlTask)task).setProductService(productService);
		} else {
			// Preferences are resolved now, when the task is created, and handed to the CSV task.
			PreferenceSet wgPref = workgroupService.getPreference(clientState.getMoboCustomer());
			task = new DeliveryRequestCSVImportTask(drImSpec, clientState, jobService,
					deliveryRequestService,
					deliveryRequestInitializerRegistry,
					wgPref, tempDataSource,productService
					, predefinedGoodSource, geographyService, distProductService, retailOutletService,
					deliveryRequestNormalizer);
		}
		return task;
	}

	protected ImportSource<DeliveryRequest> getCsvImportSource(File importFile,
			ImportTemplate template) {
		// Always throws, because CSV imports go through DeliveryRequestCSVImportTask and the
		// parser factory, never through a template-based source.
		throw new IllegalStateException("DR CSV imports use new format");
	}

	public void setDeliveryRequestService(
			DeliveryRequestService deliveryRequestService) {
		this.deliveryRequestService = deliveryRequestService;
	}


	public void setDeliveryRequestNormalizer(DeliveryRequestNormalizer deliveryRequestNormalizer)
	{
		this.deliveryRequestNormalizer = deliveryRequestNormalizer;
	}
	
	
	public void setJobService(JobService jobService) {
		this.jobService = jobService;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setProductService(ProductService productService) {
		this.productService = productService;
	}
	
	public void setDistProductService(DistProductService distProductService)
	{
		this.distProductService = distProductService;
	}

	public void setShippingModeService(ShippingModeService shippingModeService)
	{
		this.shippingModeService = shippingModeService;
	}
	
	public void setWorkgroupService(WorkgroupService workgroupService)
	{
		this.workgroupService = workgroupService;
	}

	public void setDeliveryRequestInitializerRegistry(
			DeliveryRequestInitializerRegistry deliveryRequestInitializerRegistry)
	{
		this.deliveryRequestInitializerRegistry = deliveryRequestInitializerRegistry;
	}

	@Autowired
	public void setPredefinedGoodSource(PredefinedGoodSource predefinedGoodSource) {
		this.predefinedGoodSource = predefinedGoodSource;
	}

	@Autowired
	public void setGeographyService(GeographyService geographyService) {
		this.geographyService = geographyService;
	}

	public void setRetailOutletService(RetailOutletService retailOutletService) {
		this.retailOutletService = retailOutletService;
	}

	public void setSorters(Map<BulkOperationPrintOrder, XmlTransformer> sorters) {
		this.sorters = sorters;
	}

	public char getDelimiter(ImportSpec<DeliveryRequest, Job> importSpec,
			ImportTemplate template)
	{
		// The template is ignored; the delimiter always comes from the spec, which must be a
		// DeliveryRequestImportSpec.
		return ((DeliveryRequestImportSpec)importSpec).getStandardDelimiter();
	}

	public void setImportSpecTemplate(ImportSpec<DeliveryRequest, Job> importSpec,
			ImportTemplate template)
	{
		// A custom spec takes the template as it is. A standard spec takes a clone whose delimiter
		// is replaced by the spec's standard one. For example, a template with ';' and a standard
		// delimiter of ',' gives a clone with ','. Because setDelimiter is called on the clone,
		// not on the template passed in, domainObjectCloner must be set for standard specs.
		if (importSpec.isCustom())
		{
			importSpec.setImportTemplate(template);
		} else {
			template = (ImportTemplate)domainObjectCloner.createClone(template);
			template.setDelimiter(((DeliveryRequestImportSpec)importSpec).getStandardDelimiter());
			importSpec.setImportTemplate(template);
		}
	}

	public DomainObjectCloner getDomainObjectCloner() {
		return domainObjectCloner;
	}

	public void setDomainObjectCloner(DomainObjectCloner domainObjectCloner) {
		this.domainObjectCloner = domainObjectCloner;
	}
}

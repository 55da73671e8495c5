package cpdt.client.shipping.importexport;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrImportFinalizer;
import cpdt.client.dr.service.DrImporter;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.job.service.JobService;
import cpdt.client.shipping.importexport.parsers.AbstractBaseCSVDeliveryRequestImportParser;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.client.state.ClientState;
import cpdt.client.task.ProgressUpdater;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.Message;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.job.Job;
import cpdt.domain.preference.PreferenceSet;
import cpdt.domain.support.bulkedit.editor.DeliveryRequestEditor;
import cpdt.entityinitialization.dr.DeliveryRequestInitializer;
import cpdt.entityinitialization.dr.DeliveryRequestInitializerRegistry;
import cpdt.normalization.dr.DeliveryRequestNormalizer;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.importing.CSVImportParserFactory;
import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.ImportRecordProcessor;

import java.util.List;

/**
 * To process a Delivery Request CSV Import record.
 */

public class DRImportRecordProcessor implements ImportRecordProcessor<DeliveryRequest>{

	/**
	 * To call service method to create/update Delivery Request entity.
	 */
	private final DeliveryRequestService deliveryRequestService;

	/**
	 * The instance that will initialize specific DeliveryRequest entity.
	 */
	private final DeliveryRequestInitializer drInitializer;
    
	/**
	 * The object that normalizes the DR
	 */
	private final DeliveryRequestNormalizer deliveryRequestNormalizer;

	/**
     * The weight group preference of client
     */
    private final PreferenceSet wgPref;

    /**
     * Active company
     */
    private final CustomerId mailedByCustomerID; 
    private final CustomerId moboCustomerID;

    /**
     * Import progress updater
     */
    private final ProgressUpdater progressUpdater;
    
    /**
     * The specifications for an import request
     */
    private final DeliveryRequestImportSpec importSpec;
    
    /**
     * To call service methods to interact Job
     */
    private final JobService jobService;

    /**
     * The error handler for the import.
     */
    private final ImportErrorHandler errorHandler;
    
    /**
     * The uploader associated with the current feed
     */
    private DrImporter uploader;

    /**
     * The count of successful imports
     */
    private int successCount;
    
    /**
     * The parser associated with the current record
     */
    private AbstractBaseCSVDeliveryRequestImportParser parser;
    
    /**
     * The factory to create parser instances
     */
    private final CSVImportParserFactory<DeliveryRequest> parserFactory;

    public DRImportRecordProcessor(DeliveryRequestService deliveryRequestService, DeliveryRequestInitializerRegistry drInitializerRegistry, DeliveryRequestNormalizer deliveryRequestNormalizer, PreferenceSet wgPref, ClientState clientState, ProgressUpdater progressUpdater, DeliveryRequestImportSpec importSpec, JobService jobService, ImportErrorHandler errorHandler, CSVImportParserFactory<DeliveryRequest> parserFactory) {
        this.deliveryRequestService = deliveryRequestService;
        this.deliveryRequestNormalizer = deliveryRequestNormalizer;
        this.drInitializer = drInitializerRegistry.getInitializer(importSpec.getCategory());
        this.wgPref = wgPref;
        this.mailedByCustomerID =  clientState.getActiveCustomer();
        this.moboCustomerID = clientState.getMoboCustomer();
        this.progressUpdater = progressUpdater;
        this.importSpec = importSpec;
        this.jobService = jobService;        
        this.errorHandler = errorHandler;        
        this.parserFactory = parserFactory;
    }

    /**
     * Returns the import parser to be used for parsing the line given in the record.
     * 
     * @param ir <code>ImportRecord</code> instance that represents a line.
     * @return a parser instance.
     */
    protected AbstractBaseCSVDeliveryRequestImportParser getParser(ImportRecord ir) {
    	return (AbstractBaseCSVDeliveryRequestImportParser) parserFactory.getParserForRecord(ir);
    }

    /**
     * Returns the count of successful imported orders
     * 
     * @return The count of successful imports
     */
    public int getSuccessCount() {
        return this.successCount;
    }
    
    /**
     * Handles an import record item
     * 
     * @param ir the import record item
     */
    public void process(ImportRecord ir) {
        
        // Check the record for errors and handle them
        if(ir.hasErrors()) {
            errorHandler.handleError(ir);
            return;
        }
        
        try {
            prepareProgressUpdater();
            
            parser = getParser(ir);
            
            if (parser == null) {
                // throw an error if the format of the input file is not supported.
                throw new ClientCommonException(ApplicationMessages.M3266);
            }
            parser.initializeForNewDR(ir, importSpec);
            DeliveryRequest dr = createDR(ir);
            parser.updateEntity(dr, ir);
            if(!ir.hasErrors()) {
                saveDR(dr, ir);
            }
        }
        catch(Exception e) {
        	e.printStackTrace();
        	ir.addError(ImportMessageBundle.getMessage(ImportMessageId.CSV0002, new Object[] { ir.getRowNo() }));
        }
        
        try { 
            if(ir.hasErrors()) {
                errorHandler.handleError(ir);
            }
            else {
                successCount++;
            }
        }
        finally {
            if(isUserQuitImportRequested()) {
                uploader.terminate();
            }
        }
    }

    /**
     * Prepares the progress updater to be used for the current import record.
     * By default, it sets the progress number to be the number of records that
     * the uploader has processed.
     */
    protected void prepareProgressUpdater() {
        progressUpdater.setCurrentProgress(uploader.getDoneCount());
    }

    /**
     * Checks whether or not the user has requested to stop the import.
     * 
     * @return whether or not the user has requested to stop the import
     */
    public boolean isUserQuitImportRequested() {
        return progressUpdater.isStopRequested();
    }

    /**
     * Handles the start of the import session
     * @param sessionID the session number (not used in this operation)
     */
    public void beginSession(long sessionID) {
        
        prepareUploader();
        createJobIfRequired();
    }
    
    /**
     * Handles the end of the import session
     * @param sessionID the session number (not used in this operation)
     */
    public void endSession(long sessionID) {
        
        uploader.complete();
        
        while(true) {
            prepareProgressUpdater();
            
            if(isUserQuitImportRequested()) {
                uploader.terminate();
            }
            
            if(uploader.isDone()) {
                break;
            }
            
            uploader.waitForActivity();
        }
    }
    
    /**
     * A Finalizer for DR bulk upload
     */
    private class DrImportFinalizerImpl implements DrImportFinalizer {
        
        /**
         * Handles a successful upload job
         */
        public void success(DeliveryRequest dr, Object importContext) {}

        /**
         * Handles a failed upload job
         * @param e the exception that occurred
         */
        public void fail(DeliveryRequest dr, Exception e, Object importContext) {

            ImportRecord importRecord = (ImportRecord) importContext;
            
            if(e != null && DeliveryRequestStatus.REJECTED != dr.getStatus()) {
                importRecord.addError(ImportMessageBundle.getMessage(ImportMessageId.CSV0002, new Object[] { importRecord.getRowNo() }));
                //server side error;
            }else{
                //server side validation error, or rejected
                List<Message> msgs = dr.getMessages();
                if(msgs != null && !msgs.isEmpty()) {
                    Message msg = msgs.get(0);
                    importRecord.addError(ImportMessageBundle.getCustomMessage(msg, null, msg.getMessageParameters().toArray()));
                
                }
            }
            
        }
    }
    
    /**
     * Prepares the uploader to be used for a new import session
     */
    private void prepareUploader() {
        BulkOperationSaveOption option = importSpec.getSaveOption();
        boolean requiresPrint = BulkOperationSaveOption.SAVE_AND_PRINT.equals(option);
        uploader = deliveryRequestService.createDrImporter(new DrImportFinalizerImpl(), requiresPrint);
    }
    
    /**
     * Creates a new Job if it does not already exist
     */
    private void createJobIfRequired() {
        
        Job job = importSpec.getTargetJob();
        
        try {
            jobService.getJob(job.getId());
        } catch(ClientCommonException e) {
            jobService.create(job);
        }
    }
    
    /**
     * Creates a new DR use default values by populating from the parser.
     */
    private DeliveryRequest createDR(ImportRecord importRecord) {
        DeliveryRequest dr = deliveryRequestService.newDeliveryRequest(importSpec.getCategory());
        dr.getSettlementDetails().setMailedByCustomer(mailedByCustomerID);
        dr.getSettlementDetails().setMailedOnBehalfOfCustomer(moboCustomerID);
        dr.setJobId(importSpec.getTargetJob().getId());
        // item specifications
        DeliverySpecification deliverySpec = dr.getDeliverySpec();
        ItemSpecification itemSpec = deliverySpec.getItemSpecification();
        itemSpec.setItemType(parser.getItemType());
        itemSpec.setCustomerLabelType(parser.getLabelType());
        itemSpec.setQuantity(1);
        //destination
        Destination destination = deliverySpec.getDestination();
        if(destination == null) {
            destination = new Destination(new MailingAddress());
            deliverySpec.setDestination(destination);
        } 
        MailingAddress recipient = destination.getRecipient();
        if(recipient == null) {
            recipient = new MailingAddress();
            destination.setRecipient(recipient);
        }
        recipient.setCountry(parser.getCountryCode(importRecord));
        // load from preference settings
        drInitializer.applyPreferences(dr, wgPref);
        return dr;
    }

    /**
     * Saves the newly created DR.
     */
    protected void saveDR(DeliveryRequest dr, Object importContext) {
        normalize(dr);
        applyBulkEdit(dr);
        uploader.add(dr, importContext);
    }
    
    protected void normalize(DeliveryRequest dr) {
    	this.deliveryRequestNormalizer.normalize(dr);
    }
    
    /**
     * Applies any bulk edit template the import spec holds for the recipient's country
     * 
     */
    private void applyBulkEdit(DeliveryRequest dr) {
        if (dr.getDeliverySpec().getDestination() != null
            && dr.getDeliverySpec().getDestination().getRecipient() != null
            && dr.getDeliverySpec().getDestination().getRecipient().getCountry() != null) {

            CountryCode country = dr.getDeliverySpec().getDestination()
                .getRecipient().getCountry();

            DeliveryRequest updateTemplate = this.importSpec.getBulkEditTemplate(country);
            if (updateTemplate != null) {
                DeliveryRequestEditor.edit(updateTemplate, dr);
            }
        }
    }
}

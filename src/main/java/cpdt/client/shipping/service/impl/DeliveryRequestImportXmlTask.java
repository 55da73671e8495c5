package cpdt.client.shipping.service.impl;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrImportFinalizer;
import cpdt.client.dr.service.DrImporter;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.geo.service.GeographyService;
import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportableRecord;
import cpdt.client.importexport.ImportableXmlRecord;
import cpdt.client.importexport.XmlImportSource;
import cpdt.client.importexport.service.ImportExportStatus;
import cpdt.client.importexport.util.ImportUtil;
import cpdt.client.job.service.JobService;
import cpdt.client.outlet.service.RetailOutletService;
import cpdt.client.product.service.DistProductService;
import cpdt.client.product.service.ProductService;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.client.state.ClientState;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.JobId;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.NonDelivInstructionsCode;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.RegionCode;
import cpdt.domain.common.RetailOutlet;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.dr.ContentSpecification;
import cpdt.domain.dr.CustomsDetail;
import cpdt.domain.dr.CustomsSummary;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.dr.Option;
import cpdt.domain.dr.PhysicalCharacteristics;
import cpdt.domain.geography.Country;
import cpdt.domain.geography.Region;
import cpdt.domain.job.Job;
import cpdt.domain.preference.PreferenceSet;
import cpdt.domain.product.DistArticleDetail;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.support.bulkedit.editor.DeliveryRequestEditor;
import cpdt.entityinitialization.dr.DeliveryRequestInitializer;
import cpdt.entityinitialization.dr.DeliveryRequestInitializerRegistry;
import cpdt.normalization.dr.DeliveryRequestNormalizer;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.MessageIdentifier;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.xml.XmlTransformer;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the Task responsible for importing the xml file provided by the
 * importSpec object passed to it.
 */
public class DeliveryRequestImportXmlTask extends SimpleThreadedTask<TaskResult> {
	private final Logger logger = LoggerFactory.getLogger(DeliveryRequestImportXmlTask.class);
	private final ImportSource<DeliveryRequest> importSource;
	private final Job job;
	private final BulkOperationSaveOption saveOption;

	private final DeliveryRequestService deliveryRequestService;
    private final RetailOutletService retailOutletService;

	/**
	 * Six alternating letters and digits with no space, e.g. "K1A0B1".
	 */
	private static final Pattern caPostalCodePattern = Pattern.compile("[A-Z]\\d[A-Z]\\d[A-Z]\\d");
	/**
	 * Accepts "12345", "12345-6789" or "123456789"; input is brought to the dashed form first.
	 */
	private static final Pattern usZipCodePattern = Pattern.compile("(\\d{5}-\\d{4})|\\d{5}|\\d{9}");
	private static final String[] REASONS_FOR_EXPORT = { "GIF", "DOC", "SAM", "REP", "SOG", "OTH" };
	/**
	 * Accepts "1234.56", "1234.56.7", "1234.56.78", "1234.56.78.9" and "1234.56.78.90".
	 */
	private static final Pattern HS_PATTERN = Pattern.compile("\\d{4}\\.\\d{2}(\\.\\d(\\d(\\.\\d{1,2})?)?)?");
	// Constrains the form fields. Range and # of decimals.
	private static final BigDecimal MAX_WEIGHT = new BigDecimal("999999");
	/**
	 * Weight is kept in whole units; decimals are truncated, not rounded.
	 */
	private static final int MAX_WEIGHT_DECIMALS = 0;

	private static final BigDecimal MAX_DIMENSION = new BigDecimal("999.9"); 
	private static final int MAX_DIMENSION_DECIMALS = 1;

	/**
	 * Upper bounds are inclusive, and amounts must also be above zero.
	 */
	private static final BigDecimal MAX_INSURED_AMT = new BigDecimal("9999.99");
	private static final BigDecimal MAX_COD_AMT = new BigDecimal("99999.99");

	private static final BigDecimal MAX_GOODS_WEIGHT = new BigDecimal("999999");
	private static final int MAX_GOODS_WEIGHT_DECIMALS = 0;

	private static final BigDecimal MAX_GOODS_VALUE = new BigDecimal("99999.99");
	private static final int MAX_GOODS_VALUE_DECIMALS = 2;

	private static final BigDecimal MAX_CONVERSION_RATE = new BigDecimal("9999.999999"); 
	private static final int MAX_CONVERSION_RATE_DECIMALS = 6;

	private FutureTask<Object> createDrFutureTask;
	private FutureTask<Object> getDrFutureTask;

	// The following DR entities represent bulk templates that are to be applied to
	// the imported DRs.
	private DeliveryRequest domesticBulkEditTemplate;
	private DeliveryRequest usBulkEditTemplate;
	private DeliveryRequest internationalBulkEditTemplate;

	private final GeographyService geographyService;
	private final JobService jobService;

	private final File importFile;

	private final Map<BulkOperationPrintOrder, XmlTransformer> sorters;
	private final DeliveryRequestImportSpec importSpec;

	// Keep track of failed records
	private final List<ImportableRecord<DeliveryRequest>> errorRecords = new ArrayList<ImportableRecord<DeliveryRequest>>();

	/**
	 * These three are set through setters rather than the constructor, and call() depends on all
	 * of them.
	 */
	private DeliveryRequestInitializerRegistry deliveryRequestInitializerRegistry;
	private WorkgroupService workgroupService;
	private ProductService productService;

	private final CustomerId mailByCustomer;
	private final CustomerId moboCustomer;

	private final DistProductService distProductService;

	private final DeliveryRequestNormalizer deliveryRequestNormalizer;

	// Uploader
	private DrImporter uploader;

	private static final String CAD = "CAD";
    private static final String USD = "USD";
	private static final String CAD_PLACEHOLDER = "$CAN";
    private static final String USD_PLACEHOLDER = "$US";

	private static final String PRD_ID = "productid";

	/**
	 * Class constructor initializes the task with the import specification and
	 * the services it needs.
	 * <p/>
	 * 
	 * @param importSpec                  Delivery Request import specifications
	 * @param deliveryRequestService      DeliveryRequest Service implementation;
	 *                                    must be instantiated
	 * @param clientState                 Client State; must be instantiated
	 * @param jobService                  The Job Service; must be instantiated
	 * @param geographyService            The Geography Service; must be instantiated
	 * @param sorters                     sorters per print order
	 * @param distProductService          distributed product service
	 * @param retailOutletService         retail outlet service
	 * @param deliveryRequestNormalizer   Normalizer for imported DR.
	 */
	public DeliveryRequestImportXmlTask(final DeliveryRequestImportSpec importSpec,
			final DeliveryRequestService deliveryRequestService, final ClientState clientState,
			final JobService jobService, final GeographyService geographyService,
			final Map<BulkOperationPrintOrder, XmlTransformer> sorters,
			final DistProductService distProductService,
            final RetailOutletService retailOutletService,
            final DeliveryRequestNormalizer deliveryRequestNormalizer) {
		super(clientState);

		this.importSpec = importSpec;
        this.retailOutletService = retailOutletService;
        this.deliveryRequestNormalizer = deliveryRequestNormalizer;

		this.importFile = importSpec.getImportFile();
		this.job = importSpec.getTargetJob();
		this.saveOption = importSpec.getSaveOption();

		this.deliveryRequestService = deliveryRequestService;
		this.jobService = jobService;
		this.geographyService = geographyService;
		this.sorters = sorters;

		this.importSource = importSpec.getImportSource();

		// The customers are read once here, so later changes to the client state do not affect
		// this import.
		this.mailByCustomer = clientState.getActiveCustomer();
		this.moboCustomer = clientState.getMoboCustomer();

		this.distProductService = distProductService;

	}

	/**
	 * Import finalizer implementation.
	 */
	private class DrImportFinalizerImpl implements DrImportFinalizer {

		private final TaskResult result;

		public DrImportFinalizerImpl(final TaskResult result) {
			this.result = result;

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void success(final DeliveryRequest dr, final Object importContext) {
			// The context is the record that processDR passed to uploader.add. Successes and
			// upload failures are counted here, as the uploader reports them, not in the
			// submission loop.
			final ImportableRecord<DeliveryRequest> importRecord = (ImportableRecord<DeliveryRequest>) importContext;
			importRecord.setSuccess(true);
			result.setSuccessCount(result.getSuccessCount() + 1);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void fail(final DeliveryRequest dr, Exception e, final Object importContext) {
			final ImportableRecord<DeliveryRequest> importRecord = (ImportableRecord<DeliveryRequest>) importContext;
			importRecord.setSuccess(false);
			result.setFailCount(result.getFailCount() + 1);
			// Failed uploads join errorRecords with the communication error message, so they reach
			// the error file alongside validation failures.
			importRecord.addMessage(importRecord.getCommunicationErrorMessage());
			errorRecords.add(importRecord);

		}

	}

	/**
	 * Applies the bulk edit template matching the destination country to the DR.
	 */
	public void applyBulkEdit(final DeliveryRequest dr, final CountryCode countryCode,
			final DeliveryRequest domesticBulkEditTemplate, final DeliveryRequest usBulkEditTemplate,
			final DeliveryRequest internationalBulkEditTemplate) {
		// At most one template is applied, and countryCode must be non-null. A null template for
		// the matching destination means no edit, and the international template never applies to
		// Canada or the USA.
		if (domesticBulkEditTemplate != null && countryCode.equals(CountryCode.CANADA)) {
			logger.debug("Applying domesticBulkEditTemplate to DR");
			DeliveryRequestEditor.edit(domesticBulkEditTemplate, dr);

		} else if (usBulkEditTemplate != null && countryCode.equals(CountryCode.USA)) {
			logger.debug("Applying usBulkEditTemplate to DR");
			DeliveryRequestEditor.edit(usBulkEditTemplate, dr);
		} else if (internationalBulkEditTemplate != null && !countryCode.equals(CountryCode.CANADA)
				&& !countryCode.equals(CountryCode.USA)) {
			logger.debug("Applying internationalBulkEditTemplate to DR");
			DeliveryRequestEditor.edit(internationalBulkEditTemplate, dr);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TaskResult call() {
		final TaskResult result = new TaskResult();

		// Both the progress maximum and the total count come from the number of records the source
		// read.
		setMaxProgress(importSource.getReadRecordCount());
		result.setTotalCount(importSource.getReadRecordCount());

		// getJob signals a missing job with ClientCommonException; the job is then created so the
		// imported DRs have a job to belong to.
		try {
			jobService.getJob(this.job.getId()); // check if job exists
		} catch (ClientCommonException e) {
			jobService.create(this.job);
		}

		// The sorter must be in place on the source before iterator() is called for the loop
		// below.
		sort(importSpec, importSource);

		final BulkOperationSaveOption option = importSpec.getSaveOption();
		final boolean requiresPrint = BulkOperationSaveOption.SAVE_AND_PRINT.equals(option);

		uploader = deliveryRequestService.createDrImporter(new DrImportFinalizerImpl(result), requiresPrint);

		for (Iterator<ImportableRecord<DeliveryRequest>> it = importSource.iterator(); it.hasNext();) {
			// Progress follows the uploader's done count, since records finish asynchronously.
			setCurrentProgress(uploader.getDoneCount());
			if (isStopRequested()) {
				uploader.terminate();
				break;
			}

			final ImportableRecord<DeliveryRequest> importableRecord = it.next();
			try {

				// Validation
				if (validateCriticalAttributes(importableRecord)) {
					final DeliveryRequest importDr = importableRecord.getEntity();
					// Order matters. Defaults, destination and workgroup preferences go in first,
					// and the imported values are copied over them. The result is normalised, and
					// the bulk edit template is applied last so its fields win over both.
					final DeliveryRequest targetDr = deliveryRequestService
							.newDeliveryRequest(importSpec.getCategory());

					// Reference
					if (importDr.getDeliverySpec().getReference() != null) {
						targetDr.getDeliverySpec().setReference(importDr.getDeliverySpec().getReference());
					}

					setDRDefaults(mailByCustomer, moboCustomer, job.getId(), targetDr, importDr.getDeliverySpec().getSku());
					// Destination
					setTemplateDestination(targetDr, importDr);

					// Apply workgroup preferences to the targetDr
					PreferenceSet wgPref = workgroupService.getPreference(moboCustomer);
					DeliveryRequestInitializer drInitializer = deliveryRequestInitializerRegistry
							.getInitializer(targetDr.getCategory());
					drInitializer.applyPreferences(targetDr, wgPref);

					CustomsSummary customsSummary = targetDr.getDeliverySpec().getItemSpecification().getCustomsSummary();
					// Runs before the imported values are copied in, so it acts on the currency
					// that the new DR and the workgroup preferences provide.
					normalizeCustomsSummary(customsSummary);

					// Copy the imported values onto the targetDr
					DeliveryRequestEditor.edit(importDr, targetDr);

					// Normalise imported values
					deliveryRequestNormalizer.normalize(targetDr);

					// The country is read from importDr. Validation has already failed every
					// record whose country is missing, so applyBulkEdit gets a non-null code here.
					applyBulkEdit(targetDr,
							importDr.getDeliverySpec().getDestination().getRecipient().getCountry(),
							domesticBulkEditTemplate, usBulkEditTemplate, internationalBulkEditTemplate);

					// This is what will be sent to the uploader
					importableRecord.setEntity(targetDr);

					// Submit DR to be processed and uploaded.
					try {
                		if(!processDR(importableRecord)) {
                			// failed to process this record. create errored row and set content of row.
                    		importableRecord.addMessage(importableRecord.getCommunicationErrorMessage());
                    		errorRecords.add(importableRecord);
                		}

            		} catch (final InterruptedException e) {
            			logger.debug("Threading error occured", e);
            		} catch (final ExecutionException e) {
            			logger.debug("Threading error occured", e);
            		}

				 } else {
				 // A record that fails validation is replaced by a fresh record holding only the
				 // raw data and messages, with no entity. It never reaches the uploader, so it is
				 // counted as failed and progress is advanced here.
				 final ImportableXmlRecord<DeliveryRequest> importRec = new
				 ImportableXmlRecord<DeliveryRequest>(importableRecord.getIndex(), importableRecord.getRawData(), null);
				 importRec.addMessages(importableRecord.getMessages());

				 result.setFailCount(result.getFailCount() + 1);
				 errorRecords.add(importRec);
				 setCurrentProgress(getCurrentProgress() + 1);
				 }

			} catch (final Exception e) {
				result.setFailCount(result.getFailCount() + 1);
				importableRecord.addMessage(importableRecord.getCommunicationErrorMessage());
				errorRecords.add(importableRecord);

			} finally {
				// account for any errors encountered within the reader before returning a
				// record.
				setCurrentProgress(getCurrentProgress() + importSource.getReadErrorRecordCount());
			}
		}

		// Tells the uploader no more DRs are coming. The loop below then waits for it to finish,
		// stopping early if a stop is requested.
		uploader.complete();

		while (true) { // Wait for the DR uploader to finish.
			setCurrentProgress(uploader.getDoneCount());
			if (isStopRequested()) {
				uploader.terminate();
				break;
			}
			if (uploader.isDone()) {
				break;
			}
			uploader.waitForActivity();
		}

		// Write error file if there are error records.
		if (!errorRecords.isEmpty()) {
			// Both this cast and the one in sort require importSource to be an XmlImportSource.
			File errorFile = ((XmlImportSource) this.importSource).getErrorFile();
			if (errorFile == null) {
				errorFile = ImportUtil.createErrorFile(importFile);
			}
			final boolean success = ImportUtil.writeImportErrorsToFile(errorFile, errorRecords);
			if (success) {
				result.setErrorFilePath(errorFile.getAbsolutePath());
			}
		}

		// Fall back to the file of rejected rows.
		if ((result.getErrorFilePath() == null) && (importSource.getFilePathForRejectedRows() != null)) {
			result.setErrorFilePath(importSource.getFilePathForRejectedRows());
		}

		// One successful DR is enough for SUCCESSFUL status, even if others failed.
		if (result.getSuccessCount() != 0) {
			result.setStatus(ImportExportStatus.SUCCESSFUL.toString());
		} else {
			result.setStatus(ImportExportStatus.UNSUCCESSFUL.toString());
		}

		setTaskResult(result);
		return result;
	}

	/**
	 * Processes the DR by capturing it to be uploaded in bulk when ready.
	 *
	 * @param importRec The importable record with DR and supporting information.
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	private boolean processDR(final ImportableRecord<DeliveryRequest> importRec)
			throws InterruptedException, ExecutionException {
		uploader.add(importRec.getEntity(), importRec);
		return true;
	}

	/**
	 * Checks whether the country code is a known country.
	 */
	public final boolean isValidCountry(final CountryCode countryCode) {
		// Null is invalid; otherwise every call scans the full country list.
		if (countryCode == null) {
			return false;
		}

		boolean found = false;

		for (final Country current : geographyService.getCountries()) {
			if (current.getCode().equals(countryCode)) {
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Checks whether the region is a known region of the country.
	 */
	public final boolean isValidRegion(final CountryCode countryCode, final String regionStr) {

		// Either argument null means invalid.
		if (countryCode != null && regionStr != null) {

			final RegionCode testRegion = RegionCode.getInstance(regionStr);

			for (final Region region : geographyService.getRegions(countryCode)) {
				if (region.getCode().equals(testRegion)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Executes the sort from the get go for the whole import
	 */
	@SuppressWarnings("unchecked")
	private void sort(final DeliveryRequestImportSpec importSpec, final ImportSource<DeliveryRequest> importSource) {

		// Without a print order the records keep the source order. A print order with no entry in
		// sorters sets a null sorter.
		if (importSpec.getPrintOrder() != null) {
			((XmlImportSource) importSource).setSorter(sorters.get(importSpec.getPrintOrder()));
		}

	}

	/**
	 * Fixes the number of decimal places.
	 */
	private BigDecimal fixDecimalPlaces(final BigDecimal input, final int decimalPlaces) {
		if (input == null) {
			return null;
		}
		// RoundingMode.DOWN truncates toward zero rather than rounding: 12.349 with 2 places gives
		// 12.34, and -1.59 with 1 place gives -1.5.
		return input.setScale(decimalPlaces, RoundingMode.DOWN);

	}

	// Caps the value at maxValue and truncates decimal places.
	private BigDecimal fixNumber(final BigDecimal input, final BigDecimal maxValue, final int decimalPlaces) {
		if (input == null) {
			return null;
		}
		BigDecimal output = input;
		// Values above maxValue are capped without an error, then truncated: 1234.56 against
		// MAX_DIMENSION becomes 999.9, and 12.37 becomes 12.3. Values below zero are only
		// truncated.
		if (maxValue != null && input.compareTo(maxValue) > 0) {
			output = maxValue;
		}
		return fixDecimalPlaces(output, decimalPlaces);
	}

	private void addError(final ImportableRecord<DeliveryRequest> importRecord, final String fieldID,
			final MessageIdentifier errorID, final Object... parms) {
		// The message is wrapped in XML comment markers, so it reads as a comment wherever it is
		// written among the record's XML.
		importRecord.addMessage("<!--" + ImportMessageBundle.getCustomMessage(errorID, fieldID, parms) + "-->");
	}
	
	
	/**
	 * Validates critical attributes in the import record.
	 */
	private boolean validateCriticalAttributes(final ImportableRecord<DeliveryRequest> ir) {

		final DeliveryRequest dr = ir.getEntity();

		// Destination is captured for later use
		CountryCode country = null;
		// Any failure while reading the country, such as a null link in the chain, leaves country
		// null, which is reported below as COUNTRY_CODE_MISSING.
		try {
			country = dr.getDeliverySpec().getDestination().getRecipient().getCountry();
		} catch (final Exception e) {
		}

		if (country != null && country.toString().length() != 0) {
			if (!isValidCountry(country)) {
				addError(ir, "recipient-countrycode", ApplicationMessages.COUNTRY_CODE_MISSING);
			} else {

				if (CountryCode.CANADA.equals(country) || CountryCode.USA.equals(country)) {
					String region = StringUtils
							.upperCase(StringUtils.trimToNull(dr.getDeliverySpec().getDestination().getRecipient().getProvState()));
					// The trimmed, uppercased region is stored before it is checked, so the DR
					// keeps the normalised value whether or not it is valid. A blank region
					// becomes null and fails isValidRegion.
					dr.getDeliverySpec().getDestination().getRecipient().setProvState(region);
					if (!isValidRegion(country, region)) {
						addError(ir, "recipient-provstate",
								CountryCode.CANADA.equals(country) ? ApplicationMessages.M8043
										: ApplicationMessages.M8044);
					}
					String postalZipCode = StringUtils.trimToNull(dr.getDeliverySpec().getDestination().getRecipient().getPostalZipCode());
					if (postalZipCode != null) {

						if (CountryCode.CANADA.equals(country)) {
							// Canada
							postalZipCode = postalZipCode.toUpperCase();
							// Spaces and dashes are removed after uppercasing, so "k1a 0b1" and
							// "K1A-0B1" both become "K1A0B1", the only shape caPostalCodePattern
							// accepts.
							postalZipCode = StringUtils.replaceChars(postalZipCode, " -", null);
							if (!caPostalCodePattern.matcher(postalZipCode).matches()) {
								addError(ir, "recipient-postalzipcode", ApplicationMessages.M1740);
							}

						} else {
							// US zip code in 99999-9999 format.
							postalZipCode = postalZipCode.toUpperCase();
							postalZipCode = StringUtils.deleteWhitespace(postalZipCode);
							// insert a dash after the first five characters if missing
							if (postalZipCode.length() > 5) {
								char ch = postalZipCode.charAt(5);
								// Brings the code to the 5-4 form before matching. "123456789"
								// becomes "12345-6789". "12345/6789" also becomes "12345-6789",
								// because a non-digit at index 5 is dropped as a separator.
								// Whitespace is already gone, so "12345 6789" arrives here as
								// "123456789".
								if (ch != '-') {
									StringBuilder buf = new StringBuilder();
									buf.append(postalZipCode.substring(0, 5));
									buf.append('-');
									if (Character.isDigit(ch)) { // 123456789
										buf.append(postalZipCode.substring(5));
									} else {
										buf.append(postalZipCode.substring(6)); // replace the separator
									}
									postalZipCode = buf.toString();
								}
							}
							if (!usZipCodePattern.matcher(postalZipCode).matches()) {
								addError(ir, "recipient-postalzipcode", ApplicationMessages.M7042);
							}

						}
					}
					// The normalised code is written back even when it failed the pattern, and a
					// blank code is stored as null.
					dr.getDeliverySpec().getDestination().getRecipient().setPostalZipCode(postalZipCode);
				}
			}
		} else {
			addError(ir, "recipient-countrycode", ApplicationMessages.COUNTRY_CODE_MISSING);
		}

		//----
		final ProductId product = dr.getDeliverySpec().getProductId();
		if (product != null && product.toString().length() != 0) {
			 // If getProduct throws, the error is M1716. A product with no details gives PSIDInv,
			 // and a missing or empty id gives M5026.
			 try {
				 productService.getProduct(dr.getDeliverySpec().getProductId());
				 if (productService.getProductDetails(dr.getDeliverySpec().getProductId()) == null)
					 addError(ir, PRD_ID, ApplicationMessages.PSIDInv);
			 } catch (final Exception ex) {
				 addError(ir, PRD_ID, ApplicationMessages.M1716);
			 }
		} else {
			addError(ir, PRD_ID, ApplicationMessages.M5026);
		}
		//----

		// Handle physical characteristics
		final PhysicalCharacteristics physChars = dr.getDeliverySpec().getItemSpecification()
				.getPhysicalCharacteristics();

		physChars.setWeight(fixNumber(physChars.getWeight(), MAX_WEIGHT, MAX_WEIGHT_DECIMALS));

		physChars.setLength(fixNumber(physChars.getLength(), MAX_DIMENSION, MAX_DIMENSION_DECIMALS));

		physChars.setWidth(fixNumber(physChars.getWidth(), MAX_DIMENSION, MAX_DIMENSION_DECIMALS));

		physChars.setHeight(fixNumber(physChars.getHeight(), MAX_DIMENSION, MAX_DIMENSION_DECIMALS));

		// --------------------------------
		// Options
		// --------------------------------

        for (final Option option : dr.getDeliverySpec().getOptions()) {

        	final OptionCode code = option.getCode();
        	// The amount is truncated to cents before the range check, so 0.009 becomes 0.00 and
        	// is rejected as not positive.
        	final BigDecimal amt = fixDecimalPlaces(option.getAmount(), 2);
        	option.setAmount(amt);

        	if (ShippingConst.COD.equals(code)) {

        		if (amt != null && (amt.signum() <= 0 || amt.compareTo(MAX_COD_AMT) > 0)) {
        			addError(ir, "option" + " " + code, ApplicationMessages.M2683);
                }
        		option.setMethodOfCollection(null);
            } else if (ShippingConst.COV.equals(code)) {

            	if (amt != null && (amt.signum() <= 0 || amt.compareTo(MAX_INSURED_AMT) > 0)) {
        			addError(ir, "option" + " " + code, ApplicationMessages.M1129);
                }
            }
        }

		// --------------------------------
		// CustomsSummary
		// --------------------------------

		CustomsSummary customsSummary = dr.getDeliverySpec().getItemSpecification().getCustomsSummary();
		// Customs details are checked only for destinations other than Canada, and only when a
		// country was read.
		if (country != null && !CountryCode.CANADA.equals(country)) {
			// Check only if the customsSummary exists
			if (customsSummary != null) {

				// Check reasonForExportCode.
				final String reasonForExportCode = customsSummary.getReasonForExportCode();
				// An empty or absent reason code is accepted; only a non-empty code must be one of
				// REASONS_FOR_EXPORT.
				if (reasonForExportCode != null && reasonForExportCode.length() != 0) {

					int idx = 0;
					for (idx = 0; idx < REASONS_FOR_EXPORT.length; idx++) {
						if (reasonForExportCode.equals(REASONS_FOR_EXPORT[idx])) {
							break; // match found
						}
					}
					// The loop leaves idx equal to the array length only when no code matched.
					if (idx >= REASONS_FOR_EXPORT.length) {
						// no match found for reason for export.
						addError(ir, "customssummary-reasonforexportcode", ApplicationMessages.M1459);
					}
				}
				BigDecimal conversionRate = customsSummary.getCadConversionRate();
				// Truncated before the range check. The rate is stored only when it lies in (0,
				// MAX_CONVERSION_RATE]; otherwise the imported value stays and an error is
				// recorded.
				conversionRate = fixDecimalPlaces(conversionRate, MAX_CONVERSION_RATE_DECIMALS); // truncate to 6 decimal places.

				if (conversionRate != null) {
					if (conversionRate.signum() <= 0 || conversionRate.compareTo(MAX_CONVERSION_RATE) > 0) {
						addError(ir, "customssummary-cadconversionrate", ApplicationMessages.M7197);
					} else {
						customsSummary.setCadConversionRate(conversionRate);
					}
				}

				// Loop the customs detail list for the quantity and description
				for (final CustomsDetail good : customsSummary.getCustomsDetailList()) {
					// customsDetail-quantity
					final int qty = good.getQuantity();
					if (qty <= 0) {
						addError(ir, "customsdetail-quantity", ApplicationMessages.M1481);
					}
					final ContentSpecification specification = good.getSpecification();

					// specification-description
					final String description = specification.getDescription();
					if (description == null || description.length() == 0) {
						addError(ir, "specification-description", ApplicationMessages.M1472);
					}

					// specification-hstarifcode
					final String hsCode = specification.getHsTarifCode();
					if (hsCode != null && hsCode.length() != 0) {

						if (!HS_PATTERN.matcher(hsCode).matches()) {
							addError(ir, "specification-hstarifcode", ApplicationMessages.M2158);
						}
					}

					// specification-countryoforigin
					final CountryCode countryOfOrigin = specification.getCountryOfOrigin();
					if (countryOfOrigin != null && countryOfOrigin.toString().length() != 0) {
						if (!isValidCountry(countryOfOrigin)) {
							addError(ir, "specification-countryoforigin", ApplicationMessages.COUNTRY_CODE_MISSING);
						}
					}

					// Validate specification-unitweight
					final BigDecimal unitWeightGrams = fixNumber(specification.getUnitWeight(), MAX_GOODS_WEIGHT,
							MAX_GOODS_WEIGHT_DECIMALS);

					if (unitWeightGrams == null || unitWeightGrams.signum() <= 0) {
						addError(ir, "specification-unitweight", ApplicationMessages.M1473);
					} else {
						specification.setUnitWeight(unitWeightGrams); // override any decimal places revealed
					}

					// Validate the specification-customsvalue.
					final BigDecimal value = fixDecimalPlaces(specification.getCustomsValue(), MAX_GOODS_VALUE_DECIMALS);

					// Unlike the unit weight, the customs value is not capped. Anything above
					// MAX_GOODS_VALUE after truncation to cents is an error.
					if (value == null || value.signum() <= 0 || value.compareTo(MAX_GOODS_VALUE) > 0) {
						// Value must be above 0 and at most MAX_GOODS_VALUE
						addError(ir, "specification-customsvalue", ApplicationMessages.M1379);
					} else {
						specification.setCustomsValue(value);
					}

					// Validate CA province of origin
					if (CountryCode.CANADA.equals(countryOfOrigin)) {
						final String region = specification.getProvinceOfOrigin();
						if (region != null && region.length() != 0) {
							if (!isValidRegion(countryOfOrigin, region)) {
								addError(ir, "specification-provinceoforigin", ApplicationMessages.M8043);
							}
						} else {
							addError(ir, "specification-provinceoforigin", ApplicationMessages.M2690);

						}
					}
				}
			
			}
		}

		// Check NonDelivInstructionsCode
		NonDelivInstructionsCode nonDelivInstructions = dr.getDeliverySpec().getNonDelivInstructions();
		if (nonDelivInstructions != null) {
			// Abbreviated instruction codes are mapped to their full values.
			if ("RETEXP".equalsIgnoreCase(nonDelivInstructions.toString())) {
				// return at sender's expense
				dr.getDeliverySpec().setNonDelivInstructions(NonDelivInstructionsCode.RETURN_AT_SENDERS_EXPENSE);
			} else if ("RETSND".equalsIgnoreCase(nonDelivInstructions.toString())) {
				// return to sender
				dr.getDeliverySpec().setNonDelivInstructions(NonDelivInstructionsCode.RETURN_TO_SENDER);
			} else if ("TREABA".equalsIgnoreCase(nonDelivInstructions.toString())) {
				// abandon package
				dr.getDeliverySpec().setNonDelivInstructions(NonDelivInstructionsCode.ABANDON);
			}
			nonDelivInstructions = dr.getDeliverySpec().getNonDelivInstructions();
			if (!(NonDelivInstructionsCode.ABANDON.equals(nonDelivInstructions)
					|| NonDelivInstructionsCode.RETURN_AT_SENDERS_EXPENSE.equals(nonDelivInstructions)
					|| NonDelivInstructionsCode.RETURN_TO_SENDER.equals(nonDelivInstructions))) {
				addError(ir, "nondelivinstructions", ApplicationMessages.M1461);
			}
		}

		// A record passes only when it carries no messages at all, including any attached before
		// this method ran. Every check above reports through addError instead of returning early,
		// so one pass collects all errors.
		return !ir.hasMessages();
	}

	/**
	 * Sets default values into the DR: job, label and item type, product from
	 * the sku, quantity and settlement details.
	 * <p/>
	 *
	 * @param mailByCustomer Customer id of the mailed by customer.
	 * @param moboCustomer   Customer id of the mobo customer.
	 * @param jobId          Job id of the imported DR.
	 * @param dr             The DR that the defaults will be loaded into. The
	 *                       targetDr, based on the template
	 * @param sku            The sku of the product if imported; null if not.
	 */
	private void setDRDefaults(final CustomerId mailByCustomer, final CustomerId moboCustomer, final JobId jobId,
			final DeliveryRequest dr, final String sku) {

		dr.setJobId(jobId);

		final DeliverySpecification deliverySpec = dr.getDeliverySpec();

		ItemSpecification itemSpec = deliverySpec.getItemSpecification();
		if (itemSpec == null) {
			itemSpec = new ItemSpecification();
			deliverySpec.setItemSpecification(itemSpec);
		}

		// Requires the DR's reference to be non-null. A blank or whitespace item id gives
		// NO_LABEL.
		final String itemId = dr.getDeliverySpec().getReference().getItemId();

		// Set customer label type to FULL_LABEL_292 if itemId isn't null/empty
		// otherwise NO_LABEL
		if (itemId != null && itemId.trim().length() > 0) {
			itemSpec.setCustomerLabelType(CustomerLabelType.FULL_LABEL_292);
		} else {
			itemSpec.setCustomerLabelType(CustomerLabelType.NO_LABEL);
		}

		// Set item type to CPC_PREPAID if sku isn't null/empty
		if (sku != null && sku.trim().length() > 0) {
			itemSpec.setItemType(ItemType.CPC_PREPAID);
			deliverySpec.setSku(sku);
			// If the sku lookup throws IllegalArgumentException, the prepaid qualifier and product
			// id keep their previous values, while the sku and item type are still set.
			try {
				DistArticleDetail distArticleDetail = distProductService.getDistArticleDetail(sku);
				deliverySpec.setPrepaidQualifier(distArticleDetail.getPrepaidQualifier());
				deliverySpec.setProductId(distArticleDetail.getId());
			} catch (IllegalArgumentException ex) {
				logger.debug("distProductService.getDistArticleDetail(sku) failed with sku = {}", sku);
			}

		} else {
			itemSpec.setItemType(ItemType.USER_SUPPLIED);
		}

		// Quantity is always reset to one for imported DRs.
		itemSpec.setQuantity(1);

		// Clear PricingResult
		dr.setPricingResult(null);

		// Set settlement details.
		dr.getSettlementDetails().setMailedByCustomer(mailByCustomer);
		dr.getSettlementDetails().setMailedOnBehalfOfCustomer(moboCustomer);

	}

	/**
	 * Sets the destination of the targetDr from the imported DR, plus the address
	 * of any post office given in the import xml.
	 */
	private void setTemplateDestination(final DeliveryRequest targetDr, final DeliveryRequest importDr) {
		final Destination importDest = importDr.getDeliverySpec().getDestination(); // Importing Destination

		// A fresh Destination built from the recipient replaces whatever destination the new DR
		// held.
		final Destination dest = new Destination(importDest.getRecipient()); // replaces the destination of targetDr
		
		// Check if outlet ID exists, and get address
		final OutletId deliverToPostOfficeId = RetailOutlet.normalizeID(importDest.getDeliverToPostOfficeId());
		if (deliverToPostOfficeId != null) {
            MailingAddress outletAddress;
            try {
            	RetailOutlet outlet = retailOutletService.getOutlet(deliverToPostOfficeId);
				outletAddress = outlet.getMailingAddress();
			} catch (final Exception ex) {
				outletAddress = null;
			}
			dest.setDeliverToPostOfficeId(deliverToPostOfficeId);
			dest.setDeliverToPostOfficeAddress(outletAddress);
			// Also written into importDest, so importDr, which is copied onto targetDr afterwards,
			// carries the same address.
			importDest.setDeliverToPostOfficeAddress(outletAddress);
		}

		targetDr.getDeliverySpec().setDestination(dest);
	}

	// BulkEdit:

	/**
	 * Set the domestic bulk edit template.
	 *
	 * @param domesticBulkEditTemplate the DR to be used for importing domestic DRs
	 */
	public void setDomesticBulkEditTemplate(final DeliveryRequest domesticBulkEditTemplate) {
		this.domesticBulkEditTemplate = domesticBulkEditTemplate;
	}

	/**
	 * Set the US bulk edit template.
	 *
	 * @param usBulkEditTemplate the DR to be used for importing US DRs
	 */
	public void setUsBulkEditTemplate(final DeliveryRequest usBulkEditTemplate) {
		this.usBulkEditTemplate = usBulkEditTemplate;
	}

	/**
	 * Set the international bulk edit template
	 *
	 * @param internationalBulkEditTemplate the DR to be used for importing
	 *                                  international DRs
	 */
	public void setInternationalBulkEditTemplate(final DeliveryRequest internationalBulkEditTemplate) {
		this.internationalBulkEditTemplate = internationalBulkEditTemplate;
	}

	/**
	 * Set the DeliveryRequestInitializerRegistry
	 */
	public void setDeliveryRequestInitializerRegistry(
			final DeliveryRequestInitializerRegistry deliveryRequestInitializerRegistry) {
		this.deliveryRequestInitializerRegistry = deliveryRequestInitializerRegistry;
	}

	/**
	 * Set the workgroup service
	 */
	public void setWorkgroupService(final WorkgroupService workgroupService) {
		this.workgroupService = workgroupService;
	}

	/**
	 * Set the product service
	 */
	public void setProductService(final ProductService productService) {
		this.productService = productService;
	}

	/**
	 * Normalize Customs Summary
	 */
	private void normalizeCustomsSummary(final CustomsSummary customsSummary) {

		if (customsSummary != null) {
			// A null or empty currency is left untouched; the placeholders match ignoring case.
			if (!StringUtils.isEmpty(customsSummary.getCurrency())) {
                if (CAD_PLACEHOLDER.equalsIgnoreCase(customsSummary.getCurrency())) {
					customsSummary.setCurrency(CAD);
                } else if (USD_PLACEHOLDER.equalsIgnoreCase(customsSummary.getCurrency())) {
                    customsSummary.setCurrency(USD);
				} else {
					// Any currency other than the two placeholders keeps only its first three
					// characters, e.g. "CADX" becomes "CAD".
					customsSummary.setCurrency(customsSummary.getCurrency().substring(0, 3));
				}
			}
		}
	}
}

/*
 * Turns every address in one address group into a delivery request and hands each one to a
 * background importer, optionally printing them afterwards. call() builds the importer and, when
 * the template's save option is SAVE_AND_PRINT, registers the task as a notification listener for
 * the length of the run. createAndSave() loads and optionally sorts the addresses, builds one
 * request per address and then polls the importer until it finishes or a stop is requested. Each
 * request goes through createDRForAddress, workgroup preferences, populateAddressInfo and
 * applyBulkEdit in that order, so the bulk-edit template is applied last. The three services that
 * have setters must be injected before call() runs.
 */
package cpdt.client.shipping.service.impl;

import cpdt.client.address.service.AddressClientService;
import cpdt.client.dr.service.DrImporter;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.lazylist.LazyList;
import cpdt.client.state.ClientState;
import cpdt.client.task.AbstractDeliveryRequestPrintingTask;
import cpdt.client.task.TaskResult;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.JobId;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.NotificationEmail;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.dr.Notification;
import cpdt.domain.preference.PreferenceSet;
import cpdt.domain.support.bulkedit.editor.DeliveryRequestEditor;
import cpdt.entityinitialization.dr.DeliveryRequestInitializer;
import cpdt.entityinitialization.dr.DeliveryRequestInitializerRegistry;
import cpdt.rule.util.ApplicationMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements bulk shipping by (locally) retrieving
 * the contents of the designated address group and submitting a delivery request
 * for each one (if possible).
 */
public class LocalDeliveryRequestBulkShippingTask extends AbstractDeliveryRequestPrintingTask {

    private final Logger logger = LoggerFactory.getLogger(LocalDeliveryRequestBulkShippingTask.class);
    /**
     * Injected through setAddressClientService and read only by getSortedAddresses; it is null
     * until the setter is called.
     */
    private AddressClientService addressClientService;
    private final AddressGroupId addressGroupId;
    private final DeliveryRequestBulkEditTemplate bulkEditTemplate;
    private final ProductCategory category;
    private DeliveryRequestInitializerRegistry drInitializerRegistry;
    private final JobId jobId;
    /**
     * Captured from the client state when the task is built, so switching the active customer
     * later does not change the requests this task creates.
     */
    private final CustomerId mailByCustomer;
    private final CustomerId moboCustomer;
    private WorkgroupService workgroupService;
    /**
     * Created again on every call(); createAndSave uses it to add requests, report progress and
     * wait for completion.
     */
    private DrImporter uploader;

    /**
     * Creates the task.
     * @param cs client state.
     * @param agi address group providing the shipping addresses.
     * @param j bulk shipping management job (parent).
     * @param bulkEditTemplate templates and options used for editing bulk shipment created delivery requests.
     */
    public LocalDeliveryRequestBulkShippingTask(ClientState cs, AddressGroupId agi, JobId j, DeliveryRequestBulkEditTemplate bulkEditTemplate) {
        super(cs);
        // The category is fixed for the whole run and picks both the kind of request created and
        // the initializer used for preferences.
        category = bulkEditTemplate.getNewDRCategory();
        mailByCustomer = cs.getActiveCustomer();
        moboCustomer = cs.getMoboCustomer();
        addressGroupId = agi;
        jobId = j;
        this.bulkEditTemplate = bulkEditTemplate;
    }

    /**
     * Executes the task.
     */
    public TaskResult call() {
        try {
            setStarted(true);
            // The importer gets the same print flag that decides whether the listener below is
            // registered.
            uploader = deliveryRequestService.createDrImporter(null, isPrintRequested());
            if (isPrintRequested()) {
                notificationSenderService.addNotificationListener(this);
            }
            return createAndSave();
        } finally {
            // Runs even when createAndSave throws, for example the query-limit exception from
            // getSortedAddresses, so the listener is not left registered.
            if (isPrintRequested()) {
                notificationSenderService.removeNotificationListener(this);
            }
        }
    }

    private boolean isPrintRequested() {
        // Any other save option, including null, counts as save-only.
        return BulkOperationSaveOption.SAVE_AND_PRINT == bulkEditTemplate.getSaveOption();
    }

    /**
     * Performs the bulk shipping operation. Retrieves the contents of the source address
     * group, instantiates and submits delivery requests as demanded.
     * @return TaskResult instance with metadata about the operation.
     */
    private TaskResult createAndSave() {
        TaskResult result = new TaskResult();
        // Sorting happens before any request is built, so the importer receives requests in the
        // chosen print order.
        List<AddressClient> addresses = getSortedAddresses(addressGroupId, bulkEditTemplate.getPrintOrder());
        // Progress is counted in addresses, but the current value follows the importer's done
        // count rather than the loop index.
        setMaxProgress(addresses.size());
        setCurrentProgress(0);
        // Holds the ids of requests handed to the importer; addresses that threw below never reach
        // this list.
        targetDrIdList = new ArrayList<>(addresses.size());
        // Preferences and the initializer are looked up once per run and shared by every address.
        PreferenceSet wgPref = workgroupService.getPreference(moboCustomer);
        DeliveryRequestInitializer drInitializer = drInitializerRegistry.getInitializer(category);

        // The stop flag is checked before each address, so a stop leaves the remaining addresses
        // unsubmitted.
        for (int i = 0; (i < addresses.size()) && !isStopRequested(); i++) {
            AddressClient address = addresses.get(i);
            setCurrentProgress(uploader.getDoneCount());
            try {
                ItemType itemType = getItemType(bulkEditTemplate, address);
                DeliveryRequest dr = createDRForAddress(mailByCustomer, moboCustomer, jobId, address, itemType);
                drInitializer.applyPreferences(dr, wgPref);
                populateAddressInfo(dr, address);
                // Applied after the workgroup preferences and address info, so template values
                // override them wherever the template sets a field.
                applyBulkEdit(bulkEditTemplate, dr);
                uploader.add(dr, "");
                targetDrIdList.add(dr.getId());
            } catch (Exception e) {
                // a failed address is counted in the fail count of the result
                logger.warn("Could not ship to the address of " + address.getContactName(), e);
            }
        }
        // On a stop the importer is terminated before complete() is called, so requests already
        // queued are not finished.
        if (isStopRequested()) {
            uploader.terminate();
        }
        uploader.complete();

        // Blocks until the importer reports done or a stop arrives, refreshing progress each time
        // waitForActivity returns.
        while (true) {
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
        result.setTotalCount(addresses.size());
        result.setSuccessCount(uploader.getDoneCount());
        // Failures are derived rather than counted: with 10 addresses and 7 requests done, success
        // is 7 and fail is 3, which also covers addresses skipped by a stop.
        result.setFailCount(addresses.size() - uploader.getDoneCount());
        return result;
    }

    /**
     * @param groupID address group providing the shipping addresses.
     * @param sortOrder (optional) sort order for addresses.
     * @return a list of matching addresses; fails if the query limit is exceeded.
     * The list may be optionally ordered by selecting one of the sort orders.
     */
    private List<AddressClient> getSortedAddresses(AddressGroupId groupID, BulkOperationPrintOrder sortOrder) {
        // Searches the whole group; when the result would pass the service's query limit, the task
        // fails with M7057 and the limit value.
        LazyList<AddressClient> lazy = addressClientService.quickSearch("", groupID, null);
        if (lazy.isQueryLimitExceeded()) {
            throw new ClientCommonException(ApplicationMessages.M7057, new Object[]{String.valueOf(lazy.getQueryLimit())});
        }
        if (null == sortOrder) {
            // Without a sort order the lazy list is returned as is, in the search's own order.
            return lazy;
        }
        // Copied into an ArrayList so the entries can be sorted in place.
        List<AddressClient> addresses = new ArrayList<AddressClient>(lazy.size());
        for (int i = 0; i < lazy.size(); i++) {
            addresses.add(lazy.get(i));
        }
        if (sortOrder != null) {
            Comparator<AddressClient> comp = null;
            switch (sortOrder) {
                case CLIENT_ID:
                    // Sorts null client ids first, then case-insensitively: null, "b", "A" becomes
                    // null, "A", "b".
                    comp = new Comparator<AddressClient>() {
                        public int compare(AddressClient a1, AddressClient a2) {
                            String v1 = a1.getCustomerClientId();
                            String v2 = a2.getCustomerClientId();
                            if (v1 == null) {
                                if (v2 == null) {
                                    return 0;
                                }
                                return -1;
                            }
                            if (v2 == null) {
                                return 1;
                            }
                            return v1.compareToIgnoreCase(v2);
                        }
                    };
                    break;
                case COUNTRY:
                    // Country codes are compared by their string form, case-sensitively, with null
                    // first.
                    comp = new Comparator<AddressClient>() {
                        public int compare(AddressClient a1, AddressClient a2) {
                            CountryCode v1 = a1.getCountryCode();
                            CountryCode v2 = a2.getCountryCode();
                            if (v1 == null) {
                                if (v2 == null) {
                                    return 0;
                                }
                                return -1;
                            }
                            if (v2 == null) {
                                return 1;
                            }
                            return v1.toString().compareTo(v2.toString());
                        }
                    };
                    break;
                case NAME:
                    // Contact names sort with null first, then case-insensitively.
                    comp = new Comparator<AddressClient>() {
                        public int compare(AddressClient a1, AddressClient a2) {
                            String v1 = a1.getContactName();
                            String v2 = a2.getContactName();
                            if (v1 == null) {
                                if (v2 == null) {
                                    return 0;
                                }
                                return -1;
                            }
                            if (v2 == null) {
                                return 1;
                            }
                            return v1.compareToIgnoreCase(v2);
                        }
                    };
                    break;
                case POSTAL_ZIP_CODE:
                    // Postal codes sort with null first, then case-insensitively.
                    comp = new Comparator<AddressClient>() {
                        public int compare(AddressClient a1, AddressClient a2) {
                            String v1 = a1.getPostalZipCode();
                            String v2 = a2.getPostalZipCode();
                            if (v1 == null) {
                                if (v2 == null) {
                                    return 0;
                                }
                                return -1;
                            }
                            if (v2 == null) {
                                return 1;
                            }
                            return v1.compareToIgnoreCase(v2);
                        }
                    };
                    break;
                // An order without a comparator leaves the copied list in search order.
                default:
                    break;
            }
            if (comp != null) {
                Collections.sort(addresses, comp);
            }
        }
        return addresses;
    }

    /**
     * Instantiates a delivery request and populates it with source address information (including
     * job id).
     * @param mailByCustomer mailed-by customer.
     * @param moboCustomer mailed-on-behalf-of customer.
     * @param j job instance.
     * @param address source information.
     * @param itemType type of item to use in DR.
     * @return instantiated DR.
     */
    private DeliveryRequest createDRForAddress(CustomerId mailByCustomer, CustomerId moboCustomer, JobId j, AddressClient address, ItemType itemType) {
        // The service creates the request for the task's category; the job id ties it to the bulk
        // shipping job.
        DeliveryRequest dr = deliveryRequestService.newDeliveryRequest(category);
        dr.setJobId(j);
        DeliverySpecification deliverySpec = dr.getDeliverySpec();
        ItemSpecification itemspec = deliverySpec.getItemSpecification();
        // A request that comes without an item specification gets a new one, so the item settings
        // below always have a target.
        if (itemspec == null) {
            itemspec = new ItemSpecification();
            deliverySpec.setItemSpecification(itemspec);
        }
        itemspec.setItemType(itemType);
        itemspec.setCustomerLabelType(CustomerLabelType.NO_LABEL);
        // Every bulk request ships one item with no customer label; the item type comes from
        // getItemType.
        itemspec.setQuantity(1);

        // Clears any pricing on the new request.
        dr.setPricingResult(null);
        dr.getSettlementDetails().setMailedByCustomer(mailByCustomer);
        dr.getSettlementDetails().setMailedOnBehalfOfCustomer(moboCustomer);

        deliverySpec.setDestination(createDestinationFromAddress(address));
        return dr;
    }

    /**
     * Creates a (non-persisted) destination instance based on the contents of an AddressClient instance.
     * @param address address information
     * @return non-persisted destination
     */
    private Destination createDestinationFromAddress(AddressClient address) {
        // Copies the address and contact fields, including the customer client id, into a new
        // mailing address that is not saved here.
        MailingAddress ma = new MailingAddress();
        ma.setAdditionalInfo(address.getAdditionalInfo());
        ma.setAddress1(address.getAddress1());
        ma.setAddress2(address.getAddress2());
        ma.setCity(address.getCity());
        ma.setCompany(address.getCompanyName());
        ma.setCountry(address.getCountryCode());
        ma.setName(address.getContactName());
        ma.setPhoneNumber(address.getContactNumber());
        ma.setPostalZipCode(address.getPostalZipCode());
        ma.setProvState(address.getProvState());

        ma.setCustomerClientId(address.getCustomerClientId());

        return new Destination(ma);
    }

    /**
     * Moves selected "common" address info from the source address/contact to the delivery request.
     * @param dr target delivery request.
     * @param address source address/contact.
     */
    private void populateAddressInfo(DeliveryRequest dr, AddressClient address) {
        // A notification is created only when at least one email address exists, so addresses
        // without email leave the notification unchanged.
        if (address.getPrimaryEmailAddress() != null || address.getSecondaryEmailAddress() != null) {
            Notification not = dr.getDeliverySpec().getNotification();
            if (not == null) {
                not = new Notification();
                dr.getDeliverySpec().setNotification(not);
            }
            if (address.getPrimaryEmailAddress() != null) {
                NotificationEmail email = not.getClientNotifEmail();
                // An existing email entry keeps its three flags and only its address is replaced;
                // a new entry starts with all three flags false.
                if (email == null) {
                    email = new NotificationEmail(address.getPrimaryEmailAddress(), false, false, false);
                    not.setClientNotifEmail(email);
                } else {
                    email.setEmail(address.getPrimaryEmailAddress());
                }
            }
            if (address.getSecondaryEmailAddress() != null) {
                NotificationEmail email = not.getClientNotifEmail2();
                if (email == null) {
                    email = new NotificationEmail(address.getSecondaryEmailAddress(), false, false, false);
                    not.setClientNotifEmail2(email);
                } else {
                    email.setEmail(address.getSecondaryEmailAddress());
                }
            }
        }
        // The receiver VAT number becomes the settlement tax id only when present; otherwise the
        // tax id is left as it was.
        if (address.getReceiverVatNumber() != null) {
            dr.getSettlementDetails().setTaxId(address.getReceiverVatNumber());
        }
    }

    /**
     * Applies any selections made by the user in the "bulk edit" portion of the new bulk shipment dialog. Allows
     * defaults to be set globally for delivery requests. The template is chosen by destination
     * country: USA uses the USA template, other non-Canadian countries the international one,
     * and Canada or an unknown country the domestic one.
     */
    private void applyBulkEdit(DeliveryRequestBulkEditTemplate bulkEditTemplate, DeliveryRequest dr) {
        DeliveryRequest template = null;
        // The recipient country was copied from the address by createDestinationFromAddress, so
        // this matches the country used by getItemType.
        CountryCode countryCode = dr.getDeliverySpec().getDestination().getRecipient().getCountry();
        // For example, a US address uses the USA template, a Mexican one the international
        // template, and a Canadian or null country the domestic one.
        if (countryCode != null && !CountryCode.CANADA.equals(countryCode)) {
            if(CountryCode.USA.equals(countryCode)){
                template = bulkEditTemplate.getUsaTemplate();
            } else{
                template = bulkEditTemplate.getIntTemplate();
            }
        } else  {
            template = bulkEditTemplate.getDomTemplate();
        }
        // A missing template for the chosen region leaves the request unedited.
        if (template != null) {
            DeliveryRequestEditor.edit(template, dr);
        }
    }

    /**
     * This setter and the two below must be called before call(), since createAndSave uses all
     * three services.
     */
    public void setAddressClientService(AddressClientService addressClientService) {
        this.addressClientService = addressClientService;
    }

    public void setDrInitializerRegistry(DeliveryRequestInitializerRegistry drInitializerRegistry) {
        this.drInitializerRegistry = drInitializerRegistry;
    }

    public void setWorkgroupService(WorkgroupService workgroupService) {
        this.workgroupService = workgroupService;
    }

    /**
     * Returns CPC_PREPAID only when the template for the address's region is present and uses that
     * item type; every other case returns USER_SUPPLIED.
     */
    private ItemType getItemType(DeliveryRequestBulkEditTemplate bulkEditTemplate, AddressClient address) {
        ItemType itemType = ItemType.USER_SUPPLIED;
        DeliveryRequest template = null;
        CountryCode countryCode = address.getCountryCode();
        // Countries other than Canada and the USA never read the international template here, so
        // they always get USER_SUPPLIED.
        if (countryCode != null && !CountryCode.CANADA.equals(countryCode)) {
            if(CountryCode.USA.equals(countryCode)){
                template = bulkEditTemplate.getUsaTemplate();
                if(template != null &&  template.getItemType() == ItemType.CPC_PREPAID) itemType = ItemType.CPC_PREPAID;
            }
        } else  {
            // A null country falls into this branch and is treated as domestic, as in
            // applyBulkEdit.
            template = bulkEditTemplate.getDomTemplate();
            if(template != null &&  template.getItemType() == ItemType.CPC_PREPAID) itemType = ItemType.CPC_PREPAID;
        }
        return itemType;
    }

}

package cpdt.client.shipping.importexport.parsers;

import cpdt.client.geo.service.GeographyService;
import cpdt.client.outlet.service.RetailOutletService;
import cpdt.client.product.service.DistProductService;
import cpdt.client.product.service.ProductService;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.domain.common.CostCentreId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.RegionCode;
import cpdt.domain.common.RetailOutlet;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.CustomsSummary;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.Notification;
import cpdt.domain.dr.Option;
import cpdt.domain.dr.PhysicalCharacteristics;
import cpdt.domain.geography.Country;
import cpdt.domain.geography.Region;
import cpdt.domain.product.DistArticleDetail;
import cpdt.domain.product.ProductDetails;
import cpdt.domain.product.ProductScope;
import cpdt.domain.shipping.ShippingConst;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.importing.ImportParser;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.impl.AbstractBaseCSVParser;
import cpdt.util.importing.impl.ErrorType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * This is the abstract base class for import parsers which parse Delivery Requests
 * that are contained in CSV source files.
 */
public abstract
class AbstractBaseCSVDeliveryRequestImportParser
        extends AbstractBaseCSVParser
        implements ImportParser<DeliveryRequest>
{
    /**
     * The maximum allowed weight.
     */
    private static final BigDecimal MAX_WEIGHT = new BigDecimal("999999");
    
    /**
     * The maximum allowed number of decimal places in a weight.
     */
    private static final int MAX_WEIGHT_DECIMALS = 0;
    
    /**
     * The maximum allowed dimension.
     */
    private static final BigDecimal MAX_DIMENSION = new BigDecimal("999.9");
    
    /**
     * The maximum allowed number of decimal places in a dimension.
     */
    private static final int MAX_DIMENSION_DECIMALS = 1;

    /**
     * The regular expression for a Canada postal code.
     */
    private static final Pattern caPostalCodePattern =
            Pattern.compile("[A-Z]\\d[A-Z]\\d[A-Z]\\d");

    /**
     * The regular expression for a US ZIP code.
     */
    private static final Pattern usZipCodePattern =
            Pattern.compile("(\\d{5}-\\d{4})|\\d{5}|\\d{9}");

    /**
     * The maximum allowed insured amount.
     */
    private static final BigDecimal MAX_INSURED_AMT = new BigDecimal("9999.99");

    /**
     * The maximum allowed COD amount.
     */
    private static final BigDecimal MAX_COD_AMT = new BigDecimal("99999.99");

    /**
     * This is the order in the bulk operation in which the DRs will be printed.
     */
    private BulkOperationPrintOrder sortOrder;

    private ProductService productService;
    private GeographyService geographyService;
    private DistProductService distProductService;
    private RetailOutletService retailOutletService;

    /**
     * This is the DistArticleDetail object for the current Distributor article.
     */
    private DistArticleDetail distArticleDetail;

    /**
     * This is the country code of the country being imported.
     */
    private CountryCode countryCode;

    /**
     * This is the item type determined for the current DR.
     */
    private ItemType itemType;

    /**
     * This is the label type determined for the current DR.
     */
    private CustomerLabelType labelType;

    /**
     * Age values that do not map to their own proof-of-age option code.
     * With one of these ages (or no age) the proof-of-age 18/19 flags
     * are used instead.
     */
    private static final Set<Integer> paIgnoreList = new HashSet<Integer>
            (Arrays.asList(new Integer[] { 0, 1, 3 }));

    public AbstractBaseCSVDeliveryRequestImportParser(char separatorChar, char quoteChar) {
        super(separatorChar, quoteChar);
    }

    public final void setProductService(ProductService s) {productService = s;}
    public final void setGeographyService(GeographyService s) {geographyService = s;}

    public void setDistProductService(DistProductService distProductService)
    {
        this.distProductService = distProductService;
    }
    
    public void setRetailOutletService(RetailOutletService retailOutletService)
    {
        this.retailOutletService = retailOutletService;
    }

    /** {@inheritDoc} */
    public final String getSortValue(String importRawData)
    {
        // A null sort order means no sort value. ORIGINAL_ORDER must not reach this method,
        // because it throws.
        BulkOperationPrintOrder sortOrder = getSortOrder();
        if (sortOrder == null) {
            return null;
        }
        // A line that cannot be split yields no sort value.
        String[] fields = splitLine(importRawData);
        if (fields == null) {
            return null;
        }
        switch (sortOrder) {
            case CLIENT_ID: return getClientID(fields);
            case COUNTRY: return getCountry(fields);
            case CUSTOMER_REFERENCE_1: return getCustomerRef1(fields);
            case NAME: return getName(fields);
            case ORIGINAL_ORDER: throw new IllegalStateException();
            case POSTAL_ZIP_CODE: return getPostalCode(fields);
            default: throw new IllegalStateException();
        }
    }

    /**
     * Returns the client ID field from the given fields.
     * Subclasses which get the client ID from a different field
     * should override this method.
     *
     * @param fields the fields split up.
     * @return the client ID from the raw data.
     */
    protected String getClientID(String[] fields)
    {
        // Field indexes in these getters are zero-based column positions in the base layout.
        // Subclasses override them for other layouts.
        return trim(fields[2],30);
    }

    /**
     * Returns the country code field from the given fields.
     * Subclasses which get the country code from a different field
     * should override this method.
     *
     * @param fields the fields split up.
     * @return the country code from the raw data.
     */
    protected String getCountry(String[] fields)
    {
        return trim(fields[14],3);
    }

    /**
     * Returns the customer reference field from the given fields.
     * Subclasses which get the customer reference from a different field
     * should override this method.
     *
     * @param fields the fields split up.
     * @return the customer reference from the raw data.
     */
    protected String getCustomerRef1(String[] fields)
    {
        return trim(fields[1],35);
    }

    /**
     * Returns the UPC/EAN field from the given fields.
     * Subclasses which get the item ID from a different field
     * should override this method.
     * This implementation returns null.
     *
     * @param fields the fields split up.
     * @return the item ID from the raw data.
     */
    protected String getItemID(String[] fields)
    {
        return null;
    }

    /**
     * Returns the name field from the given fields.
     * Subclasses which get the name from a different field (or fields)
     * should override this method.
     *
     * @param fields the fields split up.
     * @return the name from the raw data.
     */
    protected String getName(String[] fields)
    {
        return getClientName(fields[3],fields[4],fields[5]);
    }

    /**
     * Returns the postal or ZIP code from the given fields.
     * Subclasses which get the code from a different field
     * should override this method.
     *
     * @param fields the fields split up.
     * @return the postal or ZIP code from the raw data.
     */
    protected String getPostalCode(String[] fields)
    {
        return trim(fields[13],14);
    }

    /**
     * Returns the city from the given fields.
     * Subclasses which get the city from a different field
     * should override this method.
     *
     * @param fields the fields split up.
     * @return the city from the raw data.
     */
    protected String getCity(String[] fields)
    {
        return trim(fields[11],25);
    }

    /**
     * Returns the address line 1 from the given fields.
     * Subclasses which get the address from a different field
     * should override this method.
     *
     * @param fields the fields split up.
     * @return the address line 1 from the raw data.
     */
    protected String getAddressLine1(String[] fields)
    {
        return trim(fields[9],44);
    }

    /**
     * Returns the Distributor article number from the given fields.
     *
     * @param fields the fields split up.
     * @return the article number from the raw data.
     */
    protected abstract String getArticleNo(String[] fields);

    /**
     * Returns the item type determined for the current DR.
     * 
     * @return the item type determined for the current DR.
     */
    public ItemType getItemType()
    {
        return itemType;
    }

    /**
     * Returns the customer label type determined for the current DR.
     * 
     * @return the customer label type determined for the current DR.
     */
    public CustomerLabelType getLabelType() {return labelType;}

    /**
     * Returns the country code read by the last call to {@link #initializeForNewDR}.
     *
     * @param record the record being imported.
     * @return the country code.
     */
    public CountryCode getCountryCode(ImportRecord record)
    {
        // The record argument is not consulted. The value belongs to the record last passed to
        // initializeForNewDR.
        return countryCode;
    }

    public final boolean isValidCountry(CountryCode countryCode)
    {
        if (countryCode == null) {
            return false;
        }

        boolean found = false;

        // Scans the full country list on every call.
        for (Country current : geographyService.getCountries()) {
            if (current.getCode().equals(countryCode)) {
                found = true;
                break;
            }
        }

        return found;
    }

    public final boolean isValidRegion(CountryCode countryCode, String regionStr)
    {
        if (countryCode == null || regionStr == null) {
            return false;
        }

        // The region string is wrapped as a RegionCode so it compares with the codes from the
        // geography service.
        RegionCode testRegion = RegionCode.getInstance(regionStr);

        for (Region region : geographyService.getRegions(countryCode)) {
            if (region.getCode().equals(testRegion)) {
                return true;
            }
        }

        return false;
    }

    public final boolean isValidPostalCode(String postalCode, CountryCode countryCode)
    {
        if (CountryCode.CANADA.equals(countryCode)) {
            // The Canadian pattern accepts only upper case with no separator, and the US pattern
            // accepts 5 digits, 9 digits or 5+4 with a hyphen. Callers normalize first. The code
            // must be non-null for these two countries because Pattern.matcher rejects null. Every
            // other country, including a null one, passes.
            return caPostalCodePattern.matcher(postalCode).matches();
        }
        else if (CountryCode.USA.equals(countryCode)) {
            return usZipCodePattern.matcher(postalCode).matches();
        }
        else {
            return true;
        }
    }

    /**
     * Returns the product scope for the given product, or null
     * if an error occurs or the product is unknown.
     *
     * @param productID the product ID.
     * @return the product scope.
     */
    protected ProductScope getProductScope(ProductId productID)
    {
        if (productID == null) {
            return null;
        }

        ProductDetails details;

        try {
            // Any exception from the product lookup is turned into a null scope.
            details = productService.getProductDetails(productID);
        }
        catch (Exception ex) {
            return null;
        }

        return details.getScope();
    }

    /**
     * Adds the fields from a first version of the template, type 2, onto the
     * Delivery Request.
     *
     * @param entity the entity to update.
     * @param importRecord the import record. If a data problem is found, the problem
     * will be recorded in the record.
     * @param fields the fields in the import record.
     */
    protected void updateType2(DeliveryRequest entity, ImportRecord importRecord, String[] fields)
    {
        MailingAddress recipient = getRecipient(entity);

        // 1: Order ID
        // 2: Client ID
        String orderID = getCustomerRef1(fields);
        // Each field is copied only when trim returns non-null, so a null result leaves the
        // template or existing value in place.
        if (orderID != null) {
            entity.getDeliverySpec().getReference().setCustomerRef1(orderID);
        }
        String clientID = getClientID(fields);
        if (clientID != null) {
            recipient.setCustomerClientId(clientID);
        }
        // 3: Title
        // 4: First name
        // 5: Last name
        String contactName = getName(fields);
        if (contactName != null) {
            recipient.setName(contactName);
        }
        else {
            // With no title, first or last name, the contact name column becomes the recipient
            // name.
            recipient.setName(trim(fields[6],44));
        }
        
        //6: Contact Name
        //7: Company Name
        String companyName = trim(fields[7],44);
        if(companyName != null)
        {
            recipient.setCompany(companyName);
        }
        // 8: Appartment / Building
        String addlInfo; 
        // When the name was built from title, first and last name, the contact name in field 6 is
        // not used as the name. It is kept by joining it to field 8 with a space, and the join is
        // cut back to 44 characters below. When no name could be built, field 6 has already become
        // the name, so only field 8 is used here.
        if (contactName != null) {
            //if the contact name has been shifted to the contact1 spot we need to concatenate contact name 1 & 2
            addlInfo = trim(fields[6],44);
            if(addlInfo != null && trim(fields[8],44)!= null)
            {
                addlInfo += (" " + trim(fields[8],44));
            }
            if(addlInfo==null)addlInfo = trim(fields[8],44);
        }
        else{
            addlInfo = trim(fields[8],44);
        }

        if(addlInfo != null)
        {
            recipient.setAdditionalInfo(trim(addlInfo,44));
        }

        // 9: address line 1
        String addr1 = trim(fields[9],44);
        if (addr1 != null) {
            recipient.setAddress1(addr1);
        }

        // 10: address line 2
        String addr2 = trim(fields[10],44);
        if (addr2 != null) {
            recipient.setAddress2(addr2);
        }

        // 11: City
        String city = trim(fields[11],25);
        if (city != null) {
            recipient.setCity(city);
        }

        // 14 is the destination country code
        String country = getCountry(fields);
        CountryCode countryCode = null;
        if (country == null) {
            addError(importRecord,15,ApplicationMessages.COUNTRY_CODE_MISSING);
        }
        else {
            // upper case this for the CA/US check below
            countryCode = CountryCode.getInstance(country.toUpperCase());

            if (!isValidCountry(countryCode)) {
                addError(importRecord,15,ApplicationMessages.COUNTRY_CODE_MISSING);
            }
        }
        
        // Always overwrites the country, so a missing or unknown code leaves the recipient with a
        // null country or the unmatched code.
        recipient.setCountry(countryCode);

        boolean toCanadaOrUS = CountryCode.CANADA.equals(countryCode) ||
                CountryCode.USA.equals(countryCode);

        // 12: Province or state

        String provState = trim(fields[12],20);
        if (provState != null) {
            if (toCanadaOrUS) {
                // For Canada and the US the region is cut to two characters and upper-cased before
                // the lookup. Other countries keep up to 20 characters as given.
                provState = trim(provState,2).toUpperCase();

                if (!isValidRegion(countryCode,provState)) {
                    // Error columns are the zero-based field index plus one, so field 12 is
                    // reported as column 13, and so on throughout this class.
                    addError(importRecord,13,CountryCode.CANADA.equals(countryCode) ? ApplicationMessages.M8043 : ApplicationMessages.M8044);
                }
            }

            recipient.setProvState(provState);
        }

        // 13: Postal or ZIP code
        String postalZipCode = getPostalCode(fields);
        if (postalZipCode != null) {
            if (CountryCode.CANADA.equals(countryCode)) {
                // Canadian codes are upper-cased and stripped of spaces and hyphens before the
                // check, so "k1a 0b1" becomes "K1A0B1" to match the six-character pattern.
                postalZipCode = postalZipCode.toUpperCase();
                postalZipCode = StringUtils.replaceChars(postalZipCode, " -", null);
                if (!isValidPostalCode(postalZipCode,countryCode)) {
                    addError(importRecord,14,ApplicationMessages.M1740);
                }
            }
            else if (CountryCode.USA.equals(countryCode)) {
                // US codes lose all whitespace and get a hyphen forced at index 5. "123456789" and
                // "12345 6789" both become "12345-6789", and "12345/6789" has the '/' replaced to
                // give "12345-6789". A short tail such as "123456" becomes "12345-6", which then
                // fails the pattern and records an error.
                postalZipCode = postalZipCode.toUpperCase();
                postalZipCode = StringUtils.deleteWhitespace(postalZipCode);

                // If the length is 6 or more then the char at index 5
                // needs to be a hyphen separator. This must be done
                // regardless of whether the extra digits are present or not.

                if (postalZipCode.length() > 5) {
                    char ch = postalZipCode.charAt(5);

                    if (ch != '-') {
                        StringBuilder buf = new StringBuilder();

                        buf.append(postalZipCode.substring(0, 5));
                        buf.append('-');

                        if (Character.isDigit(ch)) {
                            buf.append(postalZipCode.substring(5));
                        }
                        else {
                            buf.append(postalZipCode.substring(6));
                        }

                        postalZipCode = buf.toString();
                    }
                }

                if (!isValidPostalCode(postalZipCode,countryCode)) {
                    addError(importRecord,14,ApplicationMessages.M7042);
                }
            }

            // The normalized code is stored even when it failed validation, and only the error is
            // recorded.
            recipient.setPostalZipCode(postalZipCode);
        }

        // 15: Client phone
        String clientPhone = trim(fields[15],25);
        if (clientPhone != null) {
            recipient.setPhoneNumber(clientPhone);
        }

        // 17: Client email
        String clientEmail = trim(fields[17],60);
        // The notification is created on demand so that an email can be attached to a request that
        // had none.
        if (clientEmail != null) {
            Notification notif = entity.getDeliverySpec().getNotification();

            if (notif == null) {
                notif = new Notification();
                entity.getDeliverySpec().setNotification(notif);
            }

            notif.getClientNotifEmail().setEmail(clientEmail);
        }

        // 18: Weight
        BigDecimal weight = null;

        try {
            // Weight is passed zero allowed decimals with RoundingMode.UP and a maximum of 999999.
            // getDimension passes no rounding mode, and its javadoc says extra fraction digits
            // throw.
            weight = getWeight(fields[18]);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,ErrorType.WrongDataType,19);
        }

        // Only a positive weight replaces the existing one
        if (weight != null && weight.compareTo(BigDecimal.ZERO) > 0) {
            entity.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics().setWeight(weight);
        }
    }

    public void initializeForNewDR(ImportRecord importRecord, DeliveryRequestImportSpec importSpec)
    {
        String[] fields = splitLine(importRecord.getData());

        // The destination country code comes from the imported record.
        countryCode = CountryCode.getInstance(getCountry(fields));

        DeliveryRequest bulkEditTemplate = importSpec.getBulkEditTemplate(countryCode);
        String articleNo;

        // A template SKU takes priority over the CSV article number. A template that has a product
        // ID but no SKU suppresses the article lookup entirely, leaving an empty
        // DistArticleDetail.
        if (bulkEditTemplate != null) {
            articleNo = bulkEditTemplate.getDeliverySpec().getSku();

            if (articleNo == null) {
                // Was no SKU, if no product ID then use SKU
                // from import CSV file.
                if (bulkEditTemplate.getDeliverySpec().getProductId() == null) {
                    articleNo = getArticleNo(fields);
                }
                else {
                    // Was product ID. No SKU
                    articleNo = null;
                }
            }
        }
        else {
            // No template. Get SKU from imported data.
            articleNo = getArticleNo(fields);
        }
        
        distArticleDetail = null;
        if (articleNo != null) {
            try {
                distArticleDetail = distProductService.getDistArticleDetail(articleNo);
            }
            catch (IllegalArgumentException ex) {
                // Ignore
            }
        }

        // Make sure there is a non-null DistArticleDetail object.
        if (distArticleDetail == null) {
            distArticleDetail = new DistArticleDetail();
        }

        String itemID = getItemID(fields);

        if (distArticleDetail.isPrepaid()) {
            itemType = ItemType.CPC_PREPAID;

            labelType = (itemID == null) ? CustomerLabelType.NO_LABEL : CustomerLabelType.FULL_LABEL_292;
        }
        else {
            itemType = ItemType.USER_SUPPLIED;

            if (itemID == null) {
                // There's no item ID in the import record so
                // we need to check whether there was an address in the import record.
                if (getCity(fields) == null && getAddressLine1(fields) == null) {
                    // No address in the import record
                    labelType = CustomerLabelType.ADDRESS_ONLY;
                }
                else {
                    labelType = CustomerLabelType.NO_LABEL;
                }
            }
            else {
                labelType = CustomerLabelType.FULL_LABEL_292;
            }
        }
    }

    /**
     * Sets the service.
     *
     * @param entity the entity being edited.
     * @param fields the fields of the import record.
     * @param importRecord the import record being read.
     * @param fieldNo the field number of the service field.
     */
    protected void setService(DeliveryRequest entity, String[] fields, ImportRecord importRecord, int fieldNo)
    {
        String serviceStr = trim(fields[fieldNo],18);

        if (serviceStr == null) {
            addError(importRecord,fieldNo + 1, ApplicationMessages.M5026);
        }
        else if (distArticleDetail.isPrepaid()) {
            entity.getDeliverySpec().setProductId(distArticleDetail.getId());
            entity.getDeliverySpec().setSku(serviceStr);
            // Add prepaid qualifier
            entity.getDeliverySpec().setPrepaidQualifier(distArticleDetail.getPrepaidQualifier());
        }
        else {
            // Non-prepaid service codes are left-padded with zeros to 18 characters before the
            // lookup, so "1234" becomes "000000000000001234". Any lookup failure is reported as
            // out of range.
            serviceStr = StringUtils.leftPad(serviceStr, 18, '0');

            // Add the service to the DR
            try {
                ProductId service = productService.getPSIDByArticle(serviceStr);
                entity.getDeliverySpec().setProductId(service);
            }
            catch (Exception ex) {
                addError(importRecord,ErrorType.OutOfRange,fieldNo + 1);
            }
        }
    }

    /**
     * Adds the fields from a second version of the template, type 3, onto the
     * Delivery Request.
     *
     * @param entity the entity to update.
     * @param importRecord the import record. If a data problem is found, the problem
     * will be recorded in the record.
     * @param fields the fields in the import record.
     */
    protected void updateType3(DeliveryRequest entity, ImportRecord importRecord, String[] fields)
    {
        // This updates the type 2 fields.
        updateType2(entity,importRecord,fields);

        // Product / service
        setService(entity, fields, importRecord, 19);

        // Height, length, width
        PhysicalCharacteristics physChars = entity.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics();

        BigDecimal length = null;

        try {
            length = getDimension(fields[20]);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,21,ApplicationMessages.M2187);
        }

        if (length != null) {
            physChars.setLength(length);
        }

        BigDecimal width = null;

        try {
            width = getDimension(fields[21]);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,22,ApplicationMessages.M2187);
        }

        if (width != null) {
            physChars.setWidth(width);
        }

        BigDecimal height = null;

        try {
            height = getDimension(fields[22]);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,23,ApplicationMessages.M2187);
        }

        if (height != null) {
            physChars.setHeight(height);
        }

        // 23: Document
        boolean document = getBoolean(fields[23]);
        physChars.setDocument(document);
        
        // 24: Oversize
        boolean oversize = getBoolean(fields[24]);
        physChars.setOversized(oversize);
        
        //Options
        Set<Option> options = entity.getDeliverySpec().getOptions();

        // 25: Delivery confirmation
        boolean deliveryConf = getBoolean(fields[25]);
        if (deliveryConf) {
            options.add(new Option(OptionCode.getInstance("DC")));
        }

        // 26: Signature
        boolean signature = getBoolean(fields[26]);
        if (signature) {
            options.add(new Option(OptionCode.getInstance("SO")));
        }

        // 28: Do not safe drop
        boolean noSafeDrop = getBoolean(fields[28]);
        if (noSafeDrop) {
            options.add(new Option(OptionCode.getInstance("DNS")));
        }

        // 29: Card for pickup
        boolean cardPickup = getBoolean(fields[29]);
        if (cardPickup) {
            options.add(new Option(OptionCode.getInstance("HFP")));
        }

        // 30: Must be proof-of-age 18
        Integer age = getInt(fields[39]);

        boolean proofAge18 = getBoolean(fields[30]);
        if (proofAge18 && (age == null || paIgnoreList.contains(age))) {
            options.add(new Option(OptionCode.getInstance("PA18")));
        }

        // 31: Must be proof-of-age 19
        boolean proofAge19 = getBoolean(fields[31]);
        if (proofAge19 && (age == null || paIgnoreList.contains(age))) {
            options.add(new Option(OptionCode.getInstance("PA19")));
        }

        // 32: Leave at door
        boolean leaveAtDoor = getBoolean(fields[32]);
        if (leaveAtDoor) {
            options.add(new Option(OptionCode.getInstance("LAD")));
        }

        // 34: PO box delivery (read but not used)
        getBoolean(fields[34]);

        // 36: Deliver to post office
        boolean deliverToPostOffice = getBoolean(fields[36]);
        if (deliverToPostOffice) {
            String outletIdStr = trim(fields[37], 10);

            OutletId outletId = RetailOutlet.normalizeID(OutletId.getInstance(outletIdStr));

            MailingAddress outletAddress = null;

            if (outletId != null) {
                try {
                    RetailOutlet outlet = retailOutletService.getOutlet(outletId);
                    outletAddress = outlet.getMailingAddress();
                }
                catch (Exception ex) {
                    outletAddress = null;
                }
            }

            // The post office option is added even when the outlet ID is blank or the outlet
            // lookup fails. In that case the destination gets a null address, and possibly a null
            // ID.
            options.add(new Option(ShippingConst.DELIVER_TO_POST_OFFICE));
            entity.getDeliverySpec().getDestination().setDeliverToPostOfficeAddress(outletAddress);
            entity.getDeliverySpec().getDestination().setDeliverToPostOfficeId(outletId);
        }

        // 39: Proof-of-XXX
        if (age != null && !paIgnoreList.contains(age)) {
            options.add(new Option(OptionCode.getInstance("PA" + age.toString())));
        }

        // 40: Notify recipient
        boolean notifyRecipient = getBoolean(fields[40]);
        if (notifyRecipient) {
            Notification notif = entity.getDeliverySpec().getNotification();

            if (notif == null) {
                notif = new Notification();
                entity.getDeliverySpec().setNotification(notif);
            }

            // All three events are enabled on both client emails, whether or not an email address
            // was supplied.
            notif.getClientNotifEmail().setOnDelivery(true);
            notif.getClientNotifEmail().setOnException(true);
            notif.getClientNotifEmail().setOnShipment(true);
            notif.getClientNotifEmail2().setOnDelivery(true);
            notif.getClientNotifEmail2().setOnException(true);
            notif.getClientNotifEmail2().setOnShipment(true);
        }

        // 41: Insured
        BigDecimal insuredAmt = null;

        try {
            insuredAmt = getDecimal(fields[41], null, 2);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,42,ApplicationMessages.M1129);
        }

        // An amount over 9999.99 records an error and adds no coverage option. A zero amount adds
        // nothing and records no error.
        if (insuredAmt != null) {
            if (insuredAmt.compareTo(MAX_INSURED_AMT) > 0) {
                addError(importRecord,42,ApplicationMessages.M1129);
            }
            else if (insuredAmt.signum() != 0) {
                options.add(new Option(OptionCode.getInstance("COV"),insuredAmt));
            }
        }

        // 42: COD amount
        BigDecimal codAmt = null;

        try {
            codAmt = getDecimal(fields[42], null, 2);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,ErrorType.WrongDataType,43);
        }

        // A COD amount over 99999.99 is dropped with an error, and zero is dropped silently. Only
        // a positive amount within range becomes a COD option.
        if (codAmt != null) {
            if (codAmt.compareTo(MAX_COD_AMT) > 0) {
                codAmt = null;

                addError(importRecord,ErrorType.OutOfRange,43);
            }
            else if (codAmt.signum() == 0) {
                codAmt = null;
            }
        }

        if (codAmt != null) {
            options.add(new Option(OptionCode.getInstance("COD"), codAmt, null));
        }

        // 43: Use max coverage
        if (!isCanada(getCountry(fields))) {
            boolean useMaxCoverage = getBoolean(fields[43]);

            CustomsSummary customsSummary = entity.getDeliverySpec().getItemSpecification().getCustomsSummary();

            if (customsSummary == null) {
                customsSummary = new CustomsSummary();
            }

            customsSummary.setUseMaxCoverage(useMaxCoverage);

            // Set back unconditionally, so a newly created summary is attached to the item
            // specification.
            entity.getDeliverySpec().getItemSpecification().setCustomsSummary(customsSummary);
        }
    }

    protected void updateType4(DeliveryRequest entity, ImportRecord importRecord, String[] fields)
    {
        updateType2(entity, importRecord, fields);

        // Tax ID
        String taxID = trim(fields[19],18);
        if (taxID != null)
        {
            entity.getSettlementDetails().setTaxId(taxID);
        }

        // Item ref 2
        String itemRef2 = trim(fields[20],35);

        if (itemRef2 != null) {
            entity.getDeliverySpec().getReference().setCustomerRef2(itemRef2);
        }

        // Client email 2
        String clientEmail2 = trim(fields[21],60);
        if (clientEmail2 != null) {
            Notification notif = entity.getDeliverySpec().getNotification();

            if (notif == null) {
                notif = new Notification();
                entity.getDeliverySpec().setNotification(notif);
            }

            notif.getClientNotifEmail2().setEmail(clientEmail2);
        }

        // Cost centre ID
        String costCentre = trim(fields[22],30);

        if (costCentre != null) {
            entity.getDeliverySpec().getReference().setCostCentre(new CostCentreId(costCentre));
        }
    }

    protected void updateType5(DeliveryRequest entity, ImportRecord importRecord, String[] fields)
    {
        updateType4(entity, importRecord, fields);

        // Product / service
        setService(entity, fields, importRecord, 23);

        // Height, length, width
        PhysicalCharacteristics physChars = entity.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics();

        BigDecimal length = null;

        try {
            length = getDimension(fields[24]);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,25,ApplicationMessages.M2187);
        }

        if (length != null) {
            physChars.setLength(length);
        }

        BigDecimal width = null;

        try {
            width = getDimension(fields[25]);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,26,ApplicationMessages.M2187);
        }

        if (width != null) {
            physChars.setWidth(width);
        }

        BigDecimal height = null;

        try {
            height = getDimension(fields[26]);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,27,ApplicationMessages.M2187);
        }

        if (height != null) {
            physChars.setHeight(height);
        }

        // 27: Document
        boolean document = getBoolean(fields[27]);
        physChars.setDocument(document);
        
        // 28: Oversize
        boolean oversize = getBoolean(fields[28]);
        physChars.setOversized(oversize);
        
        //Options
        Set<Option> options = entity.getDeliverySpec().getOptions();

        // 29: Delivery confirmation
        boolean deliveryConf = getBoolean(fields[29]);
        if (deliveryConf) {
            options.add(new Option(OptionCode.getInstance("DC")));
        }

        // 30: Signature
        boolean signature = getBoolean(fields[30]);
        if (signature) {
            options.add(new Option(OptionCode.getInstance("SO")));
        }

        // 32: Do not safe drop
        boolean noSafeDrop = getBoolean(fields[32]);
        if (noSafeDrop) {
            options.add(new Option(OptionCode.getInstance("DNS")));
        }

        // 33: Card for pickup
        boolean cardPickup = getBoolean(fields[33]);
        if (cardPickup) {
            options.add(new Option(OptionCode.getInstance("HFP")));
        }

        // 34: Must be proof-of-age 18
        Integer age = getInt(fields[39]);

        boolean proofAge18 = getBoolean(fields[34]);
        if (proofAge18 && (age == null || paIgnoreList.contains(age))) {
            options.add(new Option(OptionCode.getInstance("PA18")));
        }

        // 35: Must be proof-of-age 19
        boolean proofAge19 = getBoolean(fields[35]);
        if (proofAge19 && (age == null || paIgnoreList.contains(age))) {
            options.add(new Option(OptionCode.getInstance("PA19")));
        }

        // 36: Leave at door
        boolean leaveAtDoor = getBoolean(fields[36]);
        if (leaveAtDoor) {
            options.add(new Option(OptionCode.getInstance("LAD")));
        }

        // 38: PO box delivery (read but not used)
        getBoolean(fields[38]);

        // 39: Proof of age
        if (age != null && !paIgnoreList.contains(age)) {
            options.add(new Option(OptionCode.getInstance("PA" + age.toString())));
        }

        // 40: Deliver to post office
        boolean deliverToPostOffice = getBoolean(fields[40]);
        if (deliverToPostOffice) {
            String outletIdStr = trim(fields[41], 10);

            OutletId outletId = RetailOutlet.normalizeID(OutletId.getInstance(outletIdStr));

            MailingAddress outletAddress = null;

            if (outletId != null) {
                try {
                    RetailOutlet outlet = retailOutletService.getOutlet(outletId);
                    outletAddress = outlet.getMailingAddress();
                }
                catch (Exception ex) {
                    outletAddress = null;
                }
            }

            options.add(new Option(ShippingConst.DELIVER_TO_POST_OFFICE));
            entity.getDeliverySpec().getDestination().setDeliverToPostOfficeAddress(outletAddress);
            entity.getDeliverySpec().getDestination().setDeliverToPostOfficeId(outletId);
        }

        // 44: Notify recipient
        boolean notifyRecipient = getBoolean(fields[44]);

        // 50: Delivery only notif
        boolean deliveryOnlyNotif = false;
        
        // Only an exact integer 1 in field 50 limits notifications to delivery. Text that does not
        // parse, including padded text, is ignored and leaves all three events on.
        if (fields[50] != null) {
            try {
                int delOnly = Integer.parseInt(fields[50]);
                deliveryOnlyNotif = (delOnly == 1);
            }
            catch (NumberFormatException ex) {
                // Ignore
            }
        }

        if (notifyRecipient) {
            Notification notif = entity.getDeliverySpec().getNotification();

            if (notif == null) {
                notif = new Notification();
                entity.getDeliverySpec().setNotification(notif);
            }

            // On-delivery is always set for both emails, and exception and shipment notices are
            // set only when field 50 does not restrict them.
            notif.getClientNotifEmail().setOnDelivery(true);
            notif.getClientNotifEmail2().setOnDelivery(true);

            if (!deliveryOnlyNotif) {
                notif.getClientNotifEmail().setOnException(true);
                notif.getClientNotifEmail().setOnShipment(true);
                notif.getClientNotifEmail2().setOnException(true);
                notif.getClientNotifEmail2().setOnShipment(true);
            }
        }

        // 45: Insured
        BigDecimal insuredAmt = null;

        try {
            insuredAmt = getDecimal(fields[45], null, 2);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,46,ApplicationMessages.M1129);
        }

        if (insuredAmt != null) {
            if (insuredAmt.compareTo(MAX_INSURED_AMT) > 0) {
                addError(importRecord,46,ApplicationMessages.M1129);
            }
            else if (insuredAmt.signum() != 0) {
                options.add(new Option(OptionCode.getInstance("COV"),insuredAmt));
            }
        }

        // 46: COD amount
        BigDecimal codAmt = null;

        try {
            codAmt = getDecimal(fields[46], null, 2);
        }
        catch (NumberFormatException ex) {
            addError(importRecord,ErrorType.WrongDataType,47);
        }

        if (codAmt != null) {
            if (codAmt.compareTo(MAX_COD_AMT) > 0) {
                codAmt = null;

                addError(importRecord,ErrorType.OutOfRange,47);
            }
            else if (codAmt.signum() == 0) {
                codAmt = null;
            }
        }

        if (codAmt != null) {
            options.add(new Option(OptionCode.getInstance("COD"), codAmt, null));
        }

        // 47: Use max coverage
        if (!isCanada(getCountry(fields))) {
            CustomsSummary customsSummary = entity.getDeliverySpec().getItemSpecification().getCustomsSummary();

            if (customsSummary == null) {
                customsSummary = new CustomsSummary();
            }

            customsSummary.setUseMaxCoverage(getBoolean(fields[47]));

            entity.getDeliverySpec().getItemSpecification().setCustomsSummary(customsSummary);
        }

        // 48: Deliver to door
        boolean deliverToDoor = getBoolean(fields[48]);
        if (deliverToDoor) {
            options.add(new Option(OptionCode.getInstance("D2D")));
        }

        // 49: Deliver to PO box
        boolean deliverToBox = getBoolean(fields[49]);
        if (deliverToBox) {
            options.add(new Option(OptionCode.getInstance("D2PB")));
        }

        // 51: Item ID
        String itemID = trim(fields[51],16);
        if (itemID != null) {
            entity.getDeliverySpec().getReference().setItemId(itemID);
        }
    }

    /**
     * Creates and attaches a missing destination or recipient, so the returned address is always
     * the one held by the request, and setters on it update the entity.
     */
    protected final MailingAddress getRecipient(DeliveryRequest dr)
    {
        DeliverySpecification ds = dr.getDeliverySpec();
        Destination dest = ds.getDestination();
        MailingAddress addr;

        if (dest == null) {
            addr = new MailingAddress();
            dest = new Destination(addr);
            ds.setDestination(dest);
        }
        else {
            addr = dest.getRecipient();

            if (addr == null) {
                addr = new MailingAddress();
                dest.setRecipient(addr);
            }
        }

        return addr;
    }

    /** {@inheritDoc} */
    public boolean allowsChildRecords() {return false;}

    /** {@inheritDoc} */
    public boolean isChildRecordLine(String importRawData) {return false;}

    /**
     * Returns the name field value from its components.
     *
     * @param title the title. This can be null.
     * @param firstName the first name. This can be null.
     * @param lastName the last name. This can be null.
     * @return the name field from its components, or null
     * if there are no components, or none are valid.
     */
    protected final String getClientName(String title, String firstName, String lastName)
    {
        // Builds the name in up to 44 characters in three tries: "title first last", then "title F
        // last" with only the first initial, then "F last" with the title dropped and the last
        // name cut to fit. For example, title "Dr", first "Alexandra" and a 35-character last name
        // give option 1 = 2+1+9+1+35 = 48, which is too long, and option 2 = 2+1+1+1+35 = 40, so
        // the result is "Dr A " followed by the last name.
        StringBuilder buf = new StringBuilder();

        title = trim(title,15);
        firstName = trim(firstName,30);
        lastName = trim(lastName,40);

        int titleLen = (title == null) ? 0 : title.length();
        int firstLen = (firstName == null) ? 0 : firstName.length();
        int lastLen = (lastName == null) ? 0 : lastName.length();
        int firstAndLastLen = firstLen + lastLen;

        // Create option 1 length - title, first name, last name
        int option1Len = 0;

        // create option 2 - title, first letter of first name, last name
        int option2Len = 0;

        // create option 3 - first letter of first name, last name
        int option3Len = 0;

        // A separating space is counted after the title only when a first or last name follows, so
        // a title alone yields no trailing space.
        if (titleLen > 0) {
            option1Len += titleLen;
            option2Len += titleLen;

            if (firstAndLastLen > 0) {
                option1Len++;
                option2Len++;
            }
        }

        if (firstLen > 0) {
            option1Len += firstLen;
            option2Len++;
            option3Len++;

            if (lastLen > 0) {
                option1Len++;
                option2Len++;
                option3Len++;
            }
        }

        option1Len += lastLen;
        option2Len += lastLen;
        option3Len += lastLen;
        
        if (option1Len <= 44) {
            if (titleLen != 0) {
                buf.append(title);

                if (firstAndLastLen > 0) {
                    buf.append(' ');
                }
            }

            if (firstLen > 0) {
                buf.append(firstName);

                if (lastLen > 0) {
                   buf.append(' ');
                }
            }

            if (lastLen > 0) {
                buf.append(lastName);
            }
        }
        else if (option2Len <= 44) {
            if (titleLen != 0) {
                buf.append(title);

                if (firstAndLastLen > 0) {
                    buf.append(' ');
                }
            }

            if (firstLen > 0) {
                assert firstName != null;
                buf.append(firstName.charAt(0));

                if (lastLen > 0) {
                   buf.append(' ');
                }
            }

            if (lastLen > 0) {
                buf.append(lastName);
            }
        }
        else {
            if (firstLen > 0) {
                assert firstName != null;
                buf.append(firstName.charAt(0));

                if (lastLen > 0) {
                   buf.append(' ');
                }
            }

            if (lastLen > 0) {
                assert lastName != null;

                // In the last option the last name fills what is left of the 44 characters, and
                // any spaces left at the cut are trimmed.
                int maxLastName = 44 - buf.length();

                if (lastLen > maxLastName) {
                    buf.append(lastName.substring(0, maxLastName).trim());
                }
                else {
                    buf.append(lastName);
                }
            }
        }

        String ret = buf.toString();

        // Returns null rather than an empty string when all three parts are blank, so callers can
        // fall back to another field.
        if (ret.length() == 0) {
            ret = null;
        }

        return ret;
    }

    /**
     * Returns a weight from an imported string.
     *
     * @param value the value imported from a CSV file.
     * @return the parsed number, or null if the string is null or blank.
     * @throws NumberFormatException if the string could not be parsed,
     * or was out of range.
     */
    protected final BigDecimal getWeight(String value) throws NumberFormatException
    {
        // Uses a maximum of 999999, zero decimals and rounding up.
        return getDecimal(value, MAX_WEIGHT, MAX_WEIGHT_DECIMALS, RoundingMode.UP);
    }

    /**
     * Returns a dimension from an imported string.
     *
     * @param value the value imported from a CSV file.
     * @return the parsed number, or null if the string is null or blank.
     * @throws NumberFormatException if the string could not be parsed,
     * or was out of range, or had too many fraction digits.
     */
    protected final BigDecimal getDimension(String value) throws NumberFormatException
    {
        // Uses a maximum of 999.9 with one decimal place.
        return getDecimal(value, MAX_DIMENSION, MAX_DIMENSION_DECIMALS);
    }

    /**
     * Returns the boolean value from an imported string.
     * "1" becomes true. Anything else becomes false.
     *
     * @param value the value imported from a CSV file.
     * @return the value.
     */
    protected final boolean getBoolean(String value)
    {
        // Only the exact string "1" is true, so "true", "Y" or " 1" are false.
        return "1".equals(value);
    }

    public final void setSortOrder(BulkOperationPrintOrder sortOrder) {
        // A null sort order makes getSortValue return null for every line.
        this.sortOrder = sortOrder;
    }
    
    protected final BulkOperationPrintOrder getSortOrder() {
        return sortOrder;
    }

    private boolean isCanada(String country) {

        if (country == null)
            return false;

        // Upper-cases before comparing, so "ca" counts as Canada. A null country is not Canada.
        if (!CountryCode.CANADA.equals(CountryCode.getInstance(country.toUpperCase())))
            return false;

        return true;
    }
}

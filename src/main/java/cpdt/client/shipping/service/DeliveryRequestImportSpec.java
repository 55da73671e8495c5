/*
 * Holds the settings for one delivery-request import into a job: product category, target job, a
 * bulk-edit template and a count for each destination group (Canada, USA, other countries), and a
 * field delimiter. It also keeps the map from BulkOperationPrintOrder keys to attribute names,
 * which the superclass stores. The constructor installs a six-entry default map that includes
 * CLIENT_ID. Setting an import file whose name ends in .xml swaps in a five-entry map without
 * CLIENT_ID. getBulkEditTemplate picks one of the three templates by country code.
 */
package cpdt.client.shipping.service;

import cpdt.client.importexport.ImportSpec;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.job.Job;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DeliveryRequestImportSpec extends ImportSpec<DeliveryRequest, Job> {
    private ProductCategory category;
    private Job targetJob;

    private DeliveryRequest domesticBulkEditTemplate;
    private DeliveryRequest usBulkEditTemplate;
    private DeliveryRequest internationalBulkEditTemplate;
    /**
     * The three counts are only stored and returned here; nothing in this class changes them.
     */
    private int domesticCount;
    private int usCount;
    private int internationalCount;
    /**
     * Defaults to a comma until setStandardDelimiter is called.
     */
    private char standardDelimiter = ',';

    /**
     * The category may be null, since it is stored without a check; the default print-order map is
     * installed right away, so every new spec starts with the CLIENT_ID mapping.
     */
    public DeliveryRequestImportSpec(ProductCategory category) {
        super(ImportTemplate.ImportEntityType.DeliveryRequest);
        this.category = category;
        super.setPrintOrderToAttribute(setupPrintOderToAttribute());
    }

    public ProductCategory getCategory() {
        return category;
    }

    public void setCategory(ProductCategory category) {
        this.category = category;
    }

    public Job getTargetJob() {
        return targetJob;
    }

    public void setTargetJob(Job targetJob) {
        this.targetJob = targetJob;
    }

    /**
     * Canada selects the domestic template, USA the US template, any other non-null code the
     * international one, and a null code returns null. A template that was never set also comes
     * back as null.
     */
    public DeliveryRequest getBulkEditTemplate(CountryCode countryCode) {
        DeliveryRequest template = null;
        if (CountryCode.CANADA.equals(countryCode)) {
            template = getDomesticBulkEditTemplate();
        } else if (CountryCode.USA.equals(countryCode)) {
            template = getUsBulkEditTemplate();
        } else if (countryCode != null) {
            template = getInternationalBulkEditTemplate();
        }
        return template;
    }

    public DeliveryRequest getDomesticBulkEditTemplate() {
        return domesticBulkEditTemplate;
    }

    public void setDomesticBulkEditTemplate(DeliveryRequest domesticBulkEditTemplate) {
        this.domesticBulkEditTemplate = domesticBulkEditTemplate;
    }

    public DeliveryRequest getUsBulkEditTemplate() {
        return usBulkEditTemplate;
    }

    public void setUsBulkEditTemplate(DeliveryRequest usBulkEditTemplate) {
        this.usBulkEditTemplate = usBulkEditTemplate;
    }

    public DeliveryRequest getInternationalBulkEditTemplate() {
        return internationalBulkEditTemplate;
    }

    public void setInternationalBulkEditTemplate(DeliveryRequest internationalBulkEditTemplate) {
        this.internationalBulkEditTemplate = internationalBulkEditTemplate;
    }

    public int getDomesticCount() {
        return domesticCount;
    }

    public void setDomesticCount(int domesticCount) {
        this.domesticCount = domesticCount;
    }

    public int getUsCount() {
        return usCount;
    }

    public void setUsCount(int usCount) {
        this.usCount = usCount;
    }

    public int getInternationalCount() {
        return internationalCount;
    }

    public void setInternationalCount(int internationalCount) {
        this.internationalCount = internationalCount;
    }

    /**
     * The superclass always receives the file, even null. Only a non-null name ending in ".xml" in
     * any case, such as "orders.XML", switches to the XML map. A later non-XML file leaves
     * whatever map is current in place.
     */
    public void setImportFile(File importFile) {
        super.setImportFile(importFile);
        if(importFile!=null && StringUtils.endsWithIgnoreCase(importFile.getName(), ".xml")) {
            setupXmlPrintOderToAttribute();
        }
    }
    
    public char getStandardDelimiter() {
        return standardDelimiter;
    }

    public void setStandardDelimiter(char standardDelimiter) {
        this.standardDelimiter = standardDelimiter;
    }

    /**
     * The map held by the superclass is cleared before the new one is set, so anything else
     * holding that map object also sees it emptied.
     */
    private void setupXmlPrintOderToAttribute() {
        Map map = new HashMap();
        map.put(BulkOperationPrintOrder.COUNTRY,"countryCode");
        map.put(BulkOperationPrintOrder.NAME,"contactName");
        map.put(BulkOperationPrintOrder.CUSTOMER_REFERENCE_1,"customerReference1");
        map.put(BulkOperationPrintOrder.POSTAL_ZIP_CODE,"postalZipCode");
        map.put(BulkOperationPrintOrder.ORIGINAL_ORDER,"originalOrder");
        super.getPrintOrderToAttribute().clear();
        super.setPrintOrderToAttribute(map);
    }
    
    /**
     * Uses raw Map types; the values are attribute names used as they stand, keyed by print-order
     * constant.
     */
    private Map setupPrintOderToAttribute() {
        Map map = new HashMap();
        map.put(BulkOperationPrintOrder.CLIENT_ID, "clientId");
        map.put(BulkOperationPrintOrder.COUNTRY,"countryCode");
        map.put(BulkOperationPrintOrder.NAME,"contactName");
        map.put(BulkOperationPrintOrder.CUSTOMER_REFERENCE_1,"customerReference1");
        map.put(BulkOperationPrintOrder.POSTAL_ZIP_CODE,"postalZipCode");
        map.put(BulkOperationPrintOrder.ORIGINAL_ORDER,"originalOrder");
        return map;
    }

}

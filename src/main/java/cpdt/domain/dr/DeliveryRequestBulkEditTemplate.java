package cpdt.domain.dr;

import cpdt.domain.common.ProductCategory;

/**
 * The choices of a new bulk shipment: the category of the new delivery requests, the save option,
 * the print order (null keeps the order of the address search) and the template DRs whose set
 * values are applied to domestic, USA and international requests (each may be null).
 */
public class DeliveryRequestBulkEditTemplate {

	private final ProductCategory newDRCategory;

	private final BulkOperationSaveOption saveOption;

	private final BulkOperationPrintOrder printOrder;

	private DeliveryRequest domTemplate;

	private DeliveryRequest usaTemplate;

	private DeliveryRequest intTemplate;

	public DeliveryRequestBulkEditTemplate(ProductCategory newDRCategory, BulkOperationSaveOption saveOption,
			BulkOperationPrintOrder printOrder) {
		this.newDRCategory = newDRCategory;
		this.saveOption = saveOption;
		this.printOrder = printOrder;
	}

	public ProductCategory getNewDRCategory() {
		return newDRCategory;
	}

	public BulkOperationSaveOption getSaveOption() {
		return saveOption;
	}

	public BulkOperationPrintOrder getPrintOrder() {
		return printOrder;
	}

	public DeliveryRequest getDomTemplate() {
		return domTemplate;
	}

	public void setDomTemplate(DeliveryRequest domTemplate) {
		this.domTemplate = domTemplate;
	}

	public DeliveryRequest getUsaTemplate() {
		return usaTemplate;
	}

	public void setUsaTemplate(DeliveryRequest usaTemplate) {
		this.usaTemplate = usaTemplate;
	}

	public DeliveryRequest getIntTemplate() {
		return intTemplate;
	}

	public void setIntTemplate(DeliveryRequest intTemplate) {
		this.intTemplate = intTemplate;
	}
}

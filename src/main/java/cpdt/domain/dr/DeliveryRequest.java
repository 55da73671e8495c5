package cpdt.domain.dr;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.JobId;
import cpdt.domain.common.Message;
import cpdt.domain.common.ProductCategory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The Delivery Request: one shipment of a job, with what is delivered where and how, who pays,
 * and its processing status and messages once saved. It is stored as XML through the domain mapper;
 * parts that an XML document leaves out are created when first asked for.
 */
public class DeliveryRequest {

	private DeliveryRequestId id;

	private ProductCategory category;

	private JobId jobId;

	private DeliveryRequestStatus status;

	private List<Message> messages;

	private BigDecimal pricingResult;

	private DeliverySpecification deliverySpec;

	private SettlementDetails settlementDetails;

	/**
	 * Creates a new, unsaved delivery request.
	 *
	 * @param id its id
	 * @param category its product category
	 */
	public DeliveryRequest(DeliveryRequestId id, ProductCategory category) {
		this.id = id;
		this.category = category;
	}

	public DeliveryRequestId getId() {
		return id;
	}

	public ProductCategory getCategory() {
		return category;
	}

	public JobId getJobId() {
		return jobId;
	}

	public void setJobId(JobId jobId) {
		this.jobId = jobId;
	}

	/**
	 * @return the processing status; null while not saved
	 */
	public DeliveryRequestStatus getStatus() {
		return status;
	}

	public void setStatus(DeliveryRequestStatus status) {
		this.status = status;
	}

	/**
	 * @return the live list of the messages given when it was processed (why it was rejected)
	 */
	public List<Message> getMessages() {
		if (messages == null) {
			messages = new ArrayList<Message>();
		}
		return messages;
	}

	/**
	 * @param pricingResult the price quoted for the request; null clears it when its content changes
	 */
	public void setPricingResult(BigDecimal pricingResult) {
		this.pricingResult = pricingResult;
	}

	/**
	 * @return what is delivered where and how, created when missing
	 */
	public DeliverySpecification getDeliverySpec() {
		if (deliverySpec == null) {
			deliverySpec = new DeliverySpecification();
		}
		return deliverySpec;
	}

	/**
	 * @return who mails and pays, created when missing
	 */
	public SettlementDetails getSettlementDetails() {
		if (settlementDetails == null) {
			settlementDetails = new SettlementDetails();
		}
		return settlementDetails;
	}

	/**
	 * @return the type of the item
	 */
	public ItemType getItemType() {
		return getDeliverySpec().getItemSpecification().getItemType();
	}
}

/*
 * Holds the customs declaration of one item as mutable fields plus a list of goods lines that is
 * created on first use. ItemSpecification returns null when no summary was set. Each CustomsDetail
 * in the list pairs a quantity with a ContentSpecification.
 */
package cpdt.domain.dr;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The customs declaration of an item sent abroad: currency and conversion rate, duties,
 * reason for export, certificate, licence and invoice numbers, and the goods.
 */
public class CustomsSummary {

	private String currency;

	/**
	 * The rate comes with the currency field above and is stored without any check of sign or
	 * scale.
	 */
	private BigDecimal cadConversionRate;

	/**
	 * The Boolean wrappers let null mean not given. setUseMaxCoverage takes a primitive, so once
	 * it has been called useMaxCoverage is never null again.
	 */
	private Boolean dutiesPaidBySender;

	private BigDecimal amountDutiesPrepaid;

	private String reasonForExportCode;

	private String reasonForExport;

	private String certificateNumber;

	private String licenceNumber;

	private String invoiceNumber;

	private Boolean useMaxCoverage;

	private List<CustomsDetail> customsDetailList;

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public BigDecimal getCadConversionRate() {
		return cadConversionRate;
	}

	public void setCadConversionRate(BigDecimal cadConversionRate) {
		this.cadConversionRate = cadConversionRate;
	}

	public void setDutiesPaidBySender(Boolean dutiesPaidBySender) {
		this.dutiesPaidBySender = dutiesPaidBySender;
	}

	public void setAmountDutiesPrepaid(BigDecimal amountDutiesPrepaid) {
		this.amountDutiesPrepaid = amountDutiesPrepaid;
	}

	public String getReasonForExportCode() {
		return reasonForExportCode;
	}

	public void setReasonForExportCode(String reasonForExportCode) {
		this.reasonForExportCode = reasonForExportCode;
	}

	public void setReasonForExport(String reasonForExport) {
		this.reasonForExport = reasonForExport;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setUseMaxCoverage(boolean useMaxCoverage) {
		this.useMaxCoverage = useMaxCoverage;
	}

	/**
	 * @return the live list of goods, created when missing
	 */
	public List<CustomsDetail> getCustomsDetailList() {
		// Creating the list on first read lets callers write getCustomsDetailList().add(detail)
		// even when no list was ever set. The same list is returned on every call, so changes to
		// it go straight into this summary.
		if (customsDetailList == null) {
			customsDetailList = new ArrayList<CustomsDetail>();
		}
		return customsDetailList;
	}
}

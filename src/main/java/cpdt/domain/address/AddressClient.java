/*
 * Holds one address book entry as plain properties, each with a getter and setter. It covers
 * identifiers and contact and company names, two address lines with city, province or state,
 * postal or zip code and country, a phone number, two email addresses and a receiver VAT number.
 * No field is checked or defaulted, so every value starts null and each setter stores whatever it
 * is given.
 */
package cpdt.domain.address;

import cpdt.domain.common.CountryCode;

/**
 * Entry of the customer's address book: a contact and its address.
 */
public class AddressClient {

	private String customerClientId;
	private String contactName;
	private String companyName;
	private String additionalInfo;
	private String address1;
	private String address2;
	private String city;
	private String provState;
	/**
	 * Free text. Nothing here ties the province or state, or the postal or zip code, to the
	 * country chosen.
	 */
	private String postalZipCode;
	/**
	 * The country is the only typed field. The others are strings with no format or length check.
	 */
	private CountryCode countryCode;
	private String contactNumber;
	private String primaryEmailAddress;
	private String secondaryEmailAddress;
	/**
	 * Stored as given. Nothing here checks its form or whether the country uses one.
	 */
	private String receiverVatNumber;

	public String getCustomerClientId() {
		return customerClientId;
	}

	public void setCustomerClientId(String customerClientId) {
		this.customerClientId = customerClientId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvState() {
		return provState;
	}

	public void setProvState(String provState) {
		this.provState = provState;
	}

	public String getPostalZipCode() {
		return postalZipCode;
	}

	public void setPostalZipCode(String postalZipCode) {
		this.postalZipCode = postalZipCode;
	}

	public CountryCode getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(CountryCode countryCode) {
		this.countryCode = countryCode;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getPrimaryEmailAddress() {
		return primaryEmailAddress;
	}

	public void setPrimaryEmailAddress(String primaryEmailAddress) {
		this.primaryEmailAddress = primaryEmailAddress;
	}

	public String getSecondaryEmailAddress() {
		return secondaryEmailAddress;
	}

	public void setSecondaryEmailAddress(String secondaryEmailAddress) {
		this.secondaryEmailAddress = secondaryEmailAddress;
	}

	public String getReceiverVatNumber() {
		return receiverVatNumber;
	}

	public void setReceiverVatNumber(String receiverVatNumber) {
		this.receiverVatNumber = receiverVatNumber;
	}
}

/*
 * Holds one postal address and its contact as plain mutable fields, all null until set. Only the
 * country is a typed value; every other part is a string kept exactly as passed.
 */
package cpdt.domain.common;

/**
 * Postal address with its contact: a delivery request's recipient, a post office's address.
 */
public class MailingAddress {

	private String customerClientId;
	private String name;
	private String company;
	private String additionalInfo;
	private String address1;
	private String address2;
	private String city;
	private String provState;
	private String postalZipCode;
	/**
	 * CountryCode trims and upper-cases its code, so a country built from " ca " equals
	 * CountryCode.CANADA. It stays null when CountryCode.getInstance was given a blank code.
	 */
	private CountryCode country;
	private String phoneNumber;

	/**
	 * No setter here trims, checks or converts its argument, so an empty string stays empty rather
	 * than becoming null.
	 */
	public void setCustomerClientId(String customerClientId) {
		this.customerClientId = customerClientId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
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

	public CountryCode getCountry() {
		return country;
	}

	public void setCountry(CountryCode country) {
		this.country = country;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}

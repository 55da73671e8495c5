package cpdt.client.state;

import cpdt.domain.common.CustomerId;

import java.util.Locale;

/**
 * State of the client session: the active and mailed-on-behalf-of customers, the workgroup,
 * the client's registration and its locale. Filled from the client settings.
 */
public class ClientState {

	private CustomerId activeCustomer;

	private CustomerId moboCustomer;

	private String workgroup;

	private String clientRegistrationId;

	private Locale locale;

	public CustomerId getActiveCustomer() {
		return activeCustomer;
	}

	public void setActiveCustomer(CustomerId activeCustomer) {
		this.activeCustomer = activeCustomer;
	}

	public CustomerId getMoboCustomer() {
		return moboCustomer;
	}

	public void setMoboCustomer(CustomerId moboCustomer) {
		this.moboCustomer = moboCustomer;
	}

	public String getWorkgroup() {
		return workgroup;
	}

	public void setWorkgroup(String workgroup) {
		this.workgroup = workgroup;
	}

	public String getClientRegistrationId() {
		return clientRegistrationId;
	}

	public void setClientRegistrationId(String clientRegistrationId) {
		this.clientRegistrationId = clientRegistrationId;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}

package cpdt.domain.common;

import org.apache.commons.lang.StringUtils;

/**
 * Canada Post retail outlet (post office).
 */
public class RetailOutlet {

	private OutletId id;

	private MailingAddress mailingAddress;

	public RetailOutlet(OutletId id, MailingAddress mailingAddress) {
		this.id = id;
		this.mailingAddress = mailingAddress;
	}

	/**
	 * Brings an outlet id to its stored form: without surrounding blanks, upper case.
	 *
	 * @param id an outlet id; may be null.
	 * @return the normalized id, or null when there is no usable id.
	 */
	public static OutletId normalizeID(OutletId id) {
		if (id == null || StringUtils.isBlank(id.toString())) {
			return null;
		}
		return new OutletId(id.toString().trim().toUpperCase());
	}

	public MailingAddress getMailingAddress() {
		return mailingAddress;
	}
}

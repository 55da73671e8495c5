package cpdt.client.workgroup.service;

import cpdt.domain.common.CustomerId;
import cpdt.domain.preference.PreferenceSet;

/**
 * Service of the workgroup preferences.
 */
public interface WorkgroupService {

	/**
	 * @param customer customer the preferences are kept for.
	 * @return the preferences of the customer; defaults if none are kept.
	 */
	PreferenceSet getPreference(CustomerId customer);

}

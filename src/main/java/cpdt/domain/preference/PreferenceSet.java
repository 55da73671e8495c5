package cpdt.domain.preference;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferences of a workgroup, one per preference category (e.g. shipping).
 */
public class PreferenceSet {

	private Map<String, Object> preferences = new HashMap<String, Object>();

	/**
	 * @param category the preference category.
	 * @return the preference of that category, or null.
	 */
	public Object getPreference(String category) {
		return preferences.get(category);
	}

	/**
	 * @param category the preference category.
	 * @param preference the preference of that category.
	 */
	public void setPreference(String category, Object preference) {
		preferences.put(category, preference);
	}
}

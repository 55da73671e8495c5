package cpdt.client.properties.dao;

/**
 * Key/value store of the properties the client keeps between sessions.
 */
public interface ClientPropertyDao {

	/**
	 * @param name property name.
	 * @return the stored value, or null if the property is not set.
	 */
	String get(String name);

	/**
	 * Stores a property, replacing any previous value.
	 * @param name property name.
	 * @param value new value (may be null).
	 */
	void saveOrUpdate(String name, String value);

}

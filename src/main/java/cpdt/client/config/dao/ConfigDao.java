package cpdt.client.config.dao;

/**
 * Read access to the key/value configuration entries of the client (table CONFIG).
 */
public interface ConfigDao {

	/**
	 * @param key configuration key.
	 * @return the configured value, or null if the key is not configured.
	 */
	String get(String key);

}

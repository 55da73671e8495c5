/*
 * Stores client settings as name/value rows in CLIENT_PROPERTY. get reads a value, and
 * saveOrUpdate writes one, updating an existing row or inserting a new one.
 */
package cpdt.client.properties.dao.springjdbc;

import cpdt.client.properties.dao.ClientPropertyDao;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of ClientPropertyDao that uses Spring's jdbc utilities on the CLIENT_PROPERTY table.
 */
public class SpringJdbcClientPropertyDao extends JdbcDaoSupport implements ClientPropertyDao {

	private static final String SQL_GET = "SELECT PROPERTY_VALUE FROM CLIENT_PROPERTY WHERE PROPERTY_NAME = ?";

	private static final String SQL_UPDATE = "UPDATE CLIENT_PROPERTY SET PROPERTY_VALUE = ? WHERE PROPERTY_NAME = ?";

	private static final String SQL_INSERT = "INSERT INTO CLIENT_PROPERTY (PROPERTY_NAME, PROPERTY_VALUE) VALUES (?, ?)";

	/**
	 * {@inheritDoc}
	 */
	public String get(final String name) {
		final List<String> values = getJdbcTemplate().queryForList(SQL_GET, String.class, name);
		// Returns null both when the name has no row and when its stored value is null.
		return values.isEmpty() ? null : values.get(0);
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void saveOrUpdate(final String name, final String value) {
		// The update runs first. A count of zero means no row had the name, so one is inserted.
		// The synchronized method stops two calls on this object from both inserting the same
		// name.
		if (getJdbcTemplate().update(SQL_UPDATE, value, name) == 0) {
			getJdbcTemplate().update(SQL_INSERT, name, value);
		}
	}
}

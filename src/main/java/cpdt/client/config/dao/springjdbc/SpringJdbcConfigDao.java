package cpdt.client.config.dao.springjdbc;

import cpdt.client.config.dao.ConfigDao;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of ConfigDao that uses Spring's jdbc utilities on the CONFIG table.
 */
public class SpringJdbcConfigDao extends JdbcDaoSupport implements ConfigDao {

	private static final String SQL_GET = "SELECT CONFIG_VALUE FROM CONFIG WHERE CONFIG_KEY = ?";

	/**
	 * {@inheritDoc}
	 */
	public String get(final String key) {
		final List<String> values = getJdbcTemplate().queryForList(SQL_GET, String.class, key);
		return values.isEmpty() ? null : values.get(0);
	}
}

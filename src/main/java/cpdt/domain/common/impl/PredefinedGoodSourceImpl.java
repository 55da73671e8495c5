/*
 * Loads every row of the predefined-goods table into PredefinedGood objects through the
 * JdbcTemplate that Spring's DAO support supplies. A DataSource or template must be set before the
 * first call.
 */
package cpdt.domain.common.impl;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.PredefinedGoodSource;
import cpdt.domain.common.RegionCode;

import java.util.Collection;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * PredefinedGoodSource reading the PREDEFINED_GOOD table of the local database, using Spring's jdbc utilities.
 */
public class PredefinedGoodSourceImpl extends JdbcDaoSupport implements PredefinedGoodSource {

	private static final String SQL_QUERY = "SELECT * FROM PREDEFINED_GOOD ORDER BY SKU";

	/**
	 * {@inheritDoc}
	 */
	public Collection<PredefinedGood> getPredefinedGoods() {
		// A null or blank country or region column becomes a null code through getInstance; other
		// codes are trimmed and upper-cased. Each call runs the query again and returns a new list
		// in SKU order.
		return getJdbcTemplate().query(SQL_QUERY, (rs, rowNum) -> new PredefinedGood(rs.getString("SKU"),
				rs.getString("DESCRIPTION"), rs.getBigDecimal("UNIT_WEIGHT"), rs.getBigDecimal("DECLARED_VALUE"),
				rs.getString("TARIFF_CODE"), CountryCode.getInstance(rs.getString("COUNTRY_CODE")),
				RegionCode.getInstance(rs.getString("REGION_CODE"))));
	}
}

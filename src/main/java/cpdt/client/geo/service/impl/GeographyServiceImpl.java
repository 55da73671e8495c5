/*
 * Lists the known countries, and the regions of one country, from the local COUNTRY and REGION
 * tables, each wrapped in its domain type.
 */
package cpdt.client.geo.service.impl;

import cpdt.client.geo.service.GeographyService;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.RegionCode;
import cpdt.domain.geography.Country;
import cpdt.domain.geography.Region;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of GeographyService on the COUNTRY and REGION tables, using Spring's jdbc utilities.
 */
public class GeographyServiceImpl extends JdbcDaoSupport implements GeographyService {

	private static final String SQL_QUERY_COUNTRIES = "SELECT COUNTRY_CODE FROM COUNTRY ORDER BY COUNTRY_CODE";

	private static final String SQL_QUERY_REGIONS = "SELECT REGION_CODE FROM REGION WHERE COUNTRY_CODE = ? ORDER BY REGION_CODE";

	/**
	 * {@inheritDoc}
	 */
	public List<Country> getCountries() {
		// Sorted by country code; an empty table gives an empty list.
		return getJdbcTemplate().query(SQL_QUERY_COUNTRIES,
				(rs, rowNum) -> new Country(new CountryCode(rs.getString("COUNTRY_CODE"))));
	}

	/**
	 * {@inheritDoc}
	 */
	public List<Region> getRegions(final CountryCode country) {
		// Only regions of the given country, sorted by region code; a country without regions
		// gives an empty list.
		return getJdbcTemplate().query(SQL_QUERY_REGIONS,
				(rs, rowNum) -> new Region(new RegionCode(rs.getString("REGION_CODE"))), country.toString());
	}
}

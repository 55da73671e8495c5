package cpdt.client.geo.service;

import cpdt.domain.common.CountryCode;
import cpdt.domain.geography.Country;
import cpdt.domain.geography.Region;

import java.util.List;

/**
 * Reference data of the countries and their regions (provinces, states).
 */
public interface GeographyService {

	/**
	 * @return all known countries.
	 */
	List<Country> getCountries();

	/**
	 * @param country country code.
	 * @return the regions of the country; empty if it has none.
	 */
	List<Region> getRegions(CountryCode country);

}

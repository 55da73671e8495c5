/*
 * Looks up a retail outlet by id in the POST_OFFICE table and maps its row to a RetailOutlet. The
 * row's NAME becomes the company of the mailing address.
 */
package cpdt.client.outlet.service.impl;

import cpdt.client.outlet.service.RetailOutletService;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.RetailOutlet;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of RetailOutletService on the POST_OFFICE table, using Spring's jdbc utilities.
 */
public class RetailOutletServiceImpl extends JdbcDaoSupport implements RetailOutletService {

	private static final String SQL_QUERY = "SELECT * FROM POST_OFFICE WHERE OUTLET_ID = ?";

	/**
	 * {@inheritDoc}
	 */
	public RetailOutlet getOutlet(final OutletId id) {
		final List<RetailOutlet> outlets = getJdbcTemplate().query(SQL_QUERY, (rs, rowNum) -> {
			MailingAddress address = new MailingAddress();
			address.setCompany(rs.getString("NAME"));
			address.setAddress1(rs.getString("ADDRESS1"));
			address.setCity(rs.getString("CITY"));
			address.setProvState(rs.getString("PROV_STATE"));
			address.setPostalZipCode(rs.getString("POSTAL_CODE"));
			// The country is set to Canada for every outlet rather than read from the row.
			address.setCountry(CountryCode.CANADA);
			return new RetailOutlet(id, address);
		}, id.toString());
		// No row means an unknown id. If several rows match, only the first is returned.
		if (outlets.isEmpty()) {
			throw new IllegalArgumentException("Unknown retail outlet " + id);
		}
		return outlets.get(0);
	}
}

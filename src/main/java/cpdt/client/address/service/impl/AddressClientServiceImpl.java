/*
 * Searches the client address book by group and optional text. quickSearch reads only the matching
 * ADDRESS_ID values, capped by a row count, and hands them to a KeyedLazyList with a loader that
 * fetches one full row by id through ADDRESS_MAPPER, so each address costs its own query when
 * read.
 */
package cpdt.client.address.service.impl;

import cpdt.client.address.service.AddressClientService;
import cpdt.client.lazylist.LazyList;
import cpdt.client.lazylist.impl.KeyedLazyList;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.common.CountryCode;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of AddressClientService on the ADDRESS_CLIENT table of the local address book,
 * using Spring's jdbc utilities. A search reads the ids of the matching addresses; each address
 * is read when the result list is first asked for it.
 */
public class AddressClientServiceImpl extends JdbcDaoSupport implements AddressClientService {

	private static final String SQL_QUERY_IDS = "SELECT ADDRESS_ID FROM ADDRESS_CLIENT WHERE GROUP_ID = ?";

	private static final String SQL_TEXT_MATCH = " AND (LOWER(CONTACT_NAME) LIKE ? OR LOWER(COMPANY_NAME) LIKE ?"
			+ " OR LOWER(CITY) LIKE ? OR LOWER(CUSTOMER_CLIENT_ID) LIKE ?)";

	/**
	 * quickSearch fills in the row count; sorting by contact name and then id keeps ties in a
	 * fixed order.
	 */
	private static final String SQL_ORDER = " ORDER BY CONTACT_NAME, ADDRESS_ID FETCH FIRST %d ROWS ONLY";

	private static final String SQL_QUERY_ADDRESS = "SELECT * FROM ADDRESS_CLIENT WHERE ADDRESS_ID = ?";

	/**
	 * Maps a row of ADDRESS_CLIENT to an address.
	 */
	private static final RowMapper<AddressClient> ADDRESS_MAPPER = (rs, rowNum) -> {
		AddressClient address = new AddressClient();
		address.setCustomerClientId(rs.getString("CUSTOMER_CLIENT_ID"));
		address.setContactName(rs.getString("CONTACT_NAME"));
		address.setCompanyName(rs.getString("COMPANY_NAME"));
		address.setAdditionalInfo(rs.getString("ADDITIONAL_INFO"));
		address.setAddress1(rs.getString("ADDRESS1"));
		address.setAddress2(rs.getString("ADDRESS2"));
		address.setCity(rs.getString("CITY"));
		address.setProvState(rs.getString("PROV_STATE"));
		address.setPostalZipCode(rs.getString("POSTAL_ZIP_CODE"));
		address.setCountryCode(CountryCode.getInstance(rs.getString("COUNTRY_CODE")));
		address.setContactNumber(rs.getString("CONTACT_NUMBER"));
		address.setPrimaryEmailAddress(rs.getString("PRIMARY_EMAIL"));
		address.setSecondaryEmailAddress(rs.getString("SECONDARY_EMAIL"));
		address.setReceiverVatNumber(rs.getString("RECEIVER_VAT_NUMBER"));
		return address;
	};

	/**
	 * Maximum number of addresses a search returns when the caller gives none.
	 */
	private static final int QUERY_LIMIT = 500;

	/**
	 * {@inheritDoc}
	 */
	public LazyList<AddressClient> quickSearch(final String text, final AddressGroupId group, final Integer limit) {
		final int max = limit == null ? QUERY_LIMIT : limit.intValue();
		// Asks for one id more than the limit: with no limit given, max is 500 and the query ends
		// in FETCH FIRST 501 ROWS ONLY.
		final String sqlOrder = String.format(SQL_ORDER, max + 1);
		final List<Integer> ids;
		// Null, empty or whitespace-only text means no text filter, so all addresses of the group
		// are listed.
		if (StringUtils.isBlank(text)) {
			ids = getJdbcTemplate().queryForList(SQL_QUERY_IDS + sqlOrder, Integer.class, group.toString());
		} else {
			// One pattern fills all four LIKE placeholders; e.g. " Smith " becomes %smith%,
			// matched against the four lowercased columns.
			final String pattern = "%" + text.trim().toLowerCase() + "%";
			ids = getJdbcTemplate().queryForList(SQL_QUERY_IDS + SQL_TEXT_MATCH + sqlOrder, Integer.class,
					group.toString(), pattern, pattern, pattern, pattern);
		}
		// An address is read only when the list asks for it; a row removed since the id query
		// makes queryForObject throw.
		return new KeyedLazyList<Integer, AddressClient>(ids,
				id -> getJdbcTemplate().queryForObject(SQL_QUERY_ADDRESS, ADDRESS_MAPPER, id), max);
	}
}

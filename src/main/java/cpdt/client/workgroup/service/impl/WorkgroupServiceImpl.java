package cpdt.client.workgroup.service.impl;

import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.preference.PreferenceSet;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.shipping.preference.BillingInfo;
import cpdt.domain.shipping.preference.ShippingPreference;

import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of WorkgroupService on the WORKGROUP_PREFERENCE table, using Spring's jdbc utilities.
 * The preference set holds the shipping preference with its billing info.
 */
public class WorkgroupServiceImpl extends JdbcDaoSupport implements WorkgroupService {

	private static final String SQL_QUERY_PAID_BY = "SELECT PAID_BY_CUSTOMER FROM WORKGROUP_PREFERENCE WHERE CUSTOMER_ID = ?";

	/**
	 * {@inheritDoc} Without a customer or a row for it, nobody else pays.
	 */
	public PreferenceSet getPreference(final CustomerId customer) {
		final List<String> paidBy = customer == null ? Collections.<String>emptyList()
				: getJdbcTemplate().queryForList(SQL_QUERY_PAID_BY, String.class, customer.toString());
		final CustomerId payer = paidBy.isEmpty() || paidBy.get(0) == null ? null : new CustomerId(paidBy.get(0));
		final PreferenceSet prefs = new PreferenceSet();
		prefs.setPreference(ShippingConst.PREFERENCE_CATEGORY, new ShippingPreference(new BillingInfo(payer)));
		return prefs;
	}
}

package cpdt.client.customer.service.impl;

import cpdt.client.customer.service.CustomerService;
import cpdt.domain.common.CustomerId;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of CustomerService on the CUSTOMER table, using Spring's jdbc utilities.
 */
public class CustomerServiceImpl extends JdbcDaoSupport implements CustomerService {

	private static final String SQL_QUERY_SMB = "SELECT SMB FROM CUSTOMER WHERE CUSTOMER_ID = ?";

	/**
	 * {@inheritDoc} No customer or an unknown customer is not one.
	 */
	public boolean isSMBCustomer(final CustomerId customer) {
		if (customer == null) {
			return false;
		}
		final List<Boolean> smb = getJdbcTemplate().queryForList(SQL_QUERY_SMB, Boolean.class, customer.toString());
		return !smb.isEmpty() && smb.get(0).booleanValue();
	}
}

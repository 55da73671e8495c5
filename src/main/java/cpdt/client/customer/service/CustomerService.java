package cpdt.client.customer.service;

import cpdt.domain.common.CustomerId;

/**
 * Service of the customers known to the client.
 */
public interface CustomerService {

	/**
	 * @param customer customer number.
	 * @return true if the customer is a small or medium business customer.
	 */
	boolean isSMBCustomer(CustomerId customer);

}

package cpdt.client.address.service;

import cpdt.client.lazylist.LazyList;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressGroupId;

/**
 * Service of the local address book.
 */
public interface AddressClientService {

	/**
	 * Finds the addresses of a group whose name, company, city or client id contain the text.
	 * @param text text to look for; "" gives all addresses of the group.
	 * @param group address group.
	 * @param queryLimit maximum number of addresses, or null for the configured limit.
	 * @return the matching addresses, ordered by contact name.
	 */
	LazyList<AddressClient> quickSearch(String text, AddressGroupId group, Integer queryLimit);

}

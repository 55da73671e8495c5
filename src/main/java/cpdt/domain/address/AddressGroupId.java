package cpdt.domain.address;

import cpdt.domain.common.ValueObject;

/**
 * Identifier of a group of the address book.
 */
public class AddressGroupId extends ValueObject {

	public AddressGroupId(String id) {
		super(id);
	}
}

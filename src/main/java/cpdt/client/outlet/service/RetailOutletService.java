package cpdt.client.outlet.service;

import cpdt.domain.common.OutletId;
import cpdt.domain.common.RetailOutlet;

/**
 * Lookup of the retail outlets (post offices).
 */
public interface RetailOutletService {

	/**
	 * @param id outlet id.
	 * @return the outlet with its address.
	 * @throws IllegalArgumentException if there is no such outlet.
	 */
	RetailOutlet getOutlet(OutletId id);

}

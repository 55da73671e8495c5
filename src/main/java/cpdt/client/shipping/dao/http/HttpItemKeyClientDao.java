/*
 * Obtains an item-key allocation over HTTP. It builds a fresh allocation id from a newly generated
 * id, a configured multiplier and the client registration id. It then calls the remote service
 * with the active customer, workgroup and barcode group as strings. All four collaborators are
 * injected through setters and must be set before getItemKey runs.
 */
package cpdt.client.shipping.dao.http;

import cpdt.client.config.service.ConfigService;
import cpdt.client.shipping.dao.ItemKeyClientDao;
import cpdt.client.state.ClientState;
import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.domain.barcode.ItemKeyAllocation;
import cpdt.domain.barcode.ItemKeyAllocationId;
import cpdt.domain.idgenerator.IDGenerator;

import java.util.Objects;

public class HttpItemKeyClientDao implements ItemKeyClientDao {
    private ClientState clientState;
    private IDGenerator idGenerator;
    private ConfigService configService;
    private ItemKeyClientRemoteService itemKeyClientRemoteService;

	@Override
	public ItemKeyAllocation getItemKey(BarcodeGroupId barcodeGroupId, int localCount) {
		String idValue = idGenerator.getNewId();
		int multiplier = configService.getItemKeyAllocationIdMultiplier();
		// The same multiplier and registration id are used to build the id here and to format it
		// below, so the string sent matches how the id was created.
		ItemKeyAllocationId allocId = ItemKeyAllocationId.createInstance(idValue, multiplier,
				clientState.getClientRegistrationId());
		// Objects.toString with a null default passes a real null, not the text "null", when a
		// state value or the barcode group is absent.
		return itemKeyClientRemoteService.getItemKey(
			Objects.toString(clientState.getActiveCustomer(), null),
			Objects.toString(clientState.getWorkgroup(), null),
			Objects.toString(barcodeGroupId, null),
			allocId.toString(multiplier, clientState.getClientRegistrationId()),
			localCount);
	}



	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}
    
    public void setIdGenerator(IDGenerator idGenerator) {
    	this.idGenerator = idGenerator;
    }


	public void setConfigService(ConfigService configService) {
		this.configService = configService;
	}
	
	public void setItemKeyClientRemoteService(ItemKeyClientRemoteService itemKeyClientRemoteService) {
		this.itemKeyClientRemoteService = itemKeyClientRemoteService;
	}


}

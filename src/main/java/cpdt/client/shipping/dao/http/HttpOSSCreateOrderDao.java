/*
 * Places an order for a delivery request over HTTP. It wraps the card alias, card details and
 * third-party account in one request body. It posts that body with path values taken from the
 * client state. Client state and the remote service are injected by setters and must be set before
 * createOrder is called.
 */
package cpdt.client.shipping.dao.http;

import cpdt.client.shipping.dao.OSSCreateOrderDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.common.CreditCardInfo;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.ThirdPartyAccount;
import cpdt.domain.recon.CreateOrderRequest;
import cpdt.domain.recon.InductionSetHeader;

import java.util.Collection;
import java.util.Objects;

public class HttpOSSCreateOrderDao implements OSSCreateOrderDao {

	private ClientState clientState;
	private OSSCreateOrderRemoteService ossCreateOrderRemoteService;

	@Override
	public Collection<InductionSetHeader> createOrder(DeliveryRequestId drID, CreditCardAlias creditCardAlias, CreditCardInfo creditCardInfo, ThirdPartyAccount thirdPartyAccount) {
		CreateOrderRequest createOrderRequest = new CreateOrderRequest(creditCardAlias, creditCardInfo, thirdPartyAccount);
		// The active customer is passed twice, matching the remote signature. The first is the
		// customer path segment, the second the mailedByCust query value. Absent state values
		// become null rather than "null".
		return ossCreateOrderRemoteService.createOrder(
			Objects.toString(clientState.getActiveCustomer(), null),
			Objects.toString(clientState.getWorkgroup(), null),
			Objects.toString(clientState.getClientRegistrationId(), null),
			Objects.toString(drID, null),
			Objects.toString(clientState.getActiveCustomer(), null),
			createOrderRequest);
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setOssCreateOrderRemoteService(OSSCreateOrderRemoteService ossCreateOrderRemoteService) {
		this.ossCreateOrderRemoteService = ossCreateOrderRemoteService;
	}

}

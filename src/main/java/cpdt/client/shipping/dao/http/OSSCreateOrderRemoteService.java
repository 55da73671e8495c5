/*
 * Describes a JAX-RS POST endpoint that creates an order for a delivery request. Customer,
 * workgroup, registration id and delivery request id fill the path. mailedByCust goes in the query
 * string, and the create-order request is the body. Both request and response use one vendor XML
 * media type.
 */
package cpdt.client.shipping.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.recon.CreateOrderRequest;
import cpdt.domain.recon.InductionSetHeader;

import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

public interface OSSCreateOrderRemoteService extends BaseShipRemoteService {

	@Path("/{customer}/{workgroup}/deliveryrequest/{regid}/{drid}/order")
	@POST
	@Produces("application/vnd.cpc.ship-v1+xml")
	@Consumes("application/vnd.cpc.ship-v1+xml")
	Collection<InductionSetHeader> createOrder(
			@PathParam("customer") String customer,
			@PathParam("workgroup") String workgroup,
			@PathParam("regid") String regId,
			@PathParam("drid") String drId,
			@QueryParam("mailedByCust") String mailedByCust,
			CreateOrderRequest createOrderRequest
	);

}

/*
 * Describes a JAX-RS GET endpoint that returns an item-key allocation as vendor XML. Customer,
 * workgroup, barcode group and allocation id form the path, and the local count goes in the query.
 */
package cpdt.client.shipping.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.barcode.ItemKeyAllocation;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

public interface ItemKeyClientRemoteService extends BaseDopRemoteService {

	@Path("/{customer}/{workgroup}/{barcodegroup}/{allocid}/barcodeitemkey")
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	ItemKeyAllocation getItemKey(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroup,
			@PathParam("barcodegroup") String barcodeGroupId, @PathParam("allocid") String allocId,
			@QueryParam("localcount") int localCount);
}

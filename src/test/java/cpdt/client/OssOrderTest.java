/*
 * Writes a delivery request row directly as mapper XML, runs the oss-order command with a y or n
 * answer fed on standard input, and checks the printed result or the thrown message id. Only an
 * accepted one-step-shipping request confirmed with y is ordered. A regular-category request gets
 * a message, and a rejected one-step request gets an exception.
 */
package cpdt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.shipping.util.ClientShippingJavaXmlMapper;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.shipping.ShippingConst;

import java.io.ByteArrayInputStream;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Job: the one-step-shipping order of a saved delivery request, created by the carrier server stand-in.
 */
public class OssOrderTest extends ClientContextTestSupport {

	@Test
	public void ordersAnAcceptedOneStepRequestOnlyAfterConfirmation() {
		String id = save(ShippingConst.ONE_STEP_SHIPPING_CATEGORY, DeliveryRequestStatus.ACCEPTED);
		// With y, the output lists one induction set header whose number ends with the request id.
		assertEquals("Induction set headers:\n  ISH-0001234567-REG1-" + id + " for delivery request " + id, order(id, "y"));
		assertEquals("Nothing was ordered.", order(id, "n"));
	}

	@Test
	public void passesOtherCategoriesAndRefusesARequestNotAccepted() {
		// A regular-category request is turned away with a message, not an error, even when the
		// answer is y.
		assertEquals("Not a one-step-shipping delivery request: nothing to order.",
				order(save(ShippingConst.CATEGORY, DeliveryRequestStatus.ACCEPTED), "y"));
		try {
			order(save(ShippingConst.ONE_STEP_SHIPPING_CATEGORY, DeliveryRequestStatus.REJECTED), "y");
			fail();
		} catch (ClientCommonException e) {
			assertEquals("DELIVERY_REQUEST_PRINT_INVALID_STATE", e.getMessageId());
		}
	}

	/**
	 * The row is written with plain JDBC and holds the id, the status name and the mapper's XML of
	 * a request built by the service.
	 */
	private String save(ProductCategory category, DeliveryRequestStatus status) {
		DeliveryRequest dr = context.getBean(DeliveryRequestService.class).newDeliveryRequest(category);
		dr.setStatus(status);
		new JdbcTemplate(context.getBean("dataSource", DataSource.class)).update("INSERT INTO DELIVERY_REQUEST (DR_ID, STATUS, DR_XML) VALUES (?, ?, ?)",
				dr.getId().toString(), status.name(), context.getBean(ClientShippingJavaXmlMapper.class).getXML(dr));
		return dr.getId().toString();
	}

	private String order(String id, String answer) {
		// Standard input is replaced before the command runs, so its confirmation prompt reads
		// this answer and its newline.
		System.setIn(new ByteArrayInputStream((answer + "\n").getBytes()));
		return run("oss-order", id);
	}
}

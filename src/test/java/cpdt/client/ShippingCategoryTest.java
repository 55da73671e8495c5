package cpdt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cpdt.client.shipping.service.ShippingModeService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CustomerId;
import cpdt.domain.shipping.ShippingConst;

import org.junit.Test;

/**
 * Job: the default shipping category, the category of every new import: one-step shipping when a
 * small-business customer pays, the regular category otherwise.
 */
public class ShippingCategoryTest extends ClientContextTestSupport {

	@Test
	public void oneStepShippingWhenASmallBusinessCustomerPays() throws Exception {
		// One type-2 line of 19 fields to a Quebec address; the same file is imported twice.
		String csv = write("one.csv", "2,A1,C-1,,Marie,Tremblay,,,,1 RUE X,,MONTREAL,QC,H2X3J6,CA,,,,750\n").getPath();
		String out = run("import-one", csv);
		// The trailing space keeps this from also matching a longer category name that starts with
		// SHIPPING.
		assertTrue(out, out.contains("category=SHIPPING "));
		ClientState state = context.getBean(ClientState.class);
		// The category follows the paying customer set at import time, not the file.
		state.setMoboCustomer(new CustomerId("0007654321"));
		out = run("import-one", csv);
		assertTrue(out, out.contains("category=ONE_STEP_SHIPPING "));
		// a regular customer whose workgroup bills the small-business customer
		state.setMoboCustomer(new CustomerId("0002468135"));
		assertEquals(ShippingConst.ONE_STEP_SHIPPING_CATEGORY, context.getBean(ShippingModeService.class).getDefaultShippingCategory());
	}
}

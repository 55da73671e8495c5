package cpdt.normalization.dr;

import static org.junit.Assert.assertEquals;

import cpdt.domain.common.OutletId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.Destination;

import org.junit.Test;

/**
 * The XML import copies the post office id as written onto the DR; the normalizer brings it to its stored form.
 */
public class DeliveryRequestNormalizerTest {

	@Test
	public void normalizesThePostOfficeId() {
		DeliveryRequest dr = new DeliveryRequest(null, null);
		dr.getDeliverySpec().setDestination(new Destination(null));
		// Written with surrounding spaces, as an import file may carry it.
		dr.getDeliverySpec().getDestination().setDeliverToPostOfficeId(new OutletId(" 0001001 "));
		new DeliveryRequestNormalizer().normalize(dr);
		// The spaces go; the leading zeros of the seven digits stay.
		assertEquals(new OutletId("0001001"), dr.getDeliverySpec().getDestination().getDeliverToPostOfficeId());
	}
}

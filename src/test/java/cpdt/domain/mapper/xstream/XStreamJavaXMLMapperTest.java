/*
 * Round-trips a delivery request through the XStream mapper. It checks that codes, options and ids
 * read back equal, and that writing the result again gives the same XML. It also reads a
 * hand-written import fragment whose non-delivery code is raw text, and checks how a customer id
 * drops its padding.
 */
package cpdt.domain.mapper.xstream;

import static org.junit.Assert.assertEquals;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.NonDelivInstructionsCode;
import cpdt.domain.common.OptionCode;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.Option;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Delivery requests are stored and imported as the mapper's XML; codes and ids read back compare equal,
 * and a raw non-delivery code of an import file is kept as written for the import to map it.
 */
public class XStreamJavaXMLMapperTest {

	@Test
	public void readsBackStoredAndImportedDeliveryRequests() throws Exception {
		XStreamJavaXMLMapper mapper = new XStreamJavaXMLMapper();
		// init must run before getXML or getObject is called.
		mapper.init();
		DeliveryRequest dr = new DeliveryRequest(new DeliveryRequestId("D1"), null);
		MailingAddress recipient = new MailingAddress();
		// A lowercase country code reads back equal to CountryCode.CANADA.
		recipient.setCountry(CountryCode.getInstance("ca"));
		dr.getDeliverySpec().setDestination(new Destination(recipient));
		dr.getDeliverySpec().setNonDelivInstructions(NonDelivInstructionsCode.ABANDON);
		dr.getDeliverySpec().getOptions().add(new Option(OptionCode.getInstance("cov"), new BigDecimal("10.50")));
		dr.getSettlementDetails().setMailedByCustomer(new CustomerId("1234567"));

		String xml = mapper.getXML(dr);
		DeliveryRequest back = (DeliveryRequest) mapper.getObject(xml);
		assertEquals(NonDelivInstructionsCode.ABANDON, back.getDeliverySpec().getNonDelivInstructions());
		assertEquals(dr.getDeliverySpec().getOptions(), back.getDeliverySpec().getOptions());
		assertEquals(CountryCode.CANADA, back.getDeliverySpec().getDestination().getRecipient().getCountry());
		// The rewritten XML is identical, so the round trip loses and reorders nothing in it.
		assertEquals(xml, mapper.getXML(back));
		// getUnpaddedId strips the leading zeros of the padded form, so 0001234567 gives 1234567.
		assertEquals("1234567", new CustomerId("0001234567").getUnpaddedId());

		DeliveryRequest imported = (DeliveryRequest) mapper.getObject(
				"<DeliveryRequest><deliverySpec><nonDelivInstructions>retexp</nonDelivInstructions></deliverySpec></DeliveryRequest>");
		// The unknown code is kept as its raw text, and toString returns retexp unchanged.
		assertEquals("retexp", imported.getDeliverySpec().getNonDelivInstructions().toString());
	}
}

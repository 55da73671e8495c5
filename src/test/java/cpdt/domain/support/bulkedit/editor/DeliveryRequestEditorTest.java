/*
 * Builds a template that sets only the product, a coverage option, the weight and a destination
 * without a recipient. It applies the template with DeliveryRequestEditor.edit to a fuller
 * delivery request and checks, field by field, what was replaced and what stayed.
 */
package cpdt.domain.support.bulkedit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.Option;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * Rule of bulk edit and import: a template's set values replace the DR's, its unset values leave the DR's alone.
 */
public class DeliveryRequestEditorTest {

	@Test
	public void copiesTheSetValuesAndKeepsTheOthers() {
		DeliveryRequest template = new DeliveryRequest(new DeliveryRequestId("T"), new ProductCategory("SHIPPING"));
		template.getDeliverySpec().setProductId(new ProductId("DOM.EP"));
		template.getDeliverySpec().getOptions().add(new Option(OptionCode.getInstance("COV"), new BigDecimal("100")));
		template.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics().setWeight(new BigDecimal("2"));
		// The template's destination has a null recipient, so the request's own recipient object
		// must survive the edit.
		template.getDeliverySpec().setDestination(new Destination(null));

		DeliveryRequest dr = new DeliveryRequest(new DeliveryRequestId("D"), new ProductCategory("ONE_STEP_SHIPPING"));
		dr.getDeliverySpec().setProductId(new ProductId("DOM.RP"));
		dr.getDeliverySpec().getOptions().add(new Option(OptionCode.getInstance("COV"), new BigDecimal("50")));
		dr.getDeliverySpec().getOptions().add(new Option(OptionCode.getInstance("SO")));
		dr.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics().setWeight(new BigDecimal("1"));
		// The template sets no length, so length 30 must stay while the weight changes from 1 to
		// 2.
		dr.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics().setLength(new BigDecimal("30"));
		MailingAddress recipient = new MailingAddress();
		dr.getDeliverySpec().setDestination(new Destination(recipient));
		dr.getDeliverySpec().getReference().setCustomerRef1("REF");

		DeliveryRequestEditor.edit(template, dr);

		assertEquals(new ProductId("DOM.EP"), dr.getDeliverySpec().getProductId());
		// Options merge by code: COV takes the template amount 100 in place of 50, and SO, which
		// the template lacks, is kept.
		assertEquals(new HashSet<Option>(Arrays.asList(new Option(OptionCode.getInstance("COV"), new BigDecimal("100")),
				new Option(OptionCode.getInstance("SO")))), dr.getDeliverySpec().getOptions());
		assertEquals(new BigDecimal("2"), dr.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics().getWeight());
		assertEquals(new BigDecimal("30"), dr.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics().getLength());
		// assertSame checks that the very same recipient instance is kept, not an equal copy.
		assertSame(recipient, dr.getDeliverySpec().getDestination().getRecipient());
		assertEquals("REF", dr.getDeliverySpec().getReference().getCustomerRef1());
		// The template's id T and category SHIPPING are not copied, so the request keeps D and
		// ONE_STEP_SHIPPING.
		assertEquals(new DeliveryRequestId("D"), dr.getId());
		assertEquals(new ProductCategory("ONE_STEP_SHIPPING"), dr.getCategory());
	}
}

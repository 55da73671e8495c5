/*
 * Extends the XStream Java/XML mapper's post-construction setup so that PricingSheet is also
 * passed to initClass.
 */
package cpdt.client.shipping.util;

import cpdt.client.shipping.service.PricingSheet;
import cpdt.domain.mapper.xstream.XStreamJavaXMLMapper;

import javax.annotation.PostConstruct;

public class ClientShippingJavaXmlMapper extends XStreamJavaXMLMapper
{

	@Override
	@PostConstruct
	public void init() throws NoSuchMethodException
	{
		// The inherited setup runs first, then PricingSheet is added on top of it.
		super.init();
		initClass(PricingSheet.class);
	}

}

package cpdt.domain.mapper.xstream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import cpdt.domain.barcode.ItemKeyAllocation;
import cpdt.domain.common.Message;
import cpdt.domain.common.ValueObject;
import cpdt.domain.dr.ContentSpecification;
import cpdt.domain.dr.CustomsDetail;
import cpdt.domain.dr.CustomsSummary;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.dr.Notification;
import cpdt.domain.dr.Option;
import cpdt.domain.dr.PhysicalCharacteristics;
import cpdt.domain.dr.Reference;
import cpdt.domain.dr.SettlementDetails;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.recon.CreateOrderRequest;
import cpdt.domain.recon.InductionSetHeader;

/**
 * Maps domain objects to XML and back with XStream. A registered class is written under its simple
 * class name; a code or id ({@link ValueObject}) is written as its text; objects are written in full
 * wherever they occur (no XStream references), and only classes of the cpdt packages besides
 * XStream's standard types are read back.
 * {@link #init()} must be called once before use; subclasses register more classes there.
 */
public class XStreamJavaXMLMapper {

	/** The domain classes written as XML: delivery requests, import templates and server bodies. */
	private static final Class<?>[] DOMAIN_CLASSES = { DeliveryRequest.class, DeliverySpecification.class,
			Reference.class, Destination.class, ItemSpecification.class, PhysicalCharacteristics.class,
			CustomsSummary.class, CustomsDetail.class, ContentSpecification.class, Option.class,
			Notification.class, SettlementDetails.class, Message.class, ImportTemplate.class,
			ImportAttribute.class, ItemKeyAllocation.class, CreateOrderRequest.class, InductionSetHeader.class };

	private XStream xstream;

	/**
	 * Sets up XStream and registers the domain classes.
	 *
	 * @throws NoSuchMethodException if a class cannot be registered
	 */
	public void init() throws NoSuchMethodException {
		xstream = new XStream();
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.allowTypesByWildcard(new String[] { "cpdt.**" });
		xstream.registerConverter(new ValueObjectConverter());
		for (Class<?> type : DOMAIN_CLASSES) {
			initClass(type);
		}
	}

	/**
	 * Registers a class: its simple name is its XML element name, and its XStream annotations apply.
	 *
	 * @param type the class
	 * @throws NoSuchMethodException if the class cannot be registered
	 */
	protected void initClass(Class<?> type) throws NoSuchMethodException {
		xstream.alias(type.getSimpleName(), type);
		xstream.processAnnotations(type);
	}

	/**
	 * @param object a domain object
	 * @return its XML
	 */
	public String getXML(Object object) {
		return xstream.toXML(object);
	}

	/**
	 * @param xml the XML of a domain object
	 * @return the object read back
	 */
	public Object getObject(String xml) {
		return xstream.fromXML(xml);
	}

	/**
	 * Writes a code or id as its text and reads it back through the constructor taking that text.
	 */
	private static class ValueObjectConverter implements Converter {

		@Override
		@SuppressWarnings("rawtypes")
		public boolean canConvert(Class type) {
			return type != null && ValueObject.class.isAssignableFrom(type);
		}

		@Override
		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
			writer.setValue(source.toString());
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			Class<?> type = context.getRequiredType();
			try {
				return type.getConstructor(String.class).newInstance(reader.getValue());
			} catch (ReflectiveOperationException e) {
				throw new ConversionException("Cannot read " + type.getName(), e);
			}
		}
	}
}

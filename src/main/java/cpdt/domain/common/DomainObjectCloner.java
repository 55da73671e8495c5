package cpdt.domain.common;

import cpdt.domain.mapper.xstream.XStreamJavaXMLMapper;

/**
 * Makes deep copies of domain objects by writing them to XML with the domain mapper and reading them back.
 */
public class DomainObjectCloner {

	private XStreamJavaXMLMapper xmlMapper;

	/**
	 * @param original a domain object known to the mapper.
	 * @return a deep copy of the object; null for null.
	 */
	public Object createClone(Object original) {
		return original == null ? null : xmlMapper.getObject(xmlMapper.getXML(original));
	}

	public void setXmlMapper(XStreamJavaXMLMapper xmlMapper) {
		this.xmlMapper = xmlMapper;
	}
}

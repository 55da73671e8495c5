/*
 * Plugs the domain XML mapper into JAX-RS as both body reader and writer for the
 * application/vnd.cpc.*+xml media types. The runtime asks isReadable or isWriteable, then calls
 * readFrom or writeTo, which convert between the whole body and a UTF-8 string.
 */
package cpdt.client.remote.impl;

import cpdt.domain.mapper.xstream.XStreamJavaXMLMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;

/**
 * JAX-RS provider reading and writing the application/vnd.cpc.*+xml bodies through the domain
 * XML mapper.
 */
public class XmlMapperBodyProvider implements MessageBodyReader<Object>, MessageBodyWriter<Object> {

	private final XStreamJavaXMLMapper xmlMapper;

	/**
	 * @param xmlMapper the mapper of the bodies.
	 */
	public XmlMapperBodyProvider(XStreamJavaXMLMapper xmlMapper) {
		this.xmlMapper = xmlMapper;
	}

	/**
	 * @return whether the media type is one of the application/vnd.cpc.*+xml types.
	 */
	static boolean isCpcXml(MediaType mediaType) {
		// A null media type matches nothing. For example, application/vnd.cpc.x+xml matches, while
		// application/xml fails the vnd.cpc. prefix test and text/vnd.cpc.x+xml fails the type
		// test.
		return mediaType != null && "application".equals(mediaType.getType())
				&& mediaType.getSubtype().startsWith("vnd.cpc.") && mediaType.getSubtype().endsWith("+xml");
	}

	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		return isCpcXml(mediaType);
	}

	public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException {
		// The whole stream is read into memory and decoded as UTF-8 whatever charset the headers
		// name. The requested type is not passed to the mapper.
		return xmlMapper.getObject(new String(entityStream.readAllBytes(), StandardCharsets.UTF_8));
	}

	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		return isCpcXml(mediaType);
	}

	public long getSize(Object o, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Returning -1 tells JAX-RS the length is not known in advance.
		return -1;
	}

	public void writeTo(Object o, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException {
		entityStream.write(xmlMapper.getXML(o).getBytes(StandardCharsets.UTF_8));
	}
}

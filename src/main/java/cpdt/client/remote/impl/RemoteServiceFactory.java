package cpdt.client.remote.impl;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.mapper.xstream.XStreamJavaXMLMapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.ws.rs.ProcessingException;

import org.apache.cxf.jaxrs.client.JAXRSClientFactory;

/**
 * Makes the client proxies of the remote service interfaces: a BaseDopRemoteService at the DOP
 * server URL, any other at the Ship server URL. Their bodies go through the XML mapper; a call
 * that cannot reach the server throws ServerDisconnectedException.
 */
public class RemoteServiceFactory {

	private String dopServerUrl;
	private String shipServerUrl;
	private XStreamJavaXMLMapper xmlMapper;

	/**
	 * Makes the client proxy of a remote service interface.
	 * @param serviceInterface the JAX-RS annotated interface.
	 * @return the proxy.
	 */
	public <T> T create(final Class<T> serviceInterface) {
		final String url = BaseDopRemoteService.class.isAssignableFrom(serviceInterface) ? dopServerUrl : shipServerUrl;
		final T client = JAXRSClientFactory.create(url, serviceInterface,
				Collections.singletonList(new XmlMapperBodyProvider(xmlMapper)), true);
		return serviceInterface.cast(Proxy.newProxyInstance(serviceInterface.getClassLoader(),
				new Class<?>[] { serviceInterface }, (proxy, method, args) -> {
					try {
						return method.invoke(client, args);
					} catch (InvocationTargetException e) {
						throw isConnectionFailure(e.getCause()) ? new ServerDisconnectedException(e.getCause()) : e.getCause();
					}
				}));
	}

	private static boolean isConnectionFailure(Throwable t) {
		if (t instanceof ProcessingException) {
			for (Throwable cause = t; cause != null; cause = cause.getCause()) {
				if (cause instanceof IOException) {
					return true;
				}
			}
		}
		return false;
	}

	public void setDopServerUrl(String dopServerUrl) {
		this.dopServerUrl = dopServerUrl;
	}

	public void setShipServerUrl(String shipServerUrl) {
		this.shipServerUrl = shipServerUrl;
	}

	public void setXmlMapper(XStreamJavaXMLMapper xmlMapper) {
		this.xmlMapper = xmlMapper;
	}
}

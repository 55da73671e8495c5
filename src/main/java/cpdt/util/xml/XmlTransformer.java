package cpdt.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Transforms XML with one XSLT stylesheet, compiled once; used to sort XML import files.
 */
public class XmlTransformer {

	private final Templates templates;

	/**
	 * @param stylesheet the class path name of the XSLT stylesheet (e.g. sorters/by-country.xsl).
	 * @throws IllegalArgumentException if the stylesheet is missing or not valid.
	 */
	public XmlTransformer(String stylesheet) {
		URL url = XmlTransformer.class.getClassLoader().getResource(stylesheet);
		if (url == null) {
			throw new IllegalArgumentException("stylesheet not found: " + stylesheet);
		}
		try (InputStream in = url.openStream()) {
			templates = TransformerFactory.newInstance().newTemplates(new StreamSource(in, url.toExternalForm()));
		} catch (IOException | TransformerConfigurationException e) {
			throw new IllegalArgumentException("cannot load stylesheet " + stylesheet, e);
		}
	}

	/**
	 * Transforms the source into the result.
	 */
	public void transform(Source source, Result result) throws TransformerException {
		templates.newTransformer().transform(source, result);
	}
}

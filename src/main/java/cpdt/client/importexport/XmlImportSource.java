package cpdt.client.importexport;

import cpdt.client.importexport.util.ImportUtil;
import cpdt.domain.mapper.xstream.XStreamJavaXMLMapper;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;
import cpdt.util.xml.XmlTransformer;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Source of the records of an XML import file: each child element of the root is
 * one entity in the form of the XML mapper. A sorter, if set, reorders the records
 * before they are read. A record the mapper cannot read is skipped and written,
 * with the reason, to the file of rejected rows (the import file's error file).
 *
 * @param <E> the entity type imported.
 */
public class XmlImportSource<E> implements ImportSource<E> {

	private static final Logger LOGGER = LoggerFactory.getLogger(XmlImportSource.class);

	private final File importFile;
	private final XStreamJavaXMLMapper mapper;
	private final int readRecordCount;
	private XmlTransformer sorter;
	private int readErrorRecordCount;
	private File errorFile;

	/**
	 * Reads the file to count its records.
	 *
	 * @param importFile the XML file.
	 * @param mapper the mapper reading the records.
	 * @throws IllegalArgumentException if the file cannot be read as XML.
	 */
	public XmlImportSource(File importFile, XStreamJavaXMLMapper mapper) {
		this.importFile = importFile;
		this.mapper = mapper;
		this.readRecordCount = getRecordElements(parse()).size();
	}

	/** Sets the transformer that sorts the records before they are read (null for file order). */
	public void setSorter(XmlTransformer sorter) {
		this.sorter = sorter;
	}

	@Override
	public int getReadRecordCount() {
		return readRecordCount;
	}

	@Override
	public int getReadErrorRecordCount() {
		return readErrorRecordCount;
	}

	/** Returns the file the rejected rows were written to, or null if there were none. */
	public File getErrorFile() {
		return errorFile;
	}

	@Override
	public String getFilePathForRejectedRows() {
		return errorFile == null ? null : errorFile.getAbsolutePath();
	}

	/**
	 * Reads the file (sorted, if a sorter is set) and iterates over its readable records.
	 * Starts a new error file.
	 */
	@Override
	public Iterator<ImportableRecord<E>> iterator() {
		Document document = parse();
		if (sorter != null) {
			DOMResult sorted = new DOMResult();
			try {
				sorter.transform(new DOMSource(document), sorted);
			} catch (TransformerException e) {
				throw new IllegalStateException("cannot sort " + importFile, e);
			}
			document = (Document) sorted.getNode();
		}
		final List<Element> elements = getRecordElements(document);
		errorFile = null;
		File staleErrorFile = ImportUtil.createErrorFile(importFile);
		if (staleErrorFile.exists() && !staleErrorFile.delete()) {
			LOGGER.warn("cannot delete old error file {}", staleErrorFile);
		}
		return new Iterator<ImportableRecord<E>>() {
			private int position;
			private ImportableRecord<E> next;

			@Override
			public boolean hasNext() {
				if (next == null) {
					next = fetch();
				}
				return next != null;
			}

			@Override
			public ImportableRecord<E> next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				ImportableRecord<E> record = next;
				next = null;
				return record;
			}

			private ImportableRecord<E> fetch() {
				readErrorRecordCount = 0;
				while (position < elements.size()) {
					Element element = elements.get(position++);
					String rawData = toXml(element);
					ImportableRecord<E> record = read(position, rawData);
					if (record != null) {
						return record;
					}
					readErrorRecordCount++;
				}
				return null;
			}
		};
	}

	/**
	 * Reads one record; an unreadable record is written to the error file.
	 *
	 * @return the record, or null if it could not be read.
	 */
	@SuppressWarnings("unchecked")
	private ImportableRecord<E> read(int index, String rawData) {
		String reason;
		try {
			E entity = (E) mapper.getObject(rawData);
			if (entity != null) {
				return new ImportableXmlRecord<E>(index, rawData, entity);
			}
			reason = "empty record";
		} catch (RuntimeException e) {
			LOGGER.debug("cannot read record {} of {}", index, importFile, e);
			reason = StringUtils.substringBefore(String.valueOf(e.getMessage()), "\n").trim();
		}
		ImportableRecord<E> rejected = new ImportableXmlRecord<E>(index, rawData, null);
		rejected.addMessage(ImportableXmlRecord.toComment(
				ImportMessageBundle.getMessage(ImportMessageId.CSV0007, String.valueOf(index), reason)));
		File file = ImportUtil.createErrorFile(importFile);
		if (ImportUtil.writeImportErrorsToFile(file, Collections.singletonList(rejected))) {
			errorFile = file;
		}
		return null;
	}

	private Document parse() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // throws the fatal errors instead of printing them
			return builder.parse(importFile);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IllegalArgumentException("cannot read " + importFile + " as XML", e);
		}
	}

	private static List<Element> getRecordElements(Document document) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = document.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static String toXml(Element element) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(out));
			return out.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException("cannot write record", e);
		}
	}
}

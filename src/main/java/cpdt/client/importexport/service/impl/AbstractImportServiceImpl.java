package cpdt.client.importexport.service.impl;

import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.importexport.XmlImportSource;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.mapper.xstream.XStreamJavaXMLMapper;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * Base of the import services: makes the {@link ImportSource} of an import spec,
 * from the XML mapper for XML files and from the subclass for CSV files.
 *
 * @param <E> the entity type imported.
 * @param <S> the type of the scope the entities go into.
 */
public abstract class AbstractImportServiceImpl<E, S> {

	private XStreamJavaXMLMapper xmlMapper;

	/** Sets the mapper that reads the records of XML import files. */
	public void setXmlMapper(XStreamJavaXMLMapper xmlMapper) {
		this.xmlMapper = xmlMapper;
	}

	/**
	 * Makes the source of the spec's import file and stores it on the spec.
	 * An XML file (name ending in ".xml") is read through the XML mapper; a CSV file through
	 * the template that {@link #setImportSpecTemplate} puts on the spec, with the
	 * delimiter of {@link #getDelimiter}, by {@link #getCsvImportSource}.
	 *
	 * @return the source, or null if the format is not recognised (an XML file without records).
	 * @throws IllegalArgumentException if an XML file cannot be read as XML.
	 */
	public ImportSource<E> createImportSource(ImportSpec<E, S> importSpec) {
		File importFile = importSpec.getImportFile();
		ImportSource<E> source;
		// Decided by extension only, in any case; every other file is read as CSV.
		if (StringUtils.endsWithIgnoreCase(importFile.getName(), ".xml")) {
			XmlImportSource<E> xmlSource = new XmlImportSource<E>(importFile, xmlMapper);
			// An XML file with no records is treated as not recognised.
			source = xmlSource.getReadRecordCount() > 0 ? xmlSource : null;
		} else {
			// The subclass must put the template on the spec here, as the next line reads it back.
			setImportSpecTemplate(importSpec, importSpec.getImportTemplate());
			ImportTemplate template = importSpec.getImportTemplate();
			// The delimiter is stored on the template object held by the spec.
			template.setDelimiter(getDelimiter(importSpec, template));
			source = getCsvImportSource(importFile, template);
		}
		// Set even when null, so the spec shows the format was not recognised.
		importSpec.setImportSource(source);
		return source;
	}

	/**
	 * Returns the source of a CSV import file read with the template.
	 */
	protected abstract ImportSource<E> getCsvImportSource(File importFile, ImportTemplate template);

	/**
	 * Returns the delimiter of the fields of a CSV import file.
	 */
	public abstract char getDelimiter(ImportSpec<E, S> importSpec, ImportTemplate template);

	/**
	 * Puts the template to read a CSV import file with on the spec.
	 */
	public abstract void setImportSpecTemplate(ImportSpec<E, S> importSpec, ImportTemplate template);
}

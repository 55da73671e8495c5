package cpdt.artifact.print;

import cpdt.domain.print.DocumentType;

import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Printer names per document type, from the client settings.
 */
public class PrintConfigLookupImpl implements PrintConfigLookup {

	private final Map<DocumentType, String> printers = new EnumMap<DocumentType, String>(DocumentType.class);

	/**
	 * {@inheritDoc}
	 */
	public String getPrinter(DocumentType documentType) throws PrintConfigException {
		String printer = printers.get(documentType);
		if (StringUtils.isBlank(printer)) {
			throw new PrintConfigException(StringUtils.defaultString(printer), null);
		}
		return printer;
	}

	/**
	 * @param printers printer name per document type.
	 */
	public void setPrinters(Map<DocumentType, String> printers) {
		this.printers.putAll(printers);
	}
}

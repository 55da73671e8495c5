package cpdt.artifact.print;

import cpdt.domain.print.DocumentType;

/**
 * Gives the printer configured for each document type.
 */
public interface PrintConfigLookup {

	/**
	 * @return the name of the printer for the document type.
	 * @throws PrintConfigException when no printer is configured for it.
	 */
	String getPrinter(DocumentType documentType) throws PrintConfigException;
}

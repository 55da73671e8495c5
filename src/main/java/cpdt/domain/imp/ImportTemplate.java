package cpdt.domain.imp;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of a custom CSV import file: the attributes with their columns, the delimiter,
 * quote and comment characters, and the number of leading lines to skip.
 */
public class ImportTemplate {

	/**
	 * Kinds of entities a template imports.
	 */
	public enum ImportEntityType {
		DeliveryRequest
	}

	private List<ImportAttribute> attributes = new ArrayList<ImportAttribute>();

	private char delimiter = ',';

	private char quoteChar = '"';

	private char commentChar;

	private int skipLines;

	/**
	 * @return the attributes of the template; never null.
	 */
	public List<ImportAttribute> getExpectedAttributes() {
		if (attributes == null) {
			attributes = new ArrayList<ImportAttribute>();
		}
		return attributes;
	}

	/**
	 * @param attribute an attribute, found by name.
	 * @return the 0-based column of the attribute, or -1 when the template does not map it.
	 */
	public int getMappedFieldIndex(ImportAttribute attribute) {
		for (ImportAttribute mapped : getExpectedAttributes()) {
			if (mapped.getName().equals(attribute.getName())) {
				return mapped.getColumn();
			}
		}
		return -1;
	}

	public void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	public char getQuoteChar() {
		return quoteChar;
	}

	/**
	 * @return the character that starts a comment line; 0 for none.
	 */
	public char getCommentChar() {
		return commentChar;
	}

	public int getSkipLines() {
		return skipLines;
	}
}

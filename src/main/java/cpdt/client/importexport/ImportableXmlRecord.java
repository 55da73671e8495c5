package cpdt.client.importexport;

/**
 * Record of an XML import file; its messages are XML comments, so that they can
 * stand beside the raw record in the error file.
 *
 * @param <E> the entity type imported.
 */
public class ImportableXmlRecord<E> extends ImportableRecord<E> {

	/**
	 * @param index the position of the record in the source (1-based).
	 * @param rawData the XML text of the record.
	 * @param entity the entity read from it, or null.
	 */
	public ImportableXmlRecord(int index, String rawData, E entity) {
		super(index, rawData, entity);
	}

	@Override
	public String getCommunicationErrorMessage() {
		return toComment(super.getCommunicationErrorMessage());
	}

	/** Returns the text as an XML comment. */
	static String toComment(String text) {
		// An XML comment may not contain "--" or end in "-", so a space follows each such dash.
		// For example, "a--b-" becomes "a- -b- ".
		return "<!--" + text.replaceAll("-(?=-|$)", "- ") + "-->";
	}
}

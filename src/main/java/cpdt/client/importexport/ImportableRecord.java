package cpdt.client.importexport;

import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * One record read by an {@link ImportSource}: its position, raw data, the entity
 * read from it, and the messages about it.
 *
 * @param <E> the entity type imported.
 */
public class ImportableRecord<E> {

	private final int index;
	private final String rawData;
	private E entity;
	private boolean success;
	private final List<String> messages = new ArrayList<String>();

	/**
	 * @param index the position of the record in the source (1-based).
	 * @param rawData the raw text of the record.
	 * @param entity the entity read from it, or null.
	 */
	public ImportableRecord(int index, String rawData, E entity) {
		this.index = index;
		this.rawData = rawData;
		this.entity = entity;
	}

	public int getIndex() {
		return index;
	}

	public String getRawData() {
		return rawData;
	}

	public E getEntity() {
		return entity;
	}

	public void setEntity(E entity) {
		this.entity = entity;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public void addMessages(List<String> moreMessages) {
		messages.addAll(moreMessages);
	}

	public List<String> getMessages() {
		return messages;
	}

	/** Tells whether messages (errors) were recorded. */
	public boolean hasMessages() {
		return !messages.isEmpty();
	}

	/** Returns the message telling that the entity of this record could not be saved. */
	public String getCommunicationErrorMessage() {
		return ImportMessageBundle.getMessage(ImportMessageId.CSV0006, String.valueOf(index));
	}
}

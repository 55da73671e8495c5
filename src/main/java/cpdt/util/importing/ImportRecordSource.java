package cpdt.util.importing;

/**
 * Reads the records of an import file within a session.
 *
 * @param <T> the entity type imported.
 */
public interface ImportRecordSource<T> {

	/** Opens the source for reading. */
	void beginSession(long sessionId);

	/**
	 * Returns the first data line of the source, used to recognise its format.
	 * Needs no session.
	 *
	 * @return the first data line, or null if there is none.
	 */
	String getFirstForStructureCheck();

	/**
	 * Returns the next record, with its child records attached.
	 *
	 * @return the record, or null when there are no more.
	 */
	ImportRecord getNext();

	/**
	 * Tells whether the records carry sort values (a sort order is set),
	 * so they are to be processed in order of {@link ImportRecord#getSortValue()}.
	 */
	boolean isSorted();

	/** Closes the source. */
	void endSession(long sessionId);
}

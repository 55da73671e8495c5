package cpdt.util.importing;

/**
 * Processes the records an {@link ImportRecordSource} reads, within a session.
 *
 * @param <T> the entity type imported.
 */
public interface ImportRecordProcessor<T> {

	/** Starts an import session. */
	void beginSession(long sessionID);

	/** Processes one record; rejected records go to the error handler. */
	void process(ImportRecord importRecord);

	/** Ends the import session, once every record has been given. */
	void endSession(long sessionID);
}

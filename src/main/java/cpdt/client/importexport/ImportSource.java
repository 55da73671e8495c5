package cpdt.client.importexport;

/**
 * Source of the records read from an import file.
 *
 * @param <E> the entity type imported.
 */
public interface ImportSource<E> extends Iterable<ImportableRecord<E>> {

	/** Returns the number of records in the file, readable or not. */
	int getReadRecordCount();

	/** Returns the number of unreadable records skipped while fetching the last record returned. */
	int getReadErrorRecordCount();

	/** Returns the path of the file the unreadable records were written to, or null if there were none. */
	String getFilePathForRejectedRows();
}

package cpdt.util.importing;

/**
 * Parses one kind of import line into an entity.
 *
 * @param <T> the entity type it fills.
 */
public interface ImportParser<T> {

	/** Tells whether this parser reads the given raw line. */
	boolean parsesLine(String importRawData);

	/** Fills the entity from the record; data problems are added to the record as errors. */
	void updateEntity(T entity, ImportRecord importRecord);

	/** Returns the value the records are sorted on, or null when no sort order is set. */
	String getSortValue(String importRawData);

	/** Tells whether records of this parser take child lines (the lines that follow them). */
	boolean allowsChildRecords();

	/** Tells whether the given raw line is a child line of a record of this parser. */
	boolean isChildRecordLine(String importRawData);
}

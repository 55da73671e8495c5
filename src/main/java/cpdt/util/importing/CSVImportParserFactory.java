package cpdt.util.importing;

/**
 * Chooses the parser for each line of a CSV import file.
 *
 * @param <T> the entity type the parsers fill.
 */
public interface CSVImportParserFactory<T> {

	/**
	 * Returns the parser for the raw data of the given record.
	 *
	 * @return the parser, or null if no parser reads the record.
	 */
	ImportParser<T> getParserForRecord(ImportRecord importRecord);

	/**
	 * Returns the parser for the given raw line.
	 *
	 * @return the parser, or null if the line is in no known format.
	 */
	ImportParser<T> getParserForLine(String importRawData);
}

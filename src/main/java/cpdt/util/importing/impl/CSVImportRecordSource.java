package cpdt.util.importing.impl;

import cpdt.util.importing.CSVImportParserFactory;
import cpdt.util.importing.ImportParser;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.ImportRecordProcessor;
import cpdt.util.importing.ImportRecordSource;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the records of a CSV file (UTF-8), one a line. Blank lines, comment lines
 * (starting with the comment character) and, if asked, the first line are skipped.
 * The lines following a record that its parser takes as child lines are attached
 * to it as child records. The sort value of each record comes from its parser.
 *
 * @param <T> the entity type imported.
 */
public class CSVImportRecordSource<T> implements ImportRecordSource<T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(CSVImportRecordSource.class);

	private static final String BYTE_ORDER_MARK = "\uFEFF";

	private final File file;
	private final CSVImportParserFactory<T> parserFactory;
	private char commentChar;
	private boolean ignoreFirstLine;

	private LineReader reader;
	private ImportRecord pendingLine;
	private Boolean sorted;

	/**
	 * @param file the CSV file.
	 * @param processor the processor the records are meant for; the import task feeds it, the source does not use it.
	 * @param parserFactory chooses the parser of each line.
	 */
	public CSVImportRecordSource(File file, ImportRecordProcessor<T> processor, CSVImportParserFactory<T> parserFactory) {
		this.file = file;
		this.parserFactory = parserFactory;
	}

	/** Sets the character starting comment lines (0, the default, for none). */
	public void setCommentChar(char commentChar) {
		this.commentChar = commentChar;
	}

	/** Sets whether the first line of the file (a header) is skipped. */
	public void setIgnoreFirstLine(boolean ignoreFirstLine) {
		this.ignoreFirstLine = ignoreFirstLine;
	}

	@Override
	public void beginSession(long sessionId) {
		reader = new LineReader();
		pendingLine = null;
	}

	@Override
	public String getFirstForStructureCheck() {
		try (LineReader in = new LineReader()) {
			ImportRecord line = in.next();
			return line == null ? null : line.getData();
		}
	}

	@Override
	public ImportRecord getNext() {
		ImportRecord record = pendingLine != null ? pendingLine : reader.next();
		pendingLine = null;
		if (record == null) {
			return null;
		}
		ImportParser<T> parser = parserFactory.getParserForLine(record.getData());
		if (parser != null) {
			record.setSortValue(getSortValue(parser, record.getData()));
			if (parser.allowsChildRecords()) {
				ImportRecord line;
				while ((line = reader.next()) != null && parser.isChildRecordLine(line.getData())) {
					record.addChildRecord(line);
				}
				pendingLine = line;
			}
		}
		return record;
	}

	/**
	 * {@inheritDoc}
	 * Decided once by reading the file: true if any record has a sort value.
	 */
	@Override
	public boolean isSorted() {
		if (sorted == null) {
			boolean found = false;
			try (LineReader in = new LineReader()) {
				ImportRecord line;
				while (!found && (line = in.next()) != null) {
					ImportParser<T> parser = parserFactory.getParserForLine(line.getData());
					found = parser != null && getSortValue(parser, line.getData()) != null;
				}
			}
			sorted = Boolean.valueOf(found);
		}
		return sorted.booleanValue();
	}

	@Override
	public void endSession(long sessionId) {
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}

	private String getSortValue(ImportParser<T> parser, String line) {
		try {
			return parser.getSortValue(line);
		} catch (RuntimeException e) {
			LOGGER.debug("no sort value for line {}", line, e);
			return null;
		}
	}

	/**
	 * Reads the data lines of the file with their row numbers, skipping the first line
	 * if asked, blank lines and comment lines.
	 */
	private final class LineReader implements Closeable {

		private final BufferedReader in;
		private int rowNo;

		LineReader() {
			try {
				in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		/** Returns the next data line as a record, or null at the end of the file. */
		ImportRecord next() {
			try {
				String line;
				while ((line = in.readLine()) != null) {
					rowNo++;
					if (rowNo == 1) {
						line = StringUtils.removeStart(line, BYTE_ORDER_MARK);
						if (ignoreFirstLine) {
							continue;
						}
					}
					String trimmed = line.trim();
					if (trimmed.length() > 0 && (commentChar == 0 || trimmed.charAt(0) != commentChar)) {
						return new ImportRecord(rowNo, line);
					}
				}
				return null;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public void close() {
			try {
				in.close();
			} catch (IOException e) {
				LOGGER.warn("cannot close {}", file, e);
			}
		}
	}
}

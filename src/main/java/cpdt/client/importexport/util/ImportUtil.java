package cpdt.client.importexport.util;

import cpdt.client.importexport.ImportableRecord;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for the error files of imports.
 */
public final class ImportUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(ImportUtil.class);

	private ImportUtil() {
	}

	/**
	 * Returns the error file of an import file: beside it, named NAME_errors.EXT for NAME.EXT.
	 */
	public static File createErrorFile(File importFile) {
		String name = importFile.getName();
		int dot = name.lastIndexOf('.');
		String errorName = dot < 0 ? name + "_errors" : name.substring(0, dot) + "_errors" + name.substring(dot);
		return new File(importFile.getAbsoluteFile().getParentFile(), errorName);
	}

	/**
	 * Appends the records to the file (UTF-8): for each, its messages, one a line, then its raw data.
	 *
	 * @return true if they were written.
	 */
	public static <E> boolean writeImportErrorsToFile(File errorFile, List<ImportableRecord<E>> records) {
		try (Writer out = Files.newBufferedWriter(errorFile.toPath(), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
			for (ImportableRecord<E> record : records) {
				for (String message : record.getMessages()) {
					out.write(message);
					out.write(System.lineSeparator());
				}
				out.write(record.getRawData());
				out.write(System.lineSeparator());
			}
			return true;
		} catch (IOException e) {
			LOGGER.error("cannot write import errors to {}", errorFile, e);
			return false;
		}
	}
}

package cpdt.client.import2.impl;

import cpdt.client.importexport.util.ImportUtil;
import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the rejected records of an import to the error file beside the import file
 * (UTF-8, started afresh at the first error): each rejected line, then its errors as
 * lines "# row N: message"; child lines follow their parent the same way.
 */
public class FileBasedImportErrorHandlerImpl implements ImportErrorHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(FileBasedImportErrorHandlerImpl.class);

	private final File errorFile;
	private BufferedWriter writer;
	private int errorCount;

	/**
	 * @param importFile the import file; the error file is named after it.
	 */
	public FileBasedImportErrorHandlerImpl(File importFile) {
		this.errorFile = ImportUtil.createErrorFile(importFile);
	}

	@Override
	public synchronized void handleError(ImportRecord importRecord) {
		errorCount++;
		try {
			if (writer == null) {
				writer = Files.newBufferedWriter(errorFile.toPath(), StandardCharsets.UTF_8);
			}
			write(importRecord);
			for (Iterator<ImportRecord> it = importRecord.getChildRecords(); it.hasNext();) {
				write(it.next());
			}
			writer.flush();
		} catch (IOException e) {
			LOGGER.error("cannot write row {} to {}", importRecord.getRowNo(), errorFile, e);
		}
	}

	@Override
	public synchronized void close() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				LOGGER.error("cannot close {}", errorFile, e);
			}
		}
	}

	@Override
	public synchronized int getErrorCount() {
		return errorCount;
	}

	/** Returns the error file, or null while no record was rejected. */
	@Override
	public synchronized File getErrorFile() {
		return writer == null ? null : errorFile;
	}

	private void write(ImportRecord importRecord) throws IOException {
		writer.write(importRecord.getData());
		writer.newLine();
		for (String error : importRecord.getErrors()) {
			writer.write("# row " + importRecord.getRowNo() + ": " + error);
			writer.newLine();
		}
	}
}

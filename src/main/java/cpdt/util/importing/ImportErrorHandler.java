package cpdt.util.importing;

import java.io.File;

/**
 * Receives the rejected records of an import.
 */
public interface ImportErrorHandler {

	/** Records a rejected record with its errors. */
	void handleError(ImportRecord importRecord);

	/** Releases the handler's resources; no more errors follow. */
	void close();

	/** Returns the number of rejected records. */
	int getErrorCount();

	/** Returns the file the rejected records were written to, or null if there is none. */
	File getErrorFile();
}

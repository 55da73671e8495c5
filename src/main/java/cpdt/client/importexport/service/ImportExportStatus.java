package cpdt.client.importexport.service;

/**
 * Outcome of an import or export task.
 */
public enum ImportExportStatus {
	/** At least one record went through. */
	SUCCESSFUL,
	/** No record went through. */
	UNSUCCESSFUL
}

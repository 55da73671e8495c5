package cpdt.domain.dr;

/**
 * What a bulk operation does with the delivery requests it creates.
 */
public enum BulkOperationSaveOption {
	/** Save only. */
	SAVE,
	/** Save, then print the labels. */
	SAVE_AND_PRINT
}

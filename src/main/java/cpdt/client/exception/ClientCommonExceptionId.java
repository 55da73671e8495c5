package cpdt.client.exception;

import cpdt.util.MessageIdentifier;

/**
 * Identifiers of client-side errors; their texts are in messages.properties under the constant's name.
 */
public enum ClientCommonExceptionId implements MessageIdentifier {
	/** No local item key is left and the server cannot be reached or gives none. */
	BARCODE_RESERVE_EXHAUSTED,
	/** The printer {0} is not configured or not found. */
	PRINTER_CONFIG_ERROR,
	/** The delivery request is not in a state that can be printed. */
	DELIVERY_REQUEST_PRINT_INVALID_STATE;

	/**
	 * The message id is the constant's name, so renaming a constant breaks its lookup in
	 * messages.properties.
	 */
	@Override
	public String getMessageId() {
		return name();
	}
}

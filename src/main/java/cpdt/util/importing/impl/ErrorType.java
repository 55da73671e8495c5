package cpdt.util.importing.impl;

import cpdt.util.importing.ImportMessageId;

/**
 * Generic categories of field errors in CSV records.
 */
public enum ErrorType {
	/** The value is not of the field's type. */
	WrongDataType(ImportMessageId.CSV0003),
	/** The value is outside the field's allowed values. */
	OutOfRange(ImportMessageId.CSV0004);

	private final ImportMessageId messageId;

	private ErrorType(ImportMessageId messageId) {
		this.messageId = messageId;
	}

	/** Returns the message (with the field number as parameter) of this error type. */
	ImportMessageId getMessageId() {
		return messageId;
	}
}

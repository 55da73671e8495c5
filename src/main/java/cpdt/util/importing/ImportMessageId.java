package cpdt.util.importing;

import cpdt.util.MessageIdentifier;

/**
 * Identifiers of the generic import messages; their texts are in messages.properties under the constant's name.
 */
public enum ImportMessageId implements MessageIdentifier {
	/** A child (goods) record of row {0} has errors. */
	CSV0001,
	/** Row {0} could not be imported. */
	CSV0002,
	/** Field {0} has a value of the wrong type. */
	CSV0003,
	/** Field {0} has a value out of range. */
	CSV0004,
	/** Field {0}: {1} (a message about one field). */
	CSV0005,
	/** Record {0} could not be saved. */
	CSV0006,
	/** Record {0} could not be read: {1} */
	CSV0007;

	@Override
	public String getMessageId() {
		return name();
	}
}

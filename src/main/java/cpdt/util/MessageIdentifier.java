package cpdt.util;

/**
 * Identifier of a localisable message; its text is found in the messages bundle under the message id.
 */
public interface MessageIdentifier {

	/**
	 * @return the message id, the key of the text in messages.properties.
	 */
	String getMessageId();
}

package cpdt.client.exception;

import cpdt.util.MessageIdentifier;
import cpdt.util.importing.ImportMessageBundle;

/**
 * Client-side application error carrying a message identifier; its message is the
 * identifier's text formatted with the parameters.
 */
public class ClientCommonException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String messageId;

	/**
	 * @param id the message of the error.
	 * @param params the parameters of the message text.
	 */
	public ClientCommonException(MessageIdentifier id, Object... params) {
		super(ImportMessageBundle.getCustomMessage(id, null, params));
		this.messageId = id.getMessageId();
	}

	/** Returns the identifier of the error's message. */
	public String getMessageId() {
		return messageId;
	}
}

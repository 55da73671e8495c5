package cpdt.domain.common;

import cpdt.util.MessageIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Message the server attached to a delivery request, e.g. why it was rejected.
 */
public class Message implements MessageIdentifier {

	private String messageId;

	private List<String> messageParameters;

	public String getMessageId() {
		return messageId;
	}

	/**
	 * @return the parameters of the message text; never null.
	 */
	public List<String> getMessageParameters() {
		return messageParameters == null ? new ArrayList<String>() : messageParameters;
	}
}

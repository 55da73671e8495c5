package cpdt.util.importing;

import cpdt.util.MessageIdentifier;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats the texts of message identifiers from the "messages" bundle (messages.properties).
 * Texts with parameters are java.text.MessageFormat patterns.
 */
public final class ImportMessageBundle {

	private static final String BUNDLE_NAME = "messages";

	private ImportMessageBundle() {
	}

	/**
	 * Returns the text of an import message.
	 */
	public static String getMessage(ImportMessageId id, Object... params) {
		return format(id.getMessageId(), params);
	}

	/**
	 * Returns the text of any message, prefixed with the field it is about.
	 *
	 * @param fieldId the field the message is about, or null.
	 */
	public static String getCustomMessage(MessageIdentifier id, String fieldId, Object... params) {
		String text = format(id.getMessageId(), params);
		if (fieldId == null) {
			return text;
		}
		return getMessage(ImportMessageId.CSV0005, fieldId, text);
	}

	/**
	 * Formats the text under the key; a key without text gives the key and its parameters.
	 */
	private static String format(String key, Object... params) {
		boolean noParams = params == null || params.length == 0;
		String text;
		try {
			text = ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (MissingResourceException e) {
			return noParams ? key : key + " " + Arrays.asList(params);
		}
		return noParams ? text : MessageFormat.format(text, params);
	}
}

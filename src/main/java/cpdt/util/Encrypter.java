package cpdt.util;

/**
 * Symmetric encryption of texts.
 */
public interface Encrypter {

	/**
	 * @param plain a text.
	 * @return the encrypted text.
	 */
	String encrypt(String plain);

	/**
	 * @param encrypted a text returned by {@link #encrypt(String)} with the same key.
	 * @return the plain text.
	 */
	String decrypt(String encrypted);
}

package cpdt.util;

/**
 * Decrypts texts encrypted with a symmetric key.
 */
public interface Encrypter {

	/**
	 * @param encrypted an encrypted text.
	 * @return the plain text.
	 */
	String decrypt(String encrypted);
}

package cpdt.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encrypter (AES/CBC/PKCS5Padding, 128-bit key from the SHA-256 of the init value).
 * The encrypted text is the Base64 of a random 16-byte IV followed by the cipher text.
 */
public class AesEncrypter implements Encrypter {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int BLOCK = 16;

	private final SecretKeySpec key;

	private final SecureRandom random = new SecureRandom();

	/**
	 * @param initValue the secret the key is derived from.
	 */
	public AesEncrypter(String initValue) {
		if (initValue == null || initValue.length() == 0) {
			throw new IllegalArgumentException("encryption init value must be set");
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(initValue.getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(Arrays.copyOf(digest, BLOCK), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}

	/**
	 * @param plain a text.
	 * @return the encrypted text (used by the server stand-in).
	 */
	public String encrypt(String plain) {
		byte[] iv = new byte[BLOCK];
		random.nextBytes(iv);
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, BLOCK + encrypted.length);
			System.arraycopy(encrypted, 0, out, BLOCK, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("cannot encrypt", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String decrypt(String encrypted) {
		byte[] in = Base64.getDecoder().decode(encrypted);
		if (in.length <= BLOCK) {
			throw new IllegalArgumentException("not an encrypted text");
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, BLOCK));
			return new String(cipher.doFinal(in, BLOCK, in.length - BLOCK), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("cannot decrypt: wrong key or damaged text", e);
		}
	}
}

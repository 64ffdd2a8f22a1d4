/*
 * Singleton that encrypts a string into Base64 text with a fixed DES key and decrypts that text
 * back. The instance is created when the class loads, so a CryptoException from the constructor
 * makes class initialization fail. encrypt and decrypt re-initialize the one shared Cipher before
 * each use. Both directions use the platform default charset for the text, so a round trip keeps
 * the text intact only under the same default.
 */
package com.velbelix.licenseclient.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class SymmetricEncryptionHelper {

	private static final Logger log = Logger.getLogger(SymmetricEncryptionHelper.class);
	private static SymmetricEncryptionHelper instance = new SymmetricEncryptionHelper();

	private String algorithm = "DES";
	/**
	 * Its bytes in the platform default charset become the raw DES key.
	 */
	private String key = "CHANGEME";
	private Cipher cipher;
	private Key secretKey;

	private SymmetricEncryptionHelper() {
		try {
			cipher = Cipher.getInstance(algorithm);
			secretKey = new SecretKeySpec(key.getBytes(), algorithm);
		} catch (Exception ex) {
			log.warn("Cannot instanciate Cipher", ex);
			throw new CryptoException("Cannot instanciate Cipher", ex);
		}
	}

	public static SymmetricEncryptionHelper getInstance() {
		return instance;
	}

	/**
	 * Plain "DES" uses the provider's default mode and padding, so decrypt must build its cipher
	 * from the same algorithm string. A null text fails inside the try block and is rethrown as
	 * CryptoException.
	 */
	public String encrypt(String text) {
		try {
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] encrypted = cipher.doFinal(text.getBytes());
			return new String(new Base64().encode(encrypted));
		} catch (Exception ex) {
			log.warn("Cannot encrypt string", ex);
			throw new CryptoException("Cannot encrypt string", ex);
		}
	}

	/**
	 * Reverses encrypt: it Base64-decodes the text, then decrypts. Text that was not produced by
	 * encrypt with this key usually fails the padding check and becomes a CryptoException.
	 */
	public String decrypt(String text) {
		try {
			byte[] decoded = new Base64().decode(text.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(decoded));
		} catch (Exception ex) {
			log.warn("Cannot decrypt string", ex);
			throw new CryptoException("Cannot decrypt string", ex);
		}
	}

	/**
	 * decrypt wraps every failure in CryptoException, so catching that type alone turns null,
	 * corrupt or foreign input into an empty string.
	 */
	public String decryptOrEmptyString(String text) {
		try {
			String decrypted = decrypt(text);
			return decrypted;
		} catch (CryptoException ex) {
			return "";
		}
	}
}

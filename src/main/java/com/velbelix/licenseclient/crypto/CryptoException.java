/*
 * Unchecked exception that SymmetricEncryptionHelper throws, carrying a message and the underlying
 * cause.
 */
package com.velbelix.licenseclient.crypto;

public class CryptoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message, Throwable throwable) {
		super(message, throwable);
	}

}

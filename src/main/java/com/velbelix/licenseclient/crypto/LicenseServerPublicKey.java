/*
 * Holds a fixed RSA public key and uses it to check SHA1withRSA signatures. getPublicKey rebuilds
 * the key from its modulus and exponent on every call, and verifySignature calls it each time.
 * Neither method throws: failures are logged, and they return null or false instead.
 */
package com.velbelix.licenseclient.crypto;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

import org.apache.log4j.Logger;

public class LicenseServerPublicKey {

	private static final Logger log = Logger.getLogger(LicenseServerPublicKey.class);
	/**
	 * The modulus and exponent together define the key. Changing either one makes signatures from
	 * the matching private key fail to verify.
	 */
	private static final BigInteger MODULUS = new BigInteger(
			"101875534248443562302851819607475746990069039723572411481829363612504787159168247535942980983773020543593059731972674904712041324594211893256633401838856621377305352551114536848817130335177723191912392132050857539917021951988592498835205258811499609982587040904119219806739267723980011387352688713676462159179");
	private static final BigInteger PUBLIC_EXPONENT = new BigInteger("65537");

	public static PublicKey getPublicKey() {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(new RSAPublicKeySpec(MODULUS,
					PUBLIC_EXPONENT));
			return publicKey;
		} catch (Exception e) {
			log.warn("Could not create public key: " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Returns true only if the signature matches dataToCheck under the fixed key. A null key from
	 * getPublicKey, unusable signature bytes or a missing algorithm all reach the catch block and
	 * return false. Callers therefore cannot tell a bad signature apart from a setup failure.
	 */
	public static boolean verifySignature(byte[] signature, byte[] dataToCheck) {
		try {
			Signature verifySignature = Signature.getInstance("SHA1withRSA");
			verifySignature.initVerify(getPublicKey());
			verifySignature.update(dataToCheck);
			return verifySignature.verify(signature);
		} catch (Exception e) {
			log.warn("Could not create verify signature: " + e.getMessage(), e);
			return false;
		}
	}
}

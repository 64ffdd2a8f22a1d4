/*
 * Holds an activation key read from XML and checks it. unmarshalXML turns a string into an
 * instance, isUnmarshaledCorrectly tests for the required content, and verifySignature checks the
 * stored signature against the key's own XML. Verification marshals this object again through p.a
 * and cuts the signature out of that text. It then passes the rest through p.a again and hands the
 * Base64-decoded signature, plus the text's bytes, to a.a.
 */
package com.velbelix.a;

import com.velbelix.a.b.a;
import com.velbelix.a.d.JBaseDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.codec.binary.Base64;

/**
 * JAXB root element for an activation key.
 * 
 */
@XmlRootElement
@XmlType(propOrder = { "productName", "orderDate", "activationDate", "registrationKeyUuid", "releaseVersion", "expirationDate", "macAddresses", "signature" })
public class ActivationKey {

	@XmlElement
	private final String productName;
	@XmlElement
	@XmlJavaTypeAdapter(q.class)
	private final Date orderDate;
	@XmlElement
	@XmlJavaTypeAdapter(q.class)
	private final Date activationDate;
	@XmlElement
	private final String registrationKeyUuid;
	@XmlElement
	private final String releaseVersion;
	@XmlElement
	@XmlJavaTypeAdapter(q.class)
	private final Date expirationDate;
	@XmlElementWrapper(name = "macAddresses")
	@XmlElement(name = "macAddressInformation")
	private final List<MacAddressInformation> macAddresses;
	@XmlElement
	private final String signature;
	// Built once by the static block through decode. Entries 0 and 1 are charset names for
	// getBytes, and entries 2 to 4 are used in the text replacement during verification.
	private static final String[] STRINGS;

	// JAXB needs this constructor. Its defaults (empty product name, empty list, epoch expiration)
	// make isUnmarshaledCorrectly return false.
	@SuppressWarnings("unused")
	private ActivationKey() {
		productName = "";
		orderDate = new Date(0);
		activationDate = new Date(0);
		registrationKeyUuid = "";
		releaseVersion = "";
		expirationDate = new Date(0);
		macAddresses = new ArrayList<MacAddressInformation>();
		signature = "";
	}

	protected ActivationKey(String productName, Date orderDate, Date activationDate, String registrationKeyUuid, String releaseVersion, Date expirationDate, List<MacAddressInformation> macAddresses, String signature) {
		// Reads p.b and writes back p.b + 1 only when JBaseDialog.b_2 is true; otherwise p.b is
		// left unchanged.
		int counter = p.b;
		this.productName = productName;
		this.orderDate = orderDate;
		this.activationDate = activationDate;
		this.registrationKeyUuid = registrationKeyUuid;
		this.releaseVersion = releaseVersion;
		this.expirationDate = expirationDate;
		this.macAddresses = macAddresses;
		this.signature = signature;
		if (JBaseDialog.b_2) {
			counter++;
			p.b = counter;
		}
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public Date getActivationDate() {
		return activationDate;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	// Returns the stored list itself, not a copy.
	public List<MacAddressInformation> getMacAddresses() {
		return macAddresses;
	}

	public String getRegistrationKeyUuid() {
		return registrationKeyUuid;
	}

	public Set<String> getHumanReadableMacAddresses() {
		return k.a(macAddresses);
	}

	public String getProductName() {
		return productName;
	}

	public String getSignature() {
		return signature;
	}

	// All three tests must pass: a non-empty product name, at least one MAC address, and an
	// expiration strictly after the epoch. A null productName, list or expirationDate makes this
	// throw NullPointerException instead of returning false.
	public boolean isUnmarshaledCorrectly() {
		boolean returnValue = true;
		returnValue = returnValue && !ActivationKey.this.productName.equals("");
		returnValue = returnValue && ActivationKey.this.macAddresses.size() > 0;
		returnValue = returnValue && ActivationKey.this.expirationDate.after(new Date(0));
		return returnValue;
	}

	public boolean verifySignature() {
		// The marshalled text depends on every field and on propOrder, so changing either changes
		// keyData.
		String marshalledKey = p.a(ActivationKey.class, this);
		// The substring STRINGS[2] + signature + STRINGS[4] is replaced by STRINGS[3], so the
		// checked text leaves out the signature value itself.
		String keyData = p.a(marshalledKey.replace(STRINGS[2] + signature + STRINGS[4], STRINGS[3]));
		return verifySignatureInternal(signature, keyData);
	}

	// Never returns null. Null input, empty input and a null result from p.a all give a default
	// instance that fails isUnmarshaledCorrectly.
	public static ActivationKey unmarshalXML(String xmlKey) {
		ActivationKey returnValue = null;
		if (xmlKey != null && !xmlKey.isEmpty()) {
			returnValue = p.a(ActivationKey.class, xmlKey);
			if (returnValue == null) {
				returnValue = new ActivationKey();
			}
		} else {
			returnValue = new ActivationKey();
		}
		return returnValue;
	}

	// An unsupported charset name yields an empty array instead of an exception.
	static byte[] getBase64DecodedSignature(String encodedSignature) {
		try {
			return Base64.decodeBase64(encodedSignature.getBytes(STRINGS[1]));
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	// Returns false if STRINGS[0] is not a supported charset; otherwise returns the result of a.a.
	static boolean verifySignatureInternal(String signature, String keyData) {
		try {
			return a.a(getBase64DecodedSignature(signature), keyData.getBytes(STRINGS[0]));
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	// Reverses the XOR obfuscation of a string constant.
	private static String decode(String encoded) {
		// Each char is XORed with one of five keys chosen by its index mod 5. For example, index 7
		// gives 7 % 5 = 2 and so uses key 54. The result is interned.
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 31;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	static {
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}
}

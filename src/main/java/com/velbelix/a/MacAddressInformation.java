/*
 * Wraps a MAC address as raw bytes plus a text form. The text form is built once in the
 * constructor by formatting each byte with macAddressFormat and joining the pieces with no
 * separator. Only the text form carries @XmlElement.
 */
package com.velbelix.a;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

@XmlType
public class MacAddressInformation {

	private final byte[] macAddress;
	@XmlElement
	private final String macAddressHumanReadable;

	@SuppressWarnings("unused")
	private MacAddressInformation() {
		// The one-byte array is what getMacAddress returns for an instance JAXB creates.
		macAddress = new byte[] { 0 };
		macAddressHumanReadable = "";
	}

	public MacAddressInformation(byte[] macAddress) {
		this.macAddress = macAddress;
		macAddressHumanReadable = createMacAddressHumanReadable(macAddress);
	}

	public byte[] getMacAddress() {
		return macAddress;
	}

	/**
	 * A six-byte address gives six formatted pieces joined into one string, and an empty array
	 * gives an empty string. Calling this does not change the stored text.
	 */
	public String createMacAddressHumanReadable(byte[] macAddressArray) {
		String[] macAddressStrings = new String[macAddressArray.length];
		for (int i = 0; i < macAddressArray.length; i++) {
			macAddressStrings[i] = String.format(MacAddressInformation.macAddressFormat, macAddressArray[i]);
		}
		return StringUtils.join(macAddressStrings, "");
	}

	public String getMacAddressHumanReadable() {
		return macAddressHumanReadable;
	}

	@Override
	public String toString() {
		return macAddressHumanReadable;
	}

	/**
	 * Set in the static block before any instance is created, even though it is declared after the
	 * methods.
	 */
	private static final String macAddressFormat;

	// Reverses the XOR obfuscation of a string constant.
	private static String decode(String encoded) {
		// XORs each char with a key chosen by its index mod 5; for example, index 6 uses key 6.
		// The result is interned.
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	static {
		macAddressFormat = decode("");
	}
}

/*
 * Holds HTTP proxy settings as a mutable JAXB bean: host, port, authentication scheme,
 * credentials, host and domain. The setters for user, password, host and domain compare the
 * current authentication scheme with STRINGS entries. They throw IllegalStateException when a
 * non-null value does not fit that scheme. setAuthenticationScheme should therefore be called
 * before those setters.
 */
package com.velbelix.a;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB root element holding the HTTP proxy settings.
 */
@XmlRootElement
public class HttpProxy {

	public static final String AUTH_SCHEME_NONE;
	public static final String AUTH_SCHEME_BASIC;
	public static final String AUTH_SCHEME_NTLM;
	/**
	 * Filled in the static block, which runs before any instance exists, so the field defaults for
	 * proxyHost and authenticationScheme can read entries 9 and 8.
	 */
	private static final String[] STRINGS;
	@XmlElement
	private String proxyHost = STRINGS[9];
	@XmlElement
	private int proxyPort = 80;
	@XmlElement
	private String authenticationScheme = STRINGS[8];
	@XmlElement
	private String proxyUser = "";
	@XmlElement
	private String proxyPassword = "";
	@XmlElement
	private String host;
	@XmlElement
	private String domain;

	// Reverses the XOR obfuscation of a string constant.
	private static String decode(String encoded) {
		// XORs each char with a key chosen by its index mod 5; for example, index 3 uses key 113.
		// The result is interned.
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	static {
		// The three public scheme constants are built the same way as STRINGS.
		AUTH_SCHEME_BASIC = decode("");
		AUTH_SCHEME_NONE = decode("");
		AUTH_SCHEME_NTLM = decode("");
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("") };
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String host) {
		proxyHost = host;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyUser(String user) {
		// Only a non-null user is checked, so passing null always succeeds and clears the field;
		// setProxyPassword follows the same rule.
		if (user != null && authenticationScheme.equals(STRINGS[6])) {
			throw new IllegalStateException(STRINGS[7]);
		}
		proxyUser = user;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String password) {
		if (password != null && authenticationScheme.equals(STRINGS[1])) {
			throw new IllegalStateException(STRINGS[0]);
		}
		proxyPassword = password;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int port) {
		proxyPort = port;
	}

	public String getAuthenticationScheme() {
		return authenticationScheme;
	}

	public void setAuthenticationScheme(String scheme) {
		// No validation here, and values already set for user, password, host or domain are not
		// checked again when the scheme changes.
		authenticationScheme = scheme;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		// Unlike the user and password checks, which reject a value when the scheme matches, host
		// and domain are rejected unless the scheme matches.
		if (host != null && !authenticationScheme.equals(STRINGS[4])) {
			throw new IllegalStateException(STRINGS[5]);
		}
		this.host = host;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		if (domain != null && !authenticationScheme.equals(STRINGS[3])) {
			throw new IllegalStateException(STRINGS[2]);
		}
		this.domain = domain;
	}

}

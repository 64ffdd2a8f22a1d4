/*
 * Immutable pair of an HTTP status code and the response body text, exposed as public final
 * fields.
 */
package com.velbelix.licenseclient;

public class SimpleLicenseServerResponse {
	public final int statusCode;
	public final String content;
	
	public SimpleLicenseServerResponse (int statusCode, String content) {
		this.statusCode = statusCode;
		this.content = content;
	}
}

package com.dynatrace.diagnostics.util.uri;

import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding of URI parts (RFC 3986, characters as UTF-8).
 */
public final class UriUtils {

	private static final String UNRESERVED = "-._~";
	private static final String PATH_SEGMENT_ALLOWED = UNRESERVED + "!$&'()*+,;=:@";
	/**
	 * '&', '=' and '+' are left out, so they are quoted inside names and values and the separators
	 * stay unambiguous.
	 */
	private static final String QUERY_ELEMENT_ALLOWED = UNRESERVED + "!$'()*,;:@/?";

	private UriUtils() {
	}

	/**
	 * @return the path segment with every character quoted that may not stand in one as is (e.g. '/' and ' ')
	 */
	public static String encodePathSegment(String segment) {
		return encode(segment, PATH_SEGMENT_ALLOWED);
	}

	/**
	 * Appends <code>name=value</code> to a query, both quoted, separated by '&amp;' from what the query holds.
	 */
	public static void addQueryElement(StringBuilder query, String name, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(encode(name, QUERY_ELEMENT_ALLOWED)).append('=').append(encode(value, QUERY_ELEMENT_ALLOWED));
	}

	private static String encode(String s, String allowed) {
		StringBuilder sb = new StringBuilder(s.length());
		// Works on UTF-8 bytes. A byte of 128 or more is never allowed, so "ä" becomes %C3%A4.
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xFF);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || allowed.indexOf(c) >= 0) {
				sb.append(c);
			} else {
				// Hex digits are upper case, e.g. a space gives %20.
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
			}
		}
		return sb.toString();
	}
}

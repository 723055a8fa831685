package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * A token of a text with its start and end position in that text.
 */
public class MetadataStringToken {

	private final String token;
	private final int start;
	private final int end;

	/**
	 * Positions are stored as given and never checked against the token or each other.
	 */
	public MetadataStringToken(String token, int start, int end) {
		this.token = token;
		this.start = start;
		this.end = end;
	}

	public String getToken() {
		return token;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}

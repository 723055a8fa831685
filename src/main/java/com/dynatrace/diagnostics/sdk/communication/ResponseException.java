/*
 * Communication error for a response whose status byte is not OK. The message carries the numeric
 * code and a readable name.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.communication.tcp.exception.CommunicationException;

public class ResponseException extends CommunicationException {
	private static final long serialVersionUID = 1L;
	
	private final byte responseCode;
	
	public ResponseException(byte responseCode) {
		super("Reponse failed with responsecode " + responseCode + ": " + getResponseCodeText(responseCode));
		this.responseCode = responseCode;
	}

	public byte getResponseCode() {
		return responseCode;
	}
	
	/**
	 * Maps the ResponseWriter status constants to text; any other byte, e.g. 7, yields Unknown.
	 */
	private static final String getResponseCodeText(byte responseCode) {
		switch (responseCode) {
		case ResponseWriter.OK:
			return "OK";
		case ResponseWriter.INVALID_SESSION:
			return "Invalid Session";
		case ResponseWriter.NO_REQUEST_HANDLER:
			return "No Request Handler";
		default:
			return "Unknown";
		}
	}
}

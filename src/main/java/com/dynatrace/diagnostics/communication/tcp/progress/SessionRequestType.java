package com.dynatrace.diagnostics.communication.tcp.progress;

/**
 * CUSTOM requests get one answer; LONGTERM requests get progress frames until their final answer.
 */
public enum SessionRequestType {
	/**
	 * Written as its ordinal in the request header, so the order of the constants must not change.
	 */
	CUSTOM, LONGTERM
}

package com.dynatrace.diagnostics.sdk.communication;

/**
 * Per-session state shared between handler calls; free releases it when the session ends.
 */
public interface SessionRequestHandlerContext {
	/**
	 * release session resources
	 */
	void free();
}

/*
 * Session context that holds no resources, so freeing does nothing.
 */
package com.dynatrace.diagnostics.sdk.communication;

public class VoidContext implements SessionRequestHandlerContext {
	@Override
	public void free() {
	}
}

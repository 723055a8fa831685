/*
 * Declares a single check, assertUiThread; IdleUiThreadChecker implements it as a no-op.
 */
package com.dynatrace.diagnostics.sdk.resources;

public interface UiThreadChecker {

	public void assertUiThread();
	
}

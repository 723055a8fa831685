/*
 * No-op UiThreadChecker: assertUiThread accepts calls from any thread without checking.
 */
package com.dynatrace.diagnostics.sdk.resources;

public class IdleUiThreadChecker implements UiThreadChecker{

	@Override
	public void assertUiThread() {
		// do nothing
	}
	
}

/*
 * A single cleanup hook whose dispose call may throw any exception.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

public interface Disposable {
	public void dispose() throws Exception;
}

/*
 * Duration in milliseconds; isSet reports whether a value is available.
 */
package com.dynatrace.diagnostics.pdk;

public interface Duration {
	
	long getDurationInMs();
	boolean isSet();
}

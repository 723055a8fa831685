/*
 * Point in time in milliseconds; isSet reports whether it is available.
 */
package com.dynatrace.diagnostics.pdk;

public interface Timestamp {

	long getTimestampInMs();
	boolean isSet();
}

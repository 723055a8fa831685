/*
 * Double measurement value; isSet reports whether a value is present.
 */
package com.dynatrace.diagnostics.pdk;

public interface Value {
	
	double getValue();
	
	boolean isSet();
}

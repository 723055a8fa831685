package com.dynatrace.diagnostics.sdk.io;

/**
 * A value that is stored as one bit of an int bitmask.
 */
public interface IntBitmaskProviding {

	/**
	 * @return the number of the bit (0..31) that stands for this value
	 */
	int getBitNo();
}

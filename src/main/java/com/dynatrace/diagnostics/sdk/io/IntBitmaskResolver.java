package com.dynatrace.diagnostics.sdk.io;

/**
 * Maps a bit number of an int bitmask back to its value (see {@link IntBitmaskProviding}).
 *
 * @param <E> the value type
 */
public interface IntBitmaskResolver<E extends IntBitmaskProviding> {

	/**
	 * @param bitNo the number of the bit
	 * @return the value that the bit stands for
	 */
	E resolve(int bitNo);
}

package com.dynatrace.diagnostics.util;

/**
 * Units of data sizes (binary: 1 kilobyte = 1024 bytes).
 */
public enum ByteUnit {

	KILOBYTES(1L << 10),
	GIGABYTES(1L << 30);

	private final long bytes;

	private ByteUnit(long bytes) {
		this.bytes = bytes;
	}

	/**
	 * @return the number of bytes in <code>amount</code> of this unit
	 */
	public long toBytes(long amount) {
		// Unchecked multiplication: GIGABYTES.toBytes(3) is 3221225472; from 2^33 gigabytes on,
		// the long overflows.
		return amount * bytes;
	}
}

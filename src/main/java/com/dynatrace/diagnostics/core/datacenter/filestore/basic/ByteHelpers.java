package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

public final class ByteHelpers {

	private ByteHelpers() {
		// no ctor for constants and helper functions
	}
	
	/**
	 * Packs at most 8 ASCII characters into a long, the first character in the lowest byte.
	 */
	public static long stringSignatureToLong(String str) {
		return bytesToLong(getAsciiBytes(str));
	}
	
	/**
	 * Returns null if encoding fails, so bytesToLong would then throw.
	 */
	public static byte[] getAsciiBytes(String str) {
		byte[] bytes = null;
		try {
			bytes = str.getBytes("ASCII");
		} catch (Exception e) {
		}
		return bytes;
	}
	
	public static long bytesToLong(byte[] bytes) {
		assert bytes.length <= 8;
		long l = 0;
		for (int i=0; i<bytes.length; ++i) {
			// The byte is masked to its unsigned value and shifted as a long, so every shift
			// from 0 to 56 lands as intended.
			l |= ((long) (bytes[i] & 0xFF) << (i*8));
		}
		return l;
	}

}

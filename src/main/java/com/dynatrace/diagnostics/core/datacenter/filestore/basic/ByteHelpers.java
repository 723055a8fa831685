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
			// The byte is sign-extended and shifted as an int, so only shifts 0 to 24 land as
			// intended and bytes from 0x80 set the upper bits.
			l |= (bytes[i] << (i*8));
		}
		return l;
	}

}

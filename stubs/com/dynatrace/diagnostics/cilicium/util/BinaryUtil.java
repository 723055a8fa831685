// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.util;

/**
 * Byte helpers.
 */
public final class BinaryUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private BinaryUtil() {
	}

	/**
	 * @return two lower case hex digits per byte, "null" for null
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		if (bytes == null) {
			return "null";
		}
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			chars[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
			chars[2 * i + 1] = HEX[bytes[i] & 0xF];
		}
		return new String(chars);
	}
}

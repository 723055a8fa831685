package com.dynatrace.diagnostics.util.compatible;

/**
 * String helpers.
 */
public final class Strings {

	private Strings() {
	}

	/**
	 * Packs four ASCII characters into an int, the first one in the highest byte (e.g. for magic numbers of
	 * files).
	 *
	 * @param s a string of four ASCII characters
	 * @return the int
	 * @throws IllegalArgumentException if the string is not four characters long
	 */
	public static int asciiToInt(String s) {
		if (s.length() != 4) {
			throw new IllegalArgumentException("four characters expected: " + s);
		}
		int v = 0;
		for (int i = 0; i < 4; i++) {
			// & 0xFF keeps only the low byte of each char, e.g. "ABCD" gives 0x41424344.
			v = (v << 8) | (s.charAt(i) & 0xFF);
		}
		return v;
	}

	/**
	 * @return the four characters packed into the int (the reverse of {@link #asciiToInt(String)})
	 */
	public static String intToAscii(int v) {
		char[] chars = new char[4];
		// The last character comes from the lowest byte, so 0x41424344 gives "ABCD" again.
		for (int i = 3; i >= 0; i--) {
			chars[i] = (char) (v & 0xFF);
			v >>>= 8;
		}
		return new String(chars);
	}
}

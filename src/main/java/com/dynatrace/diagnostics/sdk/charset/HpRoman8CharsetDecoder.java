/*
 * Turns HP Roman-8 bytes into chars one byte at a time, with no state carried between calls. No
 * input is malformed, since every byte value from 0 to 255 maps to exactly one char. The inherited
 * CharsetDecoder machinery supplies the buffers to decodeLoop and reacts to the result it returns.
 */
package com.dynatrace.diagnostics.sdk.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Decodes HP Roman-8: bytes 0..126 are ASCII, 127 is U+2592 and bytes 128..255 are looked up in
 * {@link #HIGH_CHARS}.
 */
class HpRoman8CharsetDecoder extends CharsetDecoder {

	/** The chars of bytes 128..255 (C1 controls, then the HP Roman-8 letters and signs). */
	static final char[] HIGH_CHARS = {
		'\u0080', '\u0081', '\u0082', '\u0083', '\u0084', '\u0085', '\u0086', '\u0087',
		'\u0088', '\u0089', '\u008A', '\u008B', '\u008C', '\u008D', '\u008E', '\u008F',
		'\u0090', '\u0091', '\u0092', '\u0093', '\u0094', '\u0095', '\u0096', '\u0097',
		'\u0098', '\u0099', '\u009A', '\u009B', '\u009C', '\u009D', '\u009E', '\u009F',
		'\u00A0', '\u00C0', '\u00C2', '\u00C8', '\u00CA', '\u00CB', '\u00CE', '\u00CF',
		'\u00B4', '\u02CB', '\u02C6', '\u00A8', '\u02DC', '\u00D9', '\u00DB', '\u20A4',
		'\u00AF', '\u00DD', '\u00FD', '\u00B0', '\u00C7', '\u00E7', '\u00D1', '\u00F1',
		'\u00A1', '\u00BF', '\u00A4', '\u00A3', '\u00A5', '\u00A7', '\u0192', '\u00A2',
		'\u00E2', '\u00EA', '\u00F4', '\u00FB', '\u00E1', '\u00E9', '\u00F3', '\u00FA',
		'\u00E0', '\u00E8', '\u00F2', '\u00F9', '\u00E4', '\u00EB', '\u00F6', '\u00FC',
		'\u00C5', '\u00EE', '\u00D8', '\u00C6', '\u00E5', '\u00ED', '\u00F8', '\u00E6',
		'\u00C4', '\u00EC', '\u00D6', '\u00DC', '\u00C9', '\u00EF', '\u00DF', '\u00D4',
		'\u00C1', '\u00C3', '\u00E3', '\u00D0', '\u00F0', '\u00CD', '\u00CC', '\u00D3',
		'\u00D2', '\u00D5', '\u00F5', '\u0160', '\u0161', '\u00DA', '\u0178', '\u00FF',
		'\u00DE', '\u00FE', '\u00B7', '\u00B5', '\u00B6', '\u00BE', '\u2014', '\u00BC',
		'\u00BD', '\u00AA', '\u00BA', '\u00AB', '\u25A0', '\u00BB', '\u00B1', '\uFFFD'
	};

	protected HpRoman8CharsetDecoder(Charset cs, float averageCharsPerByte, float maxCharsPerByte) {
		super(cs, averageCharsPerByte, maxCharsPerByte);
	}

	@Override
	protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
		// Stops as soon as the input is used up or the output is full, so each call decodes as
		// many bytes as the smaller of the two remaining counts.
		while (in.hasRemaining() && out.hasRemaining()) {
			// Masking with 0xFF turns the signed byte into its unsigned value; for example, byte
			// -1 becomes 255.
			int b = in.get() & 0xFF;
			if (b < 127) {
				out.put((char) b);
			} else if (b == 127) {
				out.put('\u2592');
			} else {
				// The table holds 128 entries, so b - 128 spans 0 to 127; byte 255 reads the last
				// entry.
				out.put(HIGH_CHARS[b - 128]);
			}
		}
		// Reports underflow when all input is consumed, even if the output is also full; otherwise
		// the output ran out first.
		if (!in.hasRemaining()) return CoderResult.UNDERFLOW;
		return CoderResult.OVERFLOW;
	}
}

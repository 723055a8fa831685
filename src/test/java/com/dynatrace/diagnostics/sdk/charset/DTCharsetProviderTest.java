/*
 * Checks DTCharsetProvider lookups: a CCSID and an alias reach the same hp-roman8 charset, text
 * survives encoding and decoding with it, and an unknown CCSID falls back to US-ASCII.
 */
package com.dynatrace.diagnostics.sdk.charset;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

class DTCharsetProviderTest {

	@Test
	void looksUpHpRoman8ByCcsidAndRoundTripsText() {
		Charset roman8 = DTCharsetProvider.getCharsetForCCSID(1051);
		assertEquals("hp-roman8", roman8.name());
		assertEquals(roman8, DTCharsetProvider.getCharset("roman8"));

		String text = "Gr\u00FC\u00DFe \u00C0 \u2592";
		byte[] bytes = text.getBytes(roman8);
		// Each of the nine characters encodes to exactly one byte, and the ASCII letters and
		// spaces keep their own values.
		assertArrayEquals(new byte[] { 'G', 'r', (byte) 0xCF, (byte) 0xDE, 'e', ' ', (byte) 0xA1, ' ', 127 }, bytes);
		assertEquals(text, new String(bytes, roman8));
	}

	@Test
	void unknownCcsidFallsBackToAscii() {
		assertEquals("US-ASCII", DTCharsetProvider.getCharsetForCCSID(-1).name());
	}
}

/*
 * Checks that the formatter fills a brace pattern from a capture mask. Bit n-1 of the mask decides
 * whether {n} gets an argument, and the arguments array holds only captured values, taken in bit
 * order. Bit 31 says the return value fills {0}, and named tokens come from putSpecialToken.
 * Quoted braces stay literal, and broken patterns throw IllegalArgumentException when formatted.
 */
package com.dynatrace.diagnostics.global.customexternalcalls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CapturedMethodFormatterTest {

	/**
	 * The sign bit of an int; set in the mask, it marks the return value as captured.
	 */
	private static final int RETURN_VALUE = 1 << 31;

	private static CapturedMethodFormatter formatter(String pattern) {
		// Braces delimit variables and a single quote escapes them; the other two arguments are
		// null.
		return new CapturedMethodFormatter(pattern, null, null, new VariableReplacer('{', '}', '\''));
	}

	@Test
	void namesTheCallFromCapturedArgumentsReturnValueAndSpecialTokens() {
		CapturedMethodFormatter formatter = formatter("{1}://{2} -> {0} on {THREAD}");
		formatter.putSpecialToken("THREAD", "worker-1");
		assertEquals("http://shop -> 200 on worker-1",
				formatter.format(0b11 | RETURN_VALUE, Integer.valueOf(200), new Object[] { "http", "shop" }));
		// the return value was not captured, so {0} stays empty
		assertEquals("http://shop ->  on worker-1", formatter.format(0b11, "200", new Object[] { "http", "shop" }));
	}

	@Test
	void argumentsFillOnlyTheSlotsWhoseBitIsSetAndQuotesKeepBraces() {
		// Mask 0b101 sets bits 0 and 2, so {1} takes "a", {2} stays empty and {3} takes "b", the
		// second array element.
		assertEquals("a--b", formatter("{1}-{2}-{3}").format(0b101, null, new Object[] { "a", "b" }));
		assertEquals("{1}=a", formatter("'{1}'={1}").format(0b1, null, new Object[] { "a" }));
	}

	@Test
	void rejectsBrokenPatterns() {
		assertThrows(IllegalArgumentException.class, () -> formatter("{1").format(1, null, new Object[] { "a" }));
		assertThrows(IllegalArgumentException.class, () -> formatter("{name}").format(1, null, new Object[] { "a" }));
		// An unclosed brace, a non-numeric name with no registered token, and a negative index
		// each throw.
		assertThrows(IllegalArgumentException.class, () -> formatter("{-1}").format(1, null, new Object[] { "a" }));
	}
}

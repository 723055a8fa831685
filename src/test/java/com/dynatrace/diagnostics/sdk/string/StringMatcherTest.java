/*
 * Checks string matching in each match mode, the handling of an empty filter, and group extraction
 * with regular expressions. The boolean after the mode switches case sensitivity, as the first two
 * assertions show.
 */
package com.dynatrace.diagnostics.sdk.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StringMatcherTest {

	@Test
	void filtersTextByEachMatchMode() {
		assertTrue(StringMatcher.matchesString("ord", "OrderService", StringMatch.starts, false, false));
		// With the flag set, "ord" no longer matches the start of "OrderService", so the
		// comparison is case-sensitive.
		assertFalse(StringMatcher.matchesString("ord", "OrderService", StringMatch.starts, true, false));
		// In matches mode, * stands for any run of characters, here "Booking".
		assertTrue(StringMatcher.matchesString("Order*Service", "OrderBookingService", StringMatch.matches, true, false));
		assertTrue(StringMatcher.matchesString("Ord.*ce", "OrderService", StringMatch.regex, true, false));
		assertFalse(StringMatcher.matchesString("Service", "OrderService", StringMatch.notEnds, true, false));
		// With the last flag set, the space in "a b" does not keep it from matching the end of
		// "xab".
		assertTrue(StringMatcher.matchesString("a b", "xab", StringMatch.ends, true, true));
	}

	@Test
	void emptyFilterMatchesAllUnlessStrict() {
		assertTrue(StringMatcher.matchesString("", "anything", StringMatch.equals, true, false));
		// The extra trailing true makes an empty filter match nothing, where it otherwise matches
		// everything.
		assertFalse(StringMatcher.matchesString("", "anything", StringMatch.equals, true, false, true));
		// notContains fails because "xyz" does contain "x".
		assertFalse(new StringMatcher("x", StringMatch.notContains).matches("xyz"));
	}

	@Test
	void regexGroupsAreExtracted() {
		// Group 1 captures the digits between "id=" and ";", giving "42".
		assertEquals("42", RegExSupport.getInstance().getGroupForPattern("id=(\\d+);", "id=42;", 1));
		assertFalse(RegExSupport.getInstance().matchesRegEx("a+", "b"));
	}
}

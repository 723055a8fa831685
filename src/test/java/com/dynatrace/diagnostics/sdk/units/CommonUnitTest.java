/*
 * Checks the text forms of units: the micro sign in µs, the bracketed minute abbreviation, 3072
 * shown as 3 GB, and percent with a space.
 */
package com.dynatrace.diagnostics.sdk.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.sdk.MemoryCategory;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import org.junit.jupiter.api.Test;

class CommonUnitTest {

	@Test
	void abbreviationsAreUnitSymbols() {
		assertEquals("\u00b5s", CommonUnit.Microsecond.getAbbreviation());
		assertEquals("[min]", CommonUnit.Minute.getAbbreviationInBrackets());
		assertEquals("3 GB", MemoryCategory.formatInGigabyte(3072));
		assertEquals("42 %", TextUtils.formatPercent(42));
	}
}

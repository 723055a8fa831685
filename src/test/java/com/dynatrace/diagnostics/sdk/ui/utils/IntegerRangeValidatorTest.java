/*
 * Checks IntegerRangeValidator's contract: null for a valid value, a readable error message
 * otherwise.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class IntegerRangeValidatorTest {

	@Test
	void acceptsIntegersInRangeOnly() {
		IntegerRangeValidator validator = new IntegerRangeValidator("Port", 1, 10);
		// Surrounding spaces are accepted, and the upper bound 10 is itself in range; 11 is one
		// past it.
		assertNull(validator.isValid(" 10 "));
		assertEquals("The value for Port must be between 1 and 10.", validator.isValid("11"));
		assertEquals("The value for Port must be an integer.", validator.isValid("ten"));
		// an error does not stick to the next valid input
		assertNull(validator.isValid("1"));
	}
}

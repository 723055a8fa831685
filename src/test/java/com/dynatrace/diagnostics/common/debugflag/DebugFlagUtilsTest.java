/*
 * Checks debug flags read from system properties: a boolean flag is shared per key, follows its
 * property and tells its listeners, and an integer property is clamped to its range or falls back
 * to its default.
 */
package com.dynatrace.diagnostics.common.debugflag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DebugFlagUtilsTest {

	@Test
	void flagFollowsItsSystemPropertyAndTellsListeners() {
		String key = "test.debugflag.flag";
		DebugFlag flag = com.dynatrace.diagnostics.util.modern.DebugFlagUtils.getBooleanFlag(key, false);
		// The flag comes from the modern utility class, but the package's own lookup with the same
		// key must return the very same instance.
		assertSame(flag, DebugFlagUtils.getBooleanFlag(key, false));
		assertTrue(DebugFlagUtils.getRegisteredDebugFlags().contains(key));
		List<Object> changes = new ArrayList<>();
		flag.addChangeListener(event -> changes.add(event.getNewValue()));
		assertFalse(flag.getValue());
		System.setProperty(key, "true");
		try {
			assertTrue(flag.getValue());
			// Exactly one change, to true, must have reached the listener once the new value is
			// read.
			assertEquals(List.of(true), changes);
		} finally {
			System.clearProperty(key);
		}
	}

	@Test
	void numbersAreBoundedAndUnreadableTextGivesTheDefault() {
		String key = "test.debugflag.int";
		System.setProperty(key, "500");
		try {
			// 500 lies above the upper bound 100, so it is clamped to 100 rather than replaced by
			// the default 7.
			assertEquals(100, DebugFlagUtils.getIntegerProperty(key, 7, 0, 100).getValue());
			System.setProperty(key, "many");
			// Text that is no number gives the default 7.
			assertEquals(7, DebugFlagUtils.getIntegerProperty(key, 7, 0, 100).getValue());
		} finally {
			System.clearProperty(key);
		}
	}
}

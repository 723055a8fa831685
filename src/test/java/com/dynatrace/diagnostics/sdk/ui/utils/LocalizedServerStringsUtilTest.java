/*
 * Exercises the parser for server strings with embedded message references, built from
 * LocalizedServerStringsUtil's delimiter constants as start char, bundle, separator, "Messages",
 * separator, "TEXT", end char.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import static com.dynatrace.diagnostics.sdk.ui.utils.LocalizedServerStringsUtil.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class LocalizedServerStringsUtilTest {

	private static String message(String bundle) {
		return MESSAGE_START_CHAR + bundle + MESSAGE_ID_SEPARATOR_CHAR + "Messages" + MESSAGE_ID_SEPARATOR_CHAR + "TEXT"
				+ MESSAGE_END_CHAR;
	}

	@Test
	void messageAfterUnknownBundleIsStillParsed() {
		assertEquals("Bundle \"a\" could not be loaded. Bundle \"b\" could not be loaded.",
				parseLocalizedServerString(message("a") + message("b")));
	}

	@Test
	void truncatedParameterListStopsAtItsEnd() {
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			try {
				// The parameter list and a string are opened but never closed; the five-second
				// preemptive timeout fails the test if parsing loops instead of stopping at the
				// input's end.
				parseParameters(PARAMS_START_CHAR + "" + STRING_CHAR + "abc", 0);
			} catch (AssertionError e) {
				// with assertions enabled the missing parameter end is reported
			}
		});
	}
}

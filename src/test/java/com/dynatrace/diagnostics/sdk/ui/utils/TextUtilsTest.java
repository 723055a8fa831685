/*
 * Covers TextUtils date formatting with predefined patterns, merging of {n} placeholders, and
 * masking of attribute values.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.sdk.ui.utils.format.PredefinedDateFormat;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class TextUtilsTest {

	@Test
	void formatsDatesForFileNamesAndMergesMessages() {
		Calendar calendar = new GregorianCalendar(2024, Calendar.JANUARY, 31, 7, 5, 9);
		assertEquals("20240131", TextUtils.formatDate(calendar.getTime(), PredefinedDateFormat.yyyyMMdd));
		assertEquals("20240131070509", TextUtils.formatDate(calendar.getTime(), PredefinedDateFormat.yyyyMMddHHmmss));

		assertEquals("Page 2 of 5", TextUtils.merge("Page {0} of {1}", 2, 5));
		// A null argument yields the pattern unmerged, behind ERROR_FORMAT_STRING_PREFIX.
		assertEquals(TextUtils.ERROR_FORMAT_STRING_PREFIX + "Page {0}", TextUtils.merge("Page {0}", (Object) null));
	}

	@Test
	void masksEveryOccurrenceOfTheAttribute() {
		// Both password values become the same eight asterisks whatever their length (16 and 2
		// characters), and the user attribute stays untouched.
		assertEquals("password=\"********\" password=\"********\" user=\"x\"",
				TextUtils.maskAttributeValue("password=\"longsecretvalue1\" password=\"s2\" user=\"x\"", "password"));
	}
}

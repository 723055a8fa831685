/*
 * Hands out DateFormat instances cached per thread, so each thread reuses its own formats instead
 * of sharing one, since DateFormat objects are not safe for concurrent use. Each public getter
 * builds a string key from a prefix plus its pattern or styles and passes a callback that creates
 * the format; getCachedFormat returns the cached instance or runs the callback and stores the
 * result. Entries are held through soft references, so the garbage collector may drop them and
 * they are rebuilt on the next request.
 */
package com.dynatrace.diagnostics.global;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DateFormatFactory {

	private static final String CUSTOM_FORMAT_KEY = "CUSTOM FORMAT!";
	private static final String DATE_FORMAT_KEY = "DATE FORMAT!";
	private static final String TIME_FORMAT_KEY = "TIME FORMAT!";
	private static final String DATE_TIME_FORMAT_KEY = "DATE TIME FORMAT!";
	private static final String STANDARD_FORMAT_KEY = "STANDARD FORMAT!";

	/**
	 * initialValue gives every thread its own empty map on first get, and again after refresh.
	 */
	private static ThreadLocal<Map<String, SoftReference<DateFormat>>> formatCache = new ThreadLocal<Map<String, SoftReference<DateFormat>>>() {

		protected Map<String, SoftReference<DateFormat>> initialValue() {
			return new HashMap<String, SoftReference<DateFormat>>();
		}

	};

	private DateFormatFactory() {
		// hide constructor (private constructor)
	}

	public static DateFormat getDateFormat() {
		return getCachedFormat(STANDARD_FORMAT_KEY, new CreateDateFormatCallbackInterface() {
			@Override
			public DateFormat createDateFormat() {
				return DateFormat.getDateInstance();
			}
		});
	}

	public static DateFormat getDateFormat(final String pattern) {
		// A null or empty pattern falls back to the default date format and shares its cache
		// entry.
		if (pattern == null || pattern.isEmpty()) {
			return getDateFormat();
		}
		return getCachedFormat(CUSTOM_FORMAT_KEY + pattern, new CreateDateFormatCallbackInterface() {
			@Override
			public DateFormat createDateFormat() {
				return new SimpleDateFormat(pattern);
			}
		});
	}

	public static DateFormat getDateFormat(final int style) {
		// For example, style DateFormat.SHORT (3) yields the key "DATE FORMAT!3".
		return getCachedFormat(DATE_FORMAT_KEY + style, new CreateDateFormatCallbackInterface() {
			@Override
			public DateFormat createDateFormat() {
				return DateFormat.getDateInstance(style);
			}
		});
	}

	public static DateFormat getTimeFormat() {
		return getCachedFormat(TIME_FORMAT_KEY, new CreateDateFormatCallbackInterface() {
			@Override
			public DateFormat createDateFormat() {
				return DateFormat.getTimeInstance();
			}
		});
	}

	public static DateFormat getTimeFormat(final int style) {
		return getCachedFormat(TIME_FORMAT_KEY + style, new CreateDateFormatCallbackInterface() {
			@Override
			public DateFormat createDateFormat() {
				return DateFormat.getTimeInstance(style);
			}
		});
	}

	public static DateFormat getDateTimeFormat() {
		// Both prefixes are joined so this key cannot equal the one used by getDateFormat().
		return getCachedFormat(DATE_TIME_FORMAT_KEY + STANDARD_FORMAT_KEY, new CreateDateFormatCallbackInterface() {
			@Override
			public DateFormat createDateFormat() {
				return DateFormat.getInstance();
			}
		});
	}

	public static DateFormat getDateTimeFormat(final int dateStyle, final int timeStyle) {
		return getCachedFormat(DATE_TIME_FORMAT_KEY + dateStyle + timeStyle, new CreateDateFormatCallbackInterface() {
			@Override
			public DateFormat createDateFormat() {
				return DateFormat.getDateTimeInstance(dateStyle, timeStyle);
			}
		});
	}

	/**
	 * Cleans up the date format cache for the current thread, so the formats are created again on next use.
	 */
	public static void refresh() {
		// Only the calling thread's map is dropped; other threads keep their cached formats.
		formatCache.remove();
	}

	private static DateFormat getCachedFormat(String key, CreateDateFormatCallbackInterface callback) {
		if (callback == null) {
			throw new NullPointerException("Callback must not be null!");
		}
		final Map<String, SoftReference<DateFormat>> cache = formatCache.get();
		assert cache != null;

		SoftReference<DateFormat> ref = cache.get(key);
		// A cleared soft reference leaves null here, so the format is rebuilt and the stale entry
		// overwritten.
		if (ref != null) {
			DateFormat format = ref.get();
			if (format != null) {
				// The same instance goes to every caller on this thread, so changing it, for
				// example its time zone, affects later callers.
				return format;
			}
		}
		DateFormat newFormat = callback.createDateFormat();
		cache.put(key, new SoftReference<DateFormat>(newFormat));
		return newFormat;
	}

	private static
	interface CreateDateFormatCallbackInterface {
		DateFormat createDateFormat();
	}

}

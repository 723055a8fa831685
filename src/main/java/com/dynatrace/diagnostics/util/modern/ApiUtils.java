package com.dynatrace.diagnostics.util.modern;

/**
 * Text forms of API names.
 */
public final class ApiUtils {

	private ApiUtils() {
	}

	/** The APIs joined by ", " in the given order; "-" for none. */
	public static String formatApiStrings(String[] apis) {
		// Null and empty both give "-"; e.g. {"a", "b"} gives "a, b".
		return apis == null || apis.length == 0 ? "-" : String.join(", ", apis);
	}
}

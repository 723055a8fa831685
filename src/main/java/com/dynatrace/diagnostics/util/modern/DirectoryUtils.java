package com.dynatrace.diagnostics.util.modern;

/**
 * Path text that reads the same on every platform.
 */
public final class DirectoryUtils {

	private DirectoryUtils() {
	}

	/** The path with '/' as separator; null gives null. */
	public static String getPlatformIndependentPath(String path) {
		// Only backslashes change; e.g. "a\b/c" becomes "a/b/c".
		return path == null ? null : path.replace('\\', '/');
	}
}

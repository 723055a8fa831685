package com.dynatrace.diagnostics.sdk.ui.utils.format;

/**
 * Fixed, locale independent date patterns, e.g. for file names.
 */
public enum PredefinedDateFormat {

	/**
	 * Fixed-width digits without separators, so the results sort in time order as text.
	 */
	yyyyMMdd("yyyyMMdd"),
	yyyyMMddHHmmss("yyyyMMddHHmmss");

	private final String pattern;

	private PredefinedDateFormat(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}
}

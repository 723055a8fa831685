package com.dynatrace.diagnostics.sdk.font;

/**
 * Enum for font styles.
 * 
 */
public enum FontStyle {
	/**
	 * Only BOLD, ITALIC, NORMAL and BOLD_ITALIC convert to SWT styles. The underline variants make
	 * FontUtil.getSwtFontStyle throw.
	 */
	BOLD,
	ITALIC,
	NORMAL,
	UNDERLINE,
	BOLD_ITALIC,
	BOLD_UNDERLINE,
	BOLD_ITALIC_UNDERLINE,
	ITALIC_UNDERLINE;

}

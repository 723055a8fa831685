/*
 * Appends ColorUtils.colorToHexString output for RgbColor objects through the java.text.Format
 * API; parseObject always returns null.
 */
package com.dynatrace.diagnostics.sdk.resources.colors;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class ColorFormat extends Format {

	private static final long	serialVersionUID	= 1L;

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// Null or any non-RgbColor object leaves the buffer unchanged; the FieldPosition is never
		// used.
		if (obj instanceof RgbColor) {
			toAppendTo.append(ColorUtils.colorToHexString((RgbColor)obj));
		}
		return toAppendTo;
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return null;
	}

}

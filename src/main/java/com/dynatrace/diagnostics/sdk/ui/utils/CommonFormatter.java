/*
 * NumberFormat adapter that divides each value by a fixed factor and passes the result, with dec
 * decimal places, to TextUtils. When no unit is set it formats a bare number; otherwise it formats
 * the number with the unit. Long values are widened to double first. parse returns null for every
 * input, so the class only formats.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.units.CommonUnit;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class CommonFormatter extends NumberFormat {

	private static final long serialVersionUID = 1L;
	private final CommonUnit unit;
	/**
	 * Divisor applied before formatting; with factor 1000, an input of 2500 reaches TextUtils as
	 * 2.5.
	 */
	private final double factor;
	private final int dec;

	public CommonFormatter(final CommonUnit unit, final double factor, int dec) {
		this.unit = unit;
		this.factor = factor;
		this.dec = dec;
	}
	
	public CommonFormatter(final CommonUnit unit, final double factor) {
		// Zero decimal places by default.
		this(unit, factor, 0);
	}
	
	public CommonFormatter(final CommonUnit unit) {
		this(unit, 1.0, 0);
	}

	@Override
	public StringBuffer format(final double number, final StringBuffer toAppendTo, final FieldPosition pos) {
		if (unit == null) {
			return toAppendTo.append(TextUtils.formatNumber(number / factor, dec));
		}
		return toAppendTo.append(TextUtils.formatValueWithUnit(number / factor, dec, unit));
	}

	@Override
	public StringBuffer format(final long number, final StringBuffer toAppendTo, final FieldPosition pos) {
		return format((double) number, toAppendTo, pos);
	}

	@Override
	public Number parse(final String source, final ParsePosition parsePosition) {
		return null;
	}

}

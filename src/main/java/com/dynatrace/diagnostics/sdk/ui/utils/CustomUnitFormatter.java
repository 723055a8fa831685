/*
 * NumberFormat that renders a number with decPlaces through TextUtils.formatNumber and, when the
 * label is non-empty, appends a space and a fixed unit label. The value is not scaled. Long values
 * are widened to double, and parse returns null for every input.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class CustomUnitFormatter extends NumberFormat {
    
    private static final long serialVersionUID = 1L;
    private final String customUnit;
    private final int decPlaces;
    
    // ============    Constructor    ============
    public CustomUnitFormatter(final String customUnit, final int decPlaces) {
        // Null is rejected here so that format can call isEmpty without a null check.
        if (customUnit == null) {
            throw new IllegalArgumentException("'customUnit' is null.");
        }
        this.customUnit = customUnit;
        this.decPlaces = decPlaces;
    }
    
    public CustomUnitFormatter(final int decPlaces) {
        // An empty label makes format write the bare number with no trailing space.
        this("",  decPlaces);
    }
    

    // ============    Methods    ============

    @Override
    public StringBuffer format(final double number, final StringBuffer toAppendTo, final FieldPosition pos) {
        toAppendTo.append(TextUtils.formatNumber(number, decPlaces));
        // For example, the label "req/s" turns 12.5 into the formatted number followed by "
        // req/s".
        if (!customUnit.isEmpty()) {
            toAppendTo.append(" ");
            toAppendTo.append(customUnit);
        }
        return toAppendTo;
    }


    @Override
    public StringBuffer format(final long number, final StringBuffer toAppendTo, final FieldPosition pos) {
        return format((double)number, toAppendTo, pos);
    }

    @Override
    public Number parse(final String source, final ParsePosition parsePosition) {
        return null;
    }

}

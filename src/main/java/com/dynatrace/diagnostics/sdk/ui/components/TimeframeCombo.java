/*
 * Offers a read-only drop-down of timeframes, added in a fixed order: the diagnose timeframe, the
 * last-value entry, every predefined timeframe, then offset and custom, then offset-relative. Each
 * optional group is switched on or off by a constructor flag. The offset, custom and
 * offset-relative entries are instances held by this combo, which lets the select methods pick
 * them by value. Callers reach the custom instance through getCustom.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LastValue;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.OffsetRelativeTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.OffsetTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Timeframes;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class TimeframeCombo extends ComboBoxComponent<LocationIndependentTimeframe> {

	/**
	 * Millisecond durations: ONE_HOUR is 3,600,000 and ONE_DAY is 86,400,000.
	 */
	public static final long CUSTOM_TIMESTAMP = 0;
	public static final long ONE_MINUTE = 60000;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;

	private DiagnoseTimeframe diagnoseTimeframe = new DiagnoseTimeframe();
	private CustomTimeframe customTimeframe = new CustomTimeframe();
	/**
	 * Default offset entry of five minutes, which is 300,000 ms.
	 */
	private OffsetTimeframe offsetTimeframe = new OffsetTimeframe(5 * ONE_MINUTE);
	private OffsetRelativeTimeframe offsetRelativeTimeframe = new OffsetRelativeTimeframe(5, OffsetTimeframe.DEFAULT_UNIT, null);

	/**
	 * Returns a new Calendar for the default locale and time zone, whose week always starts on
	 * Monday.
	 */
	public static Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		return calendar;
	}

	/**
	 * Shorthand that omits the offset-relative entry but keeps the diagnose entry, through the
	 * constructor chain below.
	 */
	public TimeframeCombo(Composite parent, int style, boolean supportsCustomAndOffset, boolean supportsLastValue) {
		this(parent, style, supportsCustomAndOffset, supportsLastValue, false);
	}

	public TimeframeCombo(Composite parent, int style, boolean supportsCustomAndOffset, boolean supportsLastValue, boolean supportsOffsetRelative) {
		this(parent, style, supportsCustomAndOffset, supportsLastValue, supportsOffsetRelative, true);
	}

	/**
	 * READ_ONLY is always added to the style, so only listed entries can be chosen. Example: the
	 * flags (false, true, false, true) give diagnose, last value and the predefined timeframes, in
	 * that order.
	 */
	public TimeframeCombo(Composite parent, int style, boolean supportsCustomAndOffset, boolean supportsLastValue, boolean supportsOffsetRelative, boolean supportsDiagnoseTF) {
		super(parent, style | SWT.READ_ONLY);

		if (supportsDiagnoseTF) {
			add(LocationIndependentTimeframe.TimeframeType.DiagnoseTimeframe.getDisplayName(), diagnoseTimeframe);
		}

		if (supportsLastValue) {
			add(LocationIndependentTimeframe.TimeframeType.LastValue.getDisplayName(), LastValue.getInstance());
		}

		for (LocationIndependentTimeframe timeframe : Timeframes.PREDEFINED_TIMEFRAMES) {
			add(timeframe.getName(), timeframe);
		}

		if (supportsCustomAndOffset) {
			add(LocationIndependentTimeframe.TimeframeType.OffsetTimeframe.getDisplayName(), offsetTimeframe);
			add(LocationIndependentTimeframe.TimeframeType.CustomTimeframe.getDisplayName(), customTimeframe);
		}

		if (supportsOffsetRelative) {
			add(LocationIndependentTimeframe.TimeframeType.OffsetRelative.getDisplayName(), offsetRelativeTimeframe);
		}

		// Shows up to fifteen rows before the drop-down scrolls. refresh runs last, after all
		// entries have been added.
		getCombo().setVisibleItemCount(15);
		Color white = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		getCombo().setBackground(white);
		refresh();
	}

	public CustomTimeframe getCustom() {
		return customTimeframe;
	}

	/**
	 * Selects the combo's own custom instance by value and repaints at once through update and
	 * redraw.
	 */
	public void setCustomModeSilent() {
		setDefaultSelectionByValue(customTimeframe);
		getCombo().update();
		getCombo().redraw();
	}

	public void selectOffsetTimeframe() {
		setDefaultSelectionByValue(offsetTimeframe);
		getCombo().update();
		getCombo().redraw();
	}

	public void selectOffsetRelativeTimeframe() {
		setDefaultSelectionByValue(offsetRelativeTimeframe);
		getCombo().update();
		getCombo().redraw();
	}

	/**
	 * Disposes only the inner combo, and isDisposed reports that combo's state.
	 */
	public void dispose() {
		getCombo().dispose();
	}

	public boolean isDisposed() {
		return getCombo().isDisposed();
	}

	public LocationIndependentTimeframe getSelection() {
		return getSelectionData();
	}
}

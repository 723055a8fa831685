/*
 * Implements every SeriesPropertiesComponentListener callback as an empty method, so a subclass
 * overrides only the notifications it needs.
 */
package com.dynatrace.diagnostics.sdk.ui.components.chart;

import com.dynatrace.diagnostics.sdk.units.AggregationType;
import com.dynatrace.diagnostics.sdk.units.DisplayRate;
import com.dynatrace.diagnostics.sdk.units.DisplayableUnit;
import com.dynatrace.diagnostics.sdk.units.Scale;

import org.eclipse.swt.graphics.Color;

public class SeriesPropertiesComponentListenerAdapter implements SeriesPropertiesComponentListener {

	@Override
	public void notifyAggregationTypeChanged(AggregationType selectedAggregationType) {

	}

	@Override
	public void notifyColorChanged(Color selectedColor) {

	}

	@Override
	public void notifyDisplayRateChanged(DisplayRate selectedDisplayRate) {

	}

	@Override
	public void notifyScaleChanged(Scale selectedScale) {

	}

	@Override
	public void notifyUnitChanged(DisplayableUnit selectedDisplayableUnit) {

	}

	/**
	 * SeriesPropertiesComponent calls this when the user toggles the override checkbox, and on
	 * programmatic updates only while notifyOnSet is true.
	 */
	@Override
	public void notifyOverrideChanged(boolean override) {

	}

}

package com.dynatrace.diagnostics.sdk.ui.components.chart;

import com.dynatrace.diagnostics.sdk.units.AggregationType;
import com.dynatrace.diagnostics.sdk.units.DisplayRate;
import com.dynatrace.diagnostics.sdk.units.DisplayableUnit;
import com.dynatrace.diagnostics.sdk.units.Scale;

import org.eclipse.swt.graphics.Color;

/**
 * This class is used to notify the listener about changes of the identically named component settings.
 * It must be added using {@link SeriesPropertiesComponent#addSeriesPropertiesComponentListener(SeriesPropertiesComponentListener)}.
 */
public interface SeriesPropertiesComponentListener {

	/**
	 * Notifies listeners about selected AggregationType.
	 * @param selectedAggregationType
	 */
	void notifyAggregationTypeChanged(AggregationType selectedAggregationType);

	/**
	 * Notifies listeners about selected Scale.
	 * @param selectedScale
	 */
	void notifyScaleChanged(Scale selectedScale);

	/**
	 * Notifies listeners about selected DisplayRate.
	 * @param selectedDisplayRate
	 */
	void notifyDisplayRateChanged(DisplayRate selectedDisplayRate);

	/**
	 * Notifies listeners about selected DisplayableUnit.
	 * @param selectedDisplayableUnit
	 */
	void notifyUnitChanged(DisplayableUnit selectedDisplayableUnit);

	/**
	 * Notifies listeners about selected Color.
	 * @param selectedColor
	 */
	void notifyColorChanged(Color selectedColor);

	/**
	 * Notifies listeners about an override setting change.
	 * @param override
	 */
	void notifyOverrideChanged(boolean override);
}

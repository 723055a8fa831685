package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Implement this will listen to
 * {@link AutoTimeframeSummaryChangeEvent}'s
 * 
 */
public interface AutoTimeframeSummaryChangeListener {

	/**
	 * Called when the Auto-timeframe summary has changed.
	 * 
	 * @param event
	 *            the event.
	 */
	public void autoTimeframeSummaryChanged(AutoTimeframeSummaryChangeEvent event);

}

package com.dynatrace.diagnostics.sdk.dashboard;

import java.util.EventObject;

/**
 * Tells that the summary of the auto timeframe of a dashboard has changed.
 */
public class AutoTimeframeSummaryChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String summary;

	/**
	 * EventObject rejects a null source with IllegalArgumentException, so the firing object must
	 * be passed.
	 */
	public AutoTimeframeSummaryChangeEvent(Object source, String summary) {
		super(source);
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}
}

package com.dynatrace.diagnostics.communication.tcp.progress;

/**
 * Progress that also tells which part of the requested timeframe has been analyzed so far.
 */
public interface AnalyzedTimeframeAware {

	/**
	 * Start and end are set separately, so a reader may see one updated before the other.
	 */
	double getAnalyzedTimeframeStart();

	void setAnalyzedTimeframeStart(double analyzedTimeframeStart);

	double getAnalyzedTimeframeEnd();

	void setAnalyzedTimeframeEnd(double analyzedTimeframeEnd);
}

package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.sdk.analytics.AnalyzerType;

/**
 * This interface describes some optional statistical details about an analyzer
 * result.
 *
 */
public interface AnalyzerResultStatistics {
	/**
	 * Returns the number of analyzed PurePaths. This can be used to show some
	 * random sample statistics.
	 *
	 * @return the number of analyzed PurePaths.
	 */
	public int getNumberOfAnalyzedPaths();
	
	/**
	 * When true, getErrorType and getErrorMessage describe why the analysis failed.
	 */
	public boolean hasError();
	public AnalyzerResultInterface.ErrorType getErrorType();
	public String getErrorMessage();
	
	public AnalyzerType getAnalyzerType();

}

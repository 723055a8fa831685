package com.dynatrace.diagnostics.core.datacenter.shared;

import java.util.Collection;

/**
 * The result of an analysis of session data, with the figures that describe how it came about.
 */
public interface AnalyzerResultInterface extends AnalyzerResultStatistics {

	/**
	 * How the analysis ended: normally, cut short at the record limit, or failed.
	 */
	enum ErrorType {
		none, record_limit_reached, analysis_failed
	}

	/**
	 * How far a cached earlier analysis was used.
	 */
	interface AnalysisCacheResultState {
		boolean isAnalysisCacheUsed();
	}

	Collection<?> getResult();

	long getDiagnoseTimeframeStart();

	long getDiagnoseTimeframeEnd();

	int getRecordLimit();

	boolean isAnalysisPreview();

	AnalysisCacheResultState getAnalysisCacheResultState();

	float getAnalysisCacheValidDataPercentage();

	int getExpectedTimeForExactAnalysis();

	long getTotalNumberOfMatchingPaths();
}

package com.dynatrace.diagnostics.core.datacenter.shared;

/**
 * A record of an analyzer result.
 */
public interface AnalyzerResultRecordInterface {

	enum AnalyzerResultType {
		NodeInfo, PathInfo
	}

	/**
	 * Which of the two kinds of record this is.
	 */
	AnalyzerResultType getAnalyzerResultType();
}

/*
 * Holds an analyzer result and a job descriptor in final fields, so the two travel as one value;
 * neither is checked for null.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.core.datacenter.shared.AnalyzerResultInterface;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;

public class AnalyzerJobResult {

	private final AnalyzerResultInterface analyzerResult;
	private final JobDescriptor jobDescriptor;
	
	public AnalyzerJobResult(AnalyzerResultInterface analyzerResult, JobDescriptor jobDescriptor) {
		this.analyzerResult = analyzerResult;
		this.jobDescriptor = jobDescriptor;
	}
	
	public AnalyzerResultInterface getAnalyzerResult() {
		return analyzerResult;
	}
	
	public JobDescriptor getJobDescriptor() {
		return jobDescriptor;
	}
}

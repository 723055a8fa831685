/*
 * Carries a snapshot of one pattern's regular expression statistics from the code that measures
 * them to the code that reads them. The constructor takes every value at once and each getter only
 * returns one field. No field is reassigned after construction, so a reader always sees exactly
 * the values that were passed in.
 */
package com.dynatrace.diagnostics.sdk.string;

import com.dynatrace.diagnostics.sdk.string.RegExPerformanceMonitor.RegExType;

/**
 * Immutable execution statistics of one regular expression: count, times in ms, and the value,
 * thread and operation of its slowest run.
 */
public class RegExPerformanceBean {

	private final String pattern;
	private final long executionCount;
	private final long maxExecutionTime;
	private final long minExecutionTime;
	private final long avgExecutionTime;
	/**
	 * These three fields describe the single slowest run behind the statistics: its input value,
	 * the thread that ran it and the kind of operation it was.
	 */
	private final String maxExecutionTimeValue;
	private final String maxExecutionTimeThreadName;
	private final RegExType maxExecutionTimeRegExType;

	/**
	 * Stores every argument as given and checks nothing. Keeping min, average and max consistent
	 * with the count is up to the caller, and null is accepted for the strings and the type.
	 */
	public RegExPerformanceBean(String pattern, long executionCount, long maxExecutionTime, long minExecutionTime,
			long avgExecutionTime, String maxExecutionTimeValue, String maxExecutionTimeThreadName,
			RegExType maxExecutionTimeRegExType) {
		this.pattern = pattern;
		this.executionCount = executionCount;
		this.maxExecutionTime = maxExecutionTime;
		this.minExecutionTime = minExecutionTime;
		this.avgExecutionTime = avgExecutionTime;
		this.maxExecutionTimeValue = maxExecutionTimeValue;
		this.maxExecutionTimeThreadName = maxExecutionTimeThreadName;
		this.maxExecutionTimeRegExType = maxExecutionTimeRegExType;
	}

	public String getPattern() {
		return pattern;
	}

	public long getExecutionCount() {
		return executionCount;
	}

	public long getMaxExecutionTime() {
		return maxExecutionTime;
	}

	public long getMinExecutionTime() {
		return minExecutionTime;
	}

	public long getAvgExecutionTime() {
		return avgExecutionTime;
	}

	public String getMaxExecutionTimeValue() {
		return maxExecutionTimeValue;
	}

	public String getMaxExecutionTimeThreadName() {
		return maxExecutionTimeThreadName;
	}

	public RegExType getMaxExecutionTimeRegExType() {
		return maxExecutionTimeRegExType;
	}
}

/*
 * Checks whether a whole string matches one compiled pattern, and reports each check to a
 * performance monitor before and after matching.
 */
package com.dynatrace.diagnostics.sdk.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatchesStringOperation implements MatchesStringOperation {

	protected final Matcher matcher;

	private final RegExPerformanceMonitorInterface monitor;

	private final String patternText;

	public RegexMatchesStringOperation(Pattern pattern, RegExPerformanceMonitorInterface monitor) {
		this.matcher = pattern.matcher("");
		this.monitor = monitor;
		this.patternText = pattern.pattern();
	}

	@Override
	public boolean execute(String toCheck) {
		// A single Matcher is kept and rebound to each new input, rather than a new one being
		// created per call.
		this.matcher.reset(toCheck);
		monitor.beforeMatches(patternText, toCheck);
		boolean result = this.matcher.matches();
		monitor.afterMatches(patternText, toCheck, result);
		return result;
	}

}

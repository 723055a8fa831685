/*
 * Chooses a string operation for a regular expression. The factories are asked in list order, and
 * the first non-null result is used. The list holds a single ends-with factory. If no factory
 * returns an operation, the regex is compiled and wrapped together with the performance monitor.
 */
package com.dynatrace.diagnostics.sdk.string;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class StringOperationProvider {

	private static final List<MatchesStringOperationFactory> factories;

	static {
		final List<MatchesStringOperationFactory> factoriesList = Arrays.asList(
				new EndsWithOperationFactory()
		);
		factories = Collections.unmodifiableList(factoriesList);
	}

	@Nonnull
	public static MatchesStringOperation getMatchesStringOperationForRegex(final String regex, final RegExPerformanceMonitorInterface performanceMonitor) {
		for (final MatchesStringOperationFactory factory : factories) {
			final MatchesStringOperation operation = factory.createInstance(regex);
			if (operation != null) {
				return operation;
			}
		}
		// An invalid regex makes Pattern.compile throw PatternSyntaxException.
		return new RegexMatchesStringOperation(Pattern.compile(regex), performanceMonitor);
	}
}

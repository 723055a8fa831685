/*
 * Pairs a regex with the handler that turns each of its matches into replacement text and a range.
 */
package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.MarkupPatternMatchHandlerProvider.MatchHandler;

import java.util.regex.Pattern;

public interface MatchHandlerProviderInterface {
	public Pattern getPattern();

	public MatchHandler getMatchHandler();
}

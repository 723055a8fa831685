package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MarkupPatternMatchHandlerProvider is used to combine a {@link Pattern} with a particular {@link MatchHandler} that is attached.
 * <p>
 * The attached {@link MatchHandler} implements the actual handling of the pattern's match and might use a specific {@link ReplaceProvider}
 * to return the required values.<br>
 * A typical use-case would be a regular-expression in combination with a {@link MatchHandler} that replaces the matched input with a
 * predefined replacement-text.
 * </p>
 */
public final class MarkupPatternMatchHandlerProvider implements MatchHandlerProviderInterface {

	private Pattern pattern;
	private MatchHandler matchHandler;
	
	MarkupPatternMatchHandlerProvider(final Pattern pattern, final MatchHandler matchHandler) {
		this.pattern = pattern;
		this.matchHandler = matchHandler;
	}
	
	@Override
	public Pattern getPattern() {
		// A null pattern is replaced by an empty pattern, so callers always get a non-null
		// Pattern.
		return pattern!=null?pattern:Pattern.compile("");
	}
	
	/**
	 * Gets the attached {@link MatchHandler}.
	 * @return Returns the {@link MatchHandler} (never null)
	 */
	@Override
	public MatchHandler getMatchHandler() {
		// Without a handler, a default one returns an empty ReplaceProvider for every match, which
		// yields "" and a zero-length text range.
		return matchHandler != null ? matchHandler : new MatchHandler() {
			@Override
			public ReplaceProvider handleMatch(Matcher matcher) {
				return new ReplaceProvider();
			}
		};
	}

	/**
	 * MatchHandler is used to handle a provided match.
	 * @see ReplaceProvider
	 */
	interface MatchHandler {
		/**
		 * Handles the current match as provided with the matcher.
		 * @param matcher the currently matched matcher
		 * @return the associated replace-provider
		 */
		public ReplaceProvider handleMatch(final Matcher matcher);
	}

	/**
	 * ReplaceProvider provides text and the matched-range associated with it.<br>
	 * Typically ReplaceProvider is returned by {@link MatchHandler}s to allow replacements ...
	 */
	static class ReplaceProvider {
	
		private String string;
		private MarkupTextRangesProvider.MarkupRange range;
		
		public ReplaceProvider() {
		}
		
		/**
		 * Constructs a new {@link ReplaceProvider} with the provided string and range.
		 * 
		 * @see #getString()
		 * @see #getRange()
		 */
		public ReplaceProvider(final String string, final MarkupTextRangesProvider.MarkupRange range) {
			this.string = string;
			this.range = range;
		}
		
		/**
		 * Returns the string. 
		 * @return Returns the string to be replaced (or un-replaced). If null is returned, the result is an empty string.
		 */
		public String getString() {
			// A null string reads as "", so a provider with no string removes the matched text.
			return string!=null?string:"";
		}
		
		/**
		 * Returns the range.
		 * @return Returns the range to be added to the result.
		 */
		public MarkupTextRangesProvider.MarkupRange getRange() {
			// A null range reads as a zero-length text range, so the result gets an empty range.
			return range!=null?range:MarkupTextRangesProvider.MarkupRange.createTextRange(0);
		}
	}
}

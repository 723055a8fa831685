/*
 * Turns plain text with bracketed markup into display text plus a list of ranges that mark which
 * spans are plain text and which are links. markupText starts from one text range covering the
 * whole input and runs each provider's pattern in the order given. applyMatchHandler rewrites only
 * text ranges, so a span that an earlier provider already turned into a link is not scanned again
 * by a later one. Built-in providers handle web links, mail addresses and dashboard references,
 * and a config provider substitutes parameter values.
 */
package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractDashboardPartConfig;
import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.MarkupPatternMatchHandlerProvider.MatchHandler;
import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.MarkupPatternMatchHandlerProvider.ReplaceProvider;
import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.MarkupTextRangesProvider.MarkupRange;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarkupUtils {

	/**
	 * Used with replaceAll to double every backslash, so that appendReplacement writes a literal
	 * backslash instead of treating it as an escape.
	 */
	private static final String backslashRegex = "\\\\";
	private static final String doubleBackslashReplacement = "\\\\\\\\";

	/**
	 * Dollar signs are escaped because appendReplacement would otherwise read them as group
	 * references.
	 */
	private static final String dollarSign = "$";
	private static final String escapedDollarReplacement = "\\$";

	/**
	 * Matches [label|url] or [url]: group 1 is the optional label before the bar, and group 2 is
	 * an http, https, ftp or file URL with two or three slashes. Whitespace around the URL inside
	 * the brackets is not captured.
	 */
	private static final String hyperlinkPattern = "\\[(?:([^]]+)\\|)?\\s*((?:https?|ftp|file):/{2,3}[\\w+\\-&@#/%?=\\*'()$~_|!:,.;]+)\\s*\\]"; //$NON-NLS-1$
	/**
	 * Matches [mailto:address] with optional spaces around the colon; group 1 holds only the
	 * address.
	 */
	private static final String mailtoPattern = "\\[\\s*mailto\\s*:\\s*([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)\\s*\\]"; //$NON-NLS-1$
	@SuppressWarnings("nls")
	private static final String dashboardPattern = "\\[(?:([^]]+)\\|)?\\s*dashboard:(online|local)://([a-zA-Z0-9!#$%&:\\\\'+/=?^_`{}\\s~-]+)\\s*\\]";

	public static final MatchHandlerProviderInterface MARKUP_PATTERN_MATCHHANDLER_PROVIDER_DASHBOARD;
	public static final MatchHandlerProviderInterface MARKUP_PATTERN_MATCHHANDLER_PROVIDER_HYPERLINK;
	public static final MatchHandlerProviderInterface MARKUP_PATTERN_MATCHHANDLER_PROVIDER_EMAIL;

	static {
		final Pattern hyperlink = Pattern.compile(hyperlinkPattern, Pattern.CASE_INSENSITIVE);
		final MatchHandler hyperlinkMatchHandler = new MatchHandler() {

			@Override
			public ReplaceProvider handleMatch(Matcher matcher) {
				if ((matcher != null) && (matcher.groupCount() == 2)) {
					String rawHref = matcher.group(2);
					// A label is trimmed; with no label, the URL itself becomes the visible text.
					String rawHint = (matcher.group(1) == null) ? rawHref : matcher.group(1).trim();
					try {
						// only validates the link target
						new URL(rawHref);
					} catch (MalformedURLException e) {
						// An unparsable URL gives an empty ReplaceProvider instead of a link
						// range.
						return new ReplaceProvider();
					}
					String text = rawHint;
					MarkupRange range = MarkupRange.createLinkRange(rawHint.length(), rawHref);
					return new ReplaceProvider(text, range);
				}
				return new ReplaceProvider();
			}
		};
		MARKUP_PATTERN_MATCHHANDLER_PROVIDER_HYPERLINK = new MarkupPatternMatchHandlerProvider(hyperlink, hyperlinkMatchHandler);

		final Pattern mailto = Pattern.compile(mailtoPattern, Pattern.CASE_INSENSITIVE);
		final MatchHandler mailToMatchHandler = new MatchHandler() {

			@Override
			public ReplaceProvider handleMatch(Matcher matcher) {
				if ((matcher != null) && (matcher.groupCount() == 1)) {
					// The address is shown as written, while the link target gets the mailto:
					// prefix.
					String rawHref = "mailto:" + matcher.group(1);
					String rawHint = matcher.group(1);
					String text = rawHint;
					MarkupRange range = MarkupRange.createLinkRange(rawHint.length(), rawHref);
					return new ReplaceProvider(text, range);
				}
				return new ReplaceProvider();
			}
		};
		MARKUP_PATTERN_MATCHHANDLER_PROVIDER_EMAIL = new MarkupPatternMatchHandlerProvider(mailto, mailToMatchHandler);

		@SuppressWarnings("nls")
		final Pattern dashboard = Pattern.compile(dashboardPattern, Pattern.CASE_INSENSITIVE);
		final MatchHandler dashboardToMatchHandler = new MatchHandler() {

			@Override
			public ReplaceProvider handleMatch(Matcher matcher) {
				if ((matcher != null) && (matcher.groupCount() == 3)) {
					String rawHint = matcher.group(1);
					String storage = matcher.group(2);
					String name = matcher.group(3);
					// For storage online and name My Board the target is dashboard:online:My
					// Board; with no label, this target is also the visible text.
					String rawHref = "dashboard:" + storage + ":" + name; //$NON-NLS-1$ //$NON-NLS-2$
					String text = (rawHint == null) ? rawHref : rawHint;
					MarkupRange range = MarkupRange.createLinkRange(text.length(), rawHref);
					return new ReplaceProvider(text, range);
				}

				return new ReplaceProvider();
			}
		};
		MARKUP_PATTERN_MATCHHANDLER_PROVIDER_DASHBOARD = new MarkupPatternMatchHandlerProvider(dashboard, dashboardToMatchHandler);
	}

	public static MarkupTextRangesProvider markupText(final String text, final MatchHandlerProviderInterface... matchHandlerProviders) {

		// Null or empty text, or no providers, gives empty text with a single zero-length text
		// range, so callers still get one range.
		if ((text == null) || text.isEmpty() || (matchHandlerProviders == null) || (matchHandlerProviders.length <= 0)) {
			List<MarkupRange> ranges = new ArrayList<>();
			ranges.add(MarkupRange.createTextRange(0));
			return new MarkupTextRangesProvider("", ranges); //$NON-NLS-1$
		}

		List<MarkupRange> ranges = new ArrayList<>();
		ranges.add(MarkupRange.createTextRange(text.length()));
		MarkupTextRangesProvider preProcessedtext = new MarkupTextRangesProvider(text, ranges);

		// Each pass takes the previous pass's text and ranges, so provider order decides which
		// markup wins where patterns overlap.
		for (MatchHandlerProviderInterface matchHandlerProvider : matchHandlerProviders) {
			preProcessedtext = applyMatchHandler(preProcessedtext.getText(), preProcessedtext.getRanges(), matchHandlerProvider);
		}
		return preProcessedtext;
	}

	/**
	 * Cuts each range's slice out of text by summing lengths, so the range lengths must add up to
	 * the text length. Link ranges are copied through unchanged; each text range is split into
	 * text and replacement ranges around the pattern's matches.
	 */
	private static MarkupTextRangesProvider applyMatchHandler(final String text, List<MarkupRange> ranges, final MatchHandlerProviderInterface matchHandlerProvider) {

		MatchHandler matchHandler = matchHandlerProvider.getMatchHandler();

		StringBuffer sb = new StringBuffer();
		List<MarkupRange> updatedRanges = new ArrayList<>();
		int pos = 0;
		for (MarkupRange range : ranges) {
			int endPos = pos + range.getLength();
			String preProcessedtext = text.substring(pos, endPos);
			if (range.isText()) {
				StringBuffer partialSb = new StringBuffer();
				List<MarkupRange> partialRanges = new ArrayList<>();

				Matcher matcher = matchHandlerProvider.getPattern().matcher(preProcessedtext);
				while (matcher.find()) {
					ReplaceProvider replaceProvider = matchHandler.handleMatch(matcher);
					// The escaped form goes to appendReplacement, but the length is taken from the
					// unescaped string, because that is what lands in the buffer.
					String replacement = replaceProvider.getString().replaceAll(backslashRegex, doubleBackslashReplacement);
					replacement = replacement.replace(dollarSign, escapedDollarReplacement);
					int replacementStringLength = replaceProvider.getString().length();
					MarkupRange replacementRange = replaceProvider.getRange();
					int startingLength = partialSb.length();
					matcher.appendReplacement(partialSb, replacement);
					int afterReplaceLength = partialSb.length() - replacementStringLength;
					if (startingLength < afterReplaceLength) {
						partialRanges.add(MarkupRange.createTextRange(afterReplaceLength - startingLength));
					}
					partialRanges.add(replacementRange);
				}
				int startingLength = partialSb.length();
				matcher.appendTail(partialSb);
				int afterReplaceLength = partialSb.length();
				if (startingLength < afterReplaceLength) {
					partialRanges.add(MarkupRange.createTextRange(afterReplaceLength - startingLength));
				}

				// No partial ranges means no match and an empty tail, that is an empty slice, so
				// the original range is kept.
				if (partialRanges.size() == 0) {
					sb.append(preProcessedtext);
					updatedRanges.add(range);
				} else {
					sb.append(partialSb);
					for (MarkupRange partialRange : partialRanges) {
						updatedRanges.add(partialRange);
					}
				}
			} else {
				sb.append(preProcessedtext);
				updatedRanges.add(range);
			}
			pos += range.getLength();
		}
		return new MarkupTextRangesProvider(sb.toString(), updatedRanges);
	}

	/**
	 * Replaces a config placeholder with the map's value for the key in group 1, falling back to
	 * the default in group 2.
	 */
	private static final class ContextParamMatchHandler implements MatchHandler {

		private final Map<String, ?> paramValues;

		public ContextParamMatchHandler(Map<String, ?> paramValues) {
			this.paramValues = paramValues;
		}

		@Override
		public ReplaceProvider handleMatch(Matcher matcher) {
			if ((matcher != null) && (matcher.groupCount() >= 1)) {

				String key = matcher.group(1);
				String value = matcher.group(2);
				if ((paramValues != null) && paramValues.containsKey(key)) {
					// A map entry overrides the default and is converted with toString; a null
					// default with no entry becomes an empty string.
					value = paramValues.get(key).toString();
				}
				if (value == null) {
					value = ""; //$NON-NLS-1$
				} else {
					value = AbstractDashboardPartConfig.sanitizeDefaultInitParamValue(value);
				}
				// The value gets a link range with no target rather than a text range, so later
				// passes, which scan only text ranges, skip it.
				return new ReplaceProvider(value, MarkupRange.createLinkRange(value.length(), null));
			}
			return new ReplaceProvider();
		}

	}

	/**
	 * Supplies the config placeholder pattern from AbstractDashboardPartConfig and a handler bound
	 * to the given parameter values.
	 */
	public static class ConfigMarkupPatternMatchHandlerProvider implements MatchHandlerProviderInterface {

		private final Map<String, ?> paramValues;

		public ConfigMarkupPatternMatchHandlerProvider(Map<String, ?> paramValues) {
			this.paramValues = paramValues;
		}

		@Override
		public Pattern getPattern() {
			return AbstractDashboardPartConfig.getConfigPattern();
		}

		@Override
		public MatchHandler getMatchHandler() {
			// A new handler is created on each call; applyMatchHandler asks for one per pass.
			return new ContextParamMatchHandler(paramValues);
		}

	}

}

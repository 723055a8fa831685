package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.ui.components.details.UrlListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;

/**
 * URL utils class.
 *
 */
public class UrlUtils {
	/** URL regex */
	private static String urlRegex = "https?://[.*\\S.*]*"; //$NON-NLS-1$

	/** Pattern used to match URLs */
	private static Pattern urlPattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);

	/**
	 * Add underline markup and listener onto the styled text in order to be able to open it via a click.
	 * The affected sub texts will be search by URL regex.
	 *
	 * @param styledText {@link StyledText} containing the URL lines
	 * @param text the composite text in which http or https links should be searched
	 */
	public static void makeLinksClickable(StyledText styledText, String text) {
		// Null or empty text yields null, which isNotEmpty treats as nothing to link.
		List<String> urls = extractUrlsFromString(text);
		if (CollectionUtils.isNotEmpty(urls)) {
			List<MetadataStringToken> metadataTokens = getMetadataTokens(text, urls);
			addLinkStyles(styledText, metadataTokens);
			// Each call adds another listener, so repeated calls on one widget stack handlers.
			styledText.addListener(SWT.MouseUp, new UrlListener(metadataTokens, styledText));
		}
	}

	/**
	 * Extracts URLs from a String.
	 *
	 * @param text1 {@link String} which might contain several URLs.
	 * @return the found URLs, or null if the text is null or empty.
	 */
	public static List<String> extractUrlsFromString(String text1) {
		List<String> urls = null;
		// Returns null rather than an empty list for null or empty input; otherwise matches are in
		// text order.
		if (StringUtils.isNotEmpty(text1)) {
			urls = new ArrayList<String>();
			Matcher matcher = urlPattern.matcher(text1);
			while (matcher.find()) {
				int matchStart = matcher.start(0);
				int matchEnd = matcher.end(0);

				urls.add(text1.substring(matchStart, matchEnd));
			}
		}
		return urls;
	}

	/**
	 * Returns {@link MetadataStringToken}s containing the URL tokens with their URL starting and ending positions
	 * within the {@code fullText}. The {@code fullText} must contain the {@code tokens} to make this function work.
	 *
	 * @param fullText the {@link String} to be searched for contained token strings.
	 * @param tokens the {@link List} of token strings which need to be searched for within their actual order in{@code fullText}.
	 * @return a {@link List} of {@link MetadataStringToken}s.
	 */
	public static List<MetadataStringToken> getMetadataTokens(String fullText, List<String> tokens) {
		List<MetadataStringToken> metadataTokens = new ArrayList<MetadataStringToken>();
		int absoluteMatchStart = 0;
		int absoluteMatchEnd = 0;
		int matchStart;

		String searchText = fullText;
		for (String token : tokens) {
			// Tokens must be given in text order; each search continues after the previous match,
			// so duplicates map to successive occurrences.
			matchStart = searchText.indexOf(token);
			absoluteMatchStart = absoluteMatchEnd + matchStart;
			absoluteMatchEnd = absoluteMatchStart + token.length();
			metadataTokens.add(new MetadataStringToken(token, absoluteMatchStart, absoluteMatchEnd));

			searchText = searchText.substring(matchStart + token.length());
		}
		return metadataTokens;
	}

	/**
	 * Adds underline link style to the URL tokens of the styled text.
	 *
	 * @param styledText to be used.
	 * @param metadataTokens to be searched within the fullText.
	 */
	public static void addLinkStyles(StyledText styledText, List<MetadataStringToken> metadataTokens) {
		for (MetadataStringToken token : metadataTokens) {
			StyleRange styleRange = new StyleRange();
			styleRange.start = token.getStart();
			styleRange.length = token.getEnd() - token.getStart();
			styleRange.underline = true;
			styleRange.underlineStyle = SWT.UNDERLINE_LINK;
			styledText.setStyleRange(styleRange);
		}
	}

	/**
	 * Returns the token at the enter offset.
	 *
	 * @param metadataTokens {@link List} to be searched for a token containing the enter offset.
	 * @param offset the searched metadata token index.
	 * @return the token if it contains the offset or null.
	 */
	public static String findTokenAtOffset(List<MetadataStringToken> metadataTokens, int offset) {
		for (MetadataStringToken token : metadataTokens) {
			// The end is inclusive, so an offset just past the last character still hits the
			// token.
			if (offset >= token.getStart() && offset <= token.getEnd()) {
				return token.getToken();
			}
		}
		return null;
	}
}

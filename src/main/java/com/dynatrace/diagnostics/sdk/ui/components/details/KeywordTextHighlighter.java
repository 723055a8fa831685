package com.dynatrace.diagnostics.sdk.ui.components.details;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;

/**
 * Shows keywords in bold in a {@link StyledText}.
 */
class KeywordTextHighlighter {

	/**
	 * Makes every occurrence of the tokens (ignoring case) bold.
	 *
	 * @param limit texts longer than this are left as they are
	 */
	static void highlightTokens(StyledText text, int limit, Set<String> tokens) {
		String content = text.getText();
		// The limit bounds the work on long texts; no tokens means no work.
		if (tokens.isEmpty() || content.length() > limit) {
			return;
		}
		String lowerContent = content.toLowerCase();
		for (String token : tokens) {
			if (token == null || token.isEmpty()) {
				continue;
			}
			String lowerToken = token.toLowerCase();
			// The search resumes after each match, so matches never overlap: "aa" in "aaa" gives
			// one range at 0.
			for (int index = lowerContent.indexOf(lowerToken); index >= 0; index = lowerContent.indexOf(lowerToken, index + lowerToken.length())) {
				StyleRange range = new StyleRange();
				range.start = index;
				range.length = lowerToken.length();
				range.fontStyle = SWT.BOLD;
				// Ranges are set one by one; where tokens overlap, the later one wins.
				text.setStyleRange(range);
			}
		}
	}
}

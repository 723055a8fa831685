package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

import java.util.Iterator;
import java.util.List;

/**
 * Splits the filter string at spaces into lower-case tokens.<br>
 * A list of texts is accepted when every token is contained in at least one of the texts.<br>
 * A single text is accepted when it contains any of the tokens.
 */
public class DefaultAndFilter implements Filter {
	
	private static final String SPLITTER = " ";

	private String originalFilterString;
	private String activeFilter[];

	/**
	 * Tokens are marked once in a bit set. Example: filter "foo bar" with texts ["xfoo", "bar"]
	 * finds both tokens and is accepted. Null or empty texts are rejected while the filter is
	 * active.
	 */
	public boolean accepts(final List<String> texts) {

		if (!isActive())
			return true; // no active filter
		
		if (texts == null || texts.isEmpty())
			return false;
		
		int remainingTokes = activeFilter.length;
		OpenBitSet foundTokens = new OpenBitSet(remainingTokes);
		for (String item : texts) {
			item = item.toLowerCase();
			for (int i = 0; i < activeFilter.length; i++) {
				if (!foundTokens.fastGet(i) && item.contains(activeFilter[i])) {
					foundTokens.fastSet(i);
					if (--remainingTokes == 0)
						return true;
				}
			}
		}

		return false;
	}

	public boolean accepts(final String text) {
		if (!isActive())
			return true; // no active filter
		// A null text throws NullPointerException while the filter is active.
		final String searchedItem = text.toLowerCase();
		for (String actualToken : activeFilter)
			if (searchedItem.contains(actualToken))
				return true;
		return false;
	}

	/**
	 * Null or blank input clears the previous tokens. Runs of spaces separate the tokens, so no
	 * token is empty.
	 */
	public void addFilter(final String filter) {
		originalFilterString = filter;

		if (filter != null && !filter.trim().isEmpty()) {
			final String lowerCase = filter.toLowerCase();
			activeFilter = lowerCase.trim().split(SPLITTER + "+");
		} else {
			activeFilter = null;
		}
	}

	public void clear() {
		originalFilterString = null;
		activeFilter = null;
	}

	public boolean isActive() {
		return activeFilter != null && activeFilter.length > 0;
	}
	
	public String[] getFilter() {
		return activeFilter;
	}
	
	public String getFilterString() {
		return originalFilterString;
	}

}

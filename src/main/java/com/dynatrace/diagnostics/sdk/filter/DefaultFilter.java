/*
 * Matches text against space-separated search terms taken from FilterTaskParams.
 * setFilterTaskParams splits the filter text into terms, lowercasing them when case is ignored,
 * and both accepts methods lowercase their input the same way. Until terms exist, the filter is
 * inactive and accepts everything. The collection form needs every term to appear in some label,
 * while the single-string form needs only one term.
 */
package com.dynatrace.diagnostics.sdk.filter;

import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

import java.util.Collection;

public class DefaultFilter implements Filter {

	private static final String FILTER_SEPARATOR = " ";
	private FilterTaskParams filterTaskParams;
	private String[] filterTerms;
	private boolean matchingCase = true;

	@Override
	public boolean accepts(final Collection<String> labels) {
		if (!isActive()) {
			return true;
		}
		if ((labels != null) && !labels.isEmpty()) {
			// Counts the terms still unfound, and the bit set marks found ones so a term matched
			// in two labels counts once; e.g. terms [a, b] with labels [xa, ya] leave the count at
			// 1 and return false.
			int remainingHitsCount = filterTerms.length;
			final OpenBitSet termHits = new OpenBitSet(remainingHitsCount);

			for (final String text : labels) {
				if (text != null) {
					// each term only has to be found in one of the labels

					final String value = matchingCase ? text : text.toLowerCase();

					for (int i = 0; i < filterTerms.length; i++) {
						if (!termHits.fastGet(i) && value.contains(filterTerms[i])) {
							termHits.fastSet(i);

							if (--remainingHitsCount == 0) {
								// all terms have been found
								return true;
							}
						}
					}
				}
			}
		}
		// all attempts failed
		return false;
	}

	@Override
	public boolean accepts(final String summary) {
		if (!isActive()) {
			return true;
		}
		if (summary != null) {

			final String value = matchingCase ? summary : summary.toLowerCase();

			// Unlike the collection form, any one term suffices: terms [a, b] accept "xb".
			for (final String term : filterTerms) {
				if (value.contains(term)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void setFilterTaskParams(final FilterTaskParams params) {
		this.filterTaskParams = params;
		// Reset first so a null params object does not keep the previous case setting.
		this.matchingCase = true;
		String filterText = null;
		if (params != null) {
			filterText = params.getFilterText();
			this.matchingCase = params.isMatchingCase();
		}
		// A null or empty text clears the previous terms, so isActive returns false.
		if ((filterText != null) && !filterText.trim().isEmpty()) {
			if (!matchingCase) {
				filterText = filterText.toLowerCase();
			}
			// This splits on runs of spaces after trimming, so "a  b" yields no empty term, which
			// would otherwise match every text through contains("").
			this.filterTerms = filterText.trim().split(FILTER_SEPARATOR + "+");
		} else {
			this.filterTerms = null;
		}
	}

	@Override
	public boolean isFilterRefinement(final FilterTaskParams params) {
		final String currentFilterString = getFilterString();
		final String newFilterString = params != null ? params.getFilterText() : null;

		if ((currentFilterString != null) && (newFilterString != null)) {
			// Compares raw filter texts, not split terms or case settings: "ab" then "abc" is a
			// refinement, "abc" then "ab" is not.
			return newFilterString.contains(currentFilterString);
		}
		return false;
	}

	@Override
	public void clear() {
		this.filterTaskParams = null;
		// matchingCase is left unchanged here; the next setFilterTaskParams resets it.
		this.filterTerms = null;
	}

	@Override
	public boolean isActive() {
		return (filterTerms != null) && (filterTerms.length > 0);
	}

	@Override
	public String[] getFilter() {
		return filterTerms;
	}

	@Override
	public String getFilterString() {
		if (filterTaskParams != null) {
			return filterTaskParams.getFilterText();
		}
		return null;
	}

	@Override
	public FilterTaskParams getFilterTaskParams() {
		return this.filterTaskParams;
	}

}

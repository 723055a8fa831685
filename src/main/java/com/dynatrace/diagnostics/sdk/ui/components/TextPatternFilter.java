package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * <p>
 * This filter holds a text pattern that elements can be matched against.
 * </p>
 * <p>
 * In order for that to work the function {@link #match(Object)} will need to be overwritten
 * </p>
 */
public class TextPatternFilter<T> extends ViewerFilter {
	protected String pattern;

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}
	public boolean isPatternValid() {
		// A null or empty pattern counts as invalid, so callers can skip filtering.
		return pattern != null && pattern.length() > 0;
	}

	/**
	 * Accepts everything by default, even with a valid pattern, until overridden.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return true;
	}

	public boolean match(T element) {
		return true;
	}
}

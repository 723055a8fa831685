package com.dynatrace.diagnostics.sdk.string;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import org.apache.commons.lang3.StringUtils;

/**
 * This class wraps a pattern of a String filter and a matching option (<code>StringMatch</code>).
 * Implements the <code>StatefulObjectInterface</code> to offer storing and restoring
 * the state. <code>CRITERIA_ALL</code> - pattern which matches all Strings
 */
public class StringMatcher implements StatefulObjectInterface, Cloneable {
	/** Pattern which matches all strings */
	public static final String CRITERIA_ALL = ""; //$NON-NLS-1$

	/** The string id of this memento type */
	public static final String MEMENTO_TYPE_ID = "stringmatch"; //$NON-NLS-1$


	/** The pattern of the filter */
	private String pattern;

	/** The matching option that defines how a string needs to match the pattern */
	private StringMatch match;

	/** Constants to store the state of this object into the memento. */
	private static final String PATTERN_KEY = "pattern"; //$NON-NLS-1$
	/**
	 * These keys name the persisted fields. If they are renamed, previously saved mementos fail to
	 * restore, and restoreState keeps the current values.
	 */
	private static final String MATCH_KEY = "match"; //$NON-NLS-1$

	/**
	 * Creates a new default <code>StringMatcher</code>. The pattern will match all strings.
	 */
	public StringMatcher() {
		super();

		pattern = CRITERIA_ALL;
		// With an empty pattern, matches() returns true before the match option is consulted, so
		// any option would give a match-all default.
		match = StringMatch.starts;
	}

	/**
	 * Creates a new <code>StringMatcher</code> instance with a chosen pattern and matching option.
	 * @param pattern The pattern of the new filter
	 * @param match The matching option of the new filter
	 */
	public StringMatcher(String pattern, StringMatch match) {
		super();
		// Unlike setPattern, this constructor does not replace a null pattern with CRITERIA_ALL.
		// Callers must pass a non-null pattern, or isDefault throws.
		this.pattern = pattern;
		this.match = match;
	}

	/**
	 * Check whether this filter contains actually any filtering data or
	 * does not filter.
	 * @return Whether we've currently got a filter active
	 */
	public boolean isDefault() {
		// Only the pattern is checked. An empty pattern with notEquals still counts as default and
		// matches every text.
		return pattern.isEmpty();
	}

	/**
	 * @return The pattern of the filter
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * Sets the pattern of the filter. The pattern defines which strings the filter should match.
	 * @param pattern The new pattern of the filter
	 */
	public void setPattern(String pattern) {
		if (pattern == null) pattern = CRITERIA_ALL;

		this.pattern = pattern;
	}

	/**
	 * @return The matching option of the filter
	 */
	public StringMatch getMatch() {
		return match;
	}

	/**
	 * Sets the matching option of the filter.
	 * For possible options <code>StringMatch</code>
	 * @param stringMatch The new matching option of the filter
	 */
	public void setMatch(StringMatch stringMatch) {
		// Null is rejected here because matchesString dereferences the match option.
		if (stringMatch == null) throw new NullPointerException();

		this.match = stringMatch;
	}

	/**
	 * Defaults strictEmptyFilter to false, so an empty pattern matches every text.
	 */
	public static boolean matchesString(final String filterString, final String text,
			final StringMatch strMatch, final boolean respectCase, final boolean removeWhitespaces) {
		return matchesString(filterString, text, strMatch, respectCase, removeWhitespaces, false);
	}

	/**
	 * Checks if a String text matches a specified filterString (pattern)
	 * 
	 * @param filterString the filterString (pattern) used for matching
	 * @param text text to be matched
	 * @param strMatch StringMatch mode
	 * @param respectCase if <code>true</code> then case sensitive match is used
	 * @param removeWhitespaces if <code>true</code> then whitespace is removed from both strings first
	 * @param strictEmptyFilter if <code>false</code> then an empty filterString matches every text
	 * 
	 * @return true if String text is considered as a matching, false otherwise
	 */
	public static boolean matchesString(String filterString, String text, StringMatch strMatch, boolean respectCase, final boolean removeWhitespaces, final boolean strictEmptyFilter) {
		if (filterString == null) filterString = CRITERIA_ALL;
		if (text == null) text = CRITERIA_ALL;

		// Whitespace is removed before the empty check, so a pattern of only blanks, such as "  ",
		// matches every text.
		if (removeWhitespaces) {
			filterString = StringUtils.deleteWhitespace(filterString);
			text = StringUtils.deleteWhitespace(text);
		}

		// With strictEmptyFilter, an empty pattern reaches the matcher. There starts and contains
		// always match, equals matches only empty text, and the not* variants never match.
		if ((filterString.equals(CRITERIA_ALL))  && !strictEmptyFilter) return true;

		return strMatch.getMatcher().matches(filterString, text, respectCase);
	}

	/**
	 * Nulls are not replaced and empty patterns get no shortcut, so an empty pattern is judged by
	 * the matcher. Comparison is always case-sensitive.
	 */
	public static boolean matchesStringExact(final String filterString, final String text,
			final StringMatch strMatch) {
		return strMatch.getMatcher().matches(filterString, text, true);
	}

	/**
	 * This method checks if a String matches the filter of this <code>StringMatcher</code>.
	 * @param text The text to match
	 * @return Whether the String matches the filter or not
	 */
	public boolean matches(String text) {
		// Case-sensitive with whitespace kept. An empty pattern matches everything, whatever the
		// option.
		return matchesString(this.pattern, text, this.getMatch(), true, false);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(PATTERN_KEY, pattern);
		memento.putEnum(MATCH_KEY, match);
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// Keys that are absent in the memento leave the current values in place.
		pattern = memento.getString(PATTERN_KEY, pattern);
		match = memento.getEnum(MATCH_KEY, match);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * Sets the <code>StringMatcher</code> to its default settings.
	 */
	public void reset() {
		setPattern(CRITERIA_ALL);
		setMatch(StringMatch.starts);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("["); //$NON-NLS-1$

		sb.append(pattern);

		sb.append(", match="); //$NON-NLS-1$
		sb.append(match);

		sb.append("]"); //$NON-NLS-1$
		return sb.toString();
	}

	@Override
	public StringMatcher clone() {
		try {
			// A shallow copy suffices because both fields are immutable: a String and an enum.
			return (StringMatcher) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}

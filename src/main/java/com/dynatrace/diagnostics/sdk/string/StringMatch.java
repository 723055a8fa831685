/*
 * Defines the string comparison modes as enum constants, each pairing a localized display name
 * with a stateless matcher object that callers get through getMatcher and invoke as
 * matches(pattern, text, isCaseSensitive). The six positive modes delegate to the shared private
 * helpers at the bottom of the enum. Each "not" mode wraps a new instance of its positive
 * counterpart and inverts the result. The wildcard mode splits the pattern at its first "*" and
 * reuses the prefix and suffix checks. The regex mode hands the work to RegExSupport.
 */
package com.dynatrace.diagnostics.sdk.string;

import com.dynatrace.diagnostics.sdk.ui.internationalization.LocalizedEnum;

import org.apache.commons.lang3.StringUtils;

public enum StringMatch implements LocalizedEnum {

	// The order of the constants must not change, since ordinals are mapped back via fromOrd.

	starts(Messages.StringMatch_STARTS_WITH, new StartsStringMatcher()),
	ends(Messages.StringMatch_ENDS_WITH, new EndsStringMatcher()),
	contains(Messages.StringMatch_CONTAINS, new ContainsStringMatcher()),
	equals(Messages.StringMatch_EQUALS, new EqualsStringMatcher()),
	matches(Messages.StringMatch_MATCHES, new WildcardStringMatcher()),
	regex(Messages.StringMatch_REGULAR_EXPRESSION, new RegexStringMatcher()),

	/**
	 * Each negated constant holds its own new positive matcher, so its result is always the exact
	 * inverse of the matching positive constant, including for the regex mode.
	 */
	notStarts(Messages.StringMatch_STARTS_NOT_WITH, new NegativeStringMatcher(new StartsStringMatcher())),
	notEnds(Messages.StringMatch_ENDS_NOT_WITH, new NegativeStringMatcher(new EndsStringMatcher())),
	notContains(Messages.StringMatch_DOES_NOT_CONTAIN, new NegativeStringMatcher(new ContainsStringMatcher())),
	notEquals(Messages.StringMatch_UNEQUAL, new NegativeStringMatcher(new EqualsStringMatcher())),
	notMatches(Messages.StringMatch_DOES_NOT_MATCH, new NegativeStringMatcher(new WildcardStringMatcher())),
	notRegex(Messages.StringMatch_NOT_REGEX, new NegativeStringMatcher(new RegexStringMatcher()));

	/**
	 * Only the first occurrence in a pattern acts as a wildcard; any later "*" is compared
	 * literally as part of the suffix.
	 */
	private static final String WILDCARD = "*";

	private final String displayName;

	private final StringMatcherInterface matcher;

	private StringMatch(final String displayName, final StringMatcherInterface matcher) {
		this.displayName = displayName;
		this.matcher = matcher;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.ui.internationalization.LocalizedEnum#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Converts an ordinal to the equivalent enum value
	 * @param ord integer that represents the enumeration value
	 * @return the enumeration value equivalent to the given ordinal
	 * @throws IndexOutOfBoundsException if the given ordinal is negative or greater than the maximum enum value
	 */
	public static StringMatch fromOrd(final int ord) {
		// values() holds twelve constants, so any ordinal from 0 to 11 is accepted and 12 throws
		// before the array is indexed.
		if (ord < 0 || ord >= values().length)
			throw new IndexOutOfBoundsException("Invalid ordinal");
		return values()[ord];
	}

	/**
	 * @return the matcher
	 */
	public StringMatcherInterface getMatcher() {
		return matcher;
	}

	public interface StringMatcherInterface {
		public boolean matches(String pattern, String text, boolean isCaseSensitive);
	}

	private static final class NegativeStringMatcher implements StringMatcherInterface {

		private final StringMatcherInterface wrapped;

		public NegativeStringMatcher(final StringMatcherInterface wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public boolean matches(final String pattern, final String text, final boolean isCaseSensitive) {
			// Exceptions thrown by the wrapped matcher propagate unchanged; only a boolean result
			// is inverted.
			return !wrapped.matches(pattern, text, isCaseSensitive);
		}

	}

	private static final class EqualsStringMatcher implements StringMatcherInterface {

		@Override
		public boolean matches(final String pattern, final String text, final boolean isCaseSensitive) {
			return equalsMatch(pattern, text, isCaseSensitive);
		}

	}

	private static final class StartsStringMatcher implements StringMatcherInterface {

		@Override
		public boolean matches(final String pattern, final String text, final boolean isCaseSensitive) {
			return startsWithMatch(pattern, text, isCaseSensitive);
		}

	}


	private static final class EndsStringMatcher implements StringMatcherInterface {

		@Override
		public boolean matches(final String pattern, final String text, final boolean isCaseSensitive) {
			return endsWithMatch(pattern, text, isCaseSensitive);
		}

	}


	private static final class ContainsStringMatcher implements StringMatcherInterface {

		@Override
		public boolean matches(final String pattern, final String text, final boolean isCaseSensitive) {
			// The case-insensitive branch goes through StringUtils, while the case-sensitive
			// branch calls contains on text directly, so text must not be null there.
			if (!isCaseSensitive) {
				return StringUtils.containsIgnoreCase(text, pattern);
			} else {
				return text.contains(pattern);
			}
		}

	}


	private static final class WildcardStringMatcher implements StringMatcherInterface {

		@Override
		public boolean matches(final String pattern, final String text, final boolean isCaseSensitive) {
			// Example: pattern "ab*yz" against "abcxyz" gives star 2, prefix "ab" and suffix "yz",
			// and both checks pass. For "a*b*c" the suffix is "b*c", whose "*" must appear
			// literally at the end of the text.
			final int star = pattern.indexOf(WILDCARD);
			if (star == -1) {
				// Without a wildcard the pattern has to equal the text
				return equalsMatch(pattern, text, isCaseSensitive);
			} else {
				// Only the first wildcard splits the pattern into prefix and suffix
				final String prefix = pattern.substring(0, star);
				// A trailing "*" leaves an empty suffix, and every text ends with the empty
				// string, so only the prefix decides the result.
				final String suffix = (star == pattern.length() - 1 ) ? "" : pattern.substring(star + 1);
				return startsWithMatch(prefix, text, isCaseSensitive)
						&& endsWithMatch(suffix, text, isCaseSensitive);
			}
		}

	}

	private static final class RegexStringMatcher implements StringMatcherInterface {

		@Override
		public boolean matches(final String pattern, final String text, final boolean isCaseSensitive) {
			// The case flag is not passed on, so case handling depends entirely on RegExSupport
			// and the pattern itself.
			return RegExSupport.getInstance().matchesRegEx(pattern, text);
		}

	}

	/**
	 * The helpers take the pattern first, but the library calls expect the text first, so the
	 * arguments are swapped here and in startsWithMatch.
	 */
	private static boolean endsWithMatch(final String pattern, final String text, final boolean isCaseSensitive) {
		if (!isCaseSensitive) {
			return StringUtils.endsWithIgnoreCase(text, pattern);
		} else {
			return text.endsWith(pattern);
		}
	}

	private static boolean startsWithMatch(final String pattern, final String text, final boolean isCaseSensitive) {
		if (!isCaseSensitive) {
			return StringUtils.startsWithIgnoreCase(text, pattern);
		} else {
			return text.startsWith(pattern);
		}
	}

	private static boolean equalsMatch(final String pattern, final String text, final boolean isCaseSensitive) {
		if (isCaseSensitive) {
			return text.equals(pattern);
		} else {
			return text.equalsIgnoreCase(pattern);
		}
	}
}

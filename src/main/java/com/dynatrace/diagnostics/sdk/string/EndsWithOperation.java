package com.dynatrace.diagnostics.sdk.string;

import org.apache.commons.lang3.StringUtils;

/**
 * given a set of suffices it is specified if the input Strings ends with any of them.
 */
abstract class EndsWithOperation implements MatchesStringOperation {
	
	/**
	 * The array is kept as passed in, not copied; the factory supplies each with a leading dot.
	 */
	protected final String[] suffixes;
	
	public EndsWithOperation(final String[] suffixes) {
		this.suffixes = suffixes;
	}
	
	@Override
	public abstract boolean execute(final String input);
	
	/**
	 * Quite self-explanatory: We have to be case sensitive when comparing :p
	 */
	static class CaseSensitiveEndsWithOperation extends EndsWithOperation {
		
		public CaseSensitiveEndsWithOperation(final String[] suffixes) {
			super(suffixes);
		}
		
		@Override
		public boolean execute(final String input) {
			for (final String suffix : suffixes) {
				// StringUtils.endsWith returns false for a null input and never throws for it. The
				// first matching suffix ends the loop; an empty array always gives false.
				if (StringUtils.endsWith(input, suffix)) { 
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Quite self-explanatory: We have to be case insensitive when comparing :p
	 */
	static class CaseInsensitiveEndsWithOperation extends EndsWithOperation {
		
		public CaseInsensitiveEndsWithOperation(final String[] suffixes) {
			super(suffixes);
		}
		
		@Override
		public boolean execute(final String input) {
			for (final String suffix : suffixes) {
				// Same as the case-sensitive check but ignoring case, so ".JPG" matches ".jpg".
				if (StringUtils.endsWithIgnoreCase(input, suffix)) {
					return true;
				}
			}
			return false;
		}
	}
}

package com.dynatrace.diagnostics.sdk.string;

import javax.annotation.Nonnull;

/**
 * <p>Abstraction of a "string.matches(regex+state)". </p>
 *
 */
interface MatchesStringOperation {
	/**
	 * Applies the operation:<br>
	 * <code>String.matches(regex+state)</code>
	 * @param value the string to check
	 * @return true if <br> <code>String.matches(regex+state)</code>. false otherwise.
	 */
	public boolean execute(@Nonnull String value);
}

package com.dynatrace.diagnostics.global.customexternalcalls;

/**
 * Allows to replace variables in patterns.
 */
public class VariableReplacer {

	private final char openBrace;
	private final char closeBrace;
	private final char quote;

	public VariableReplacer(char openBrace, char closeBrace, char quote) {
		// Distinct chars let each one be told apart from the others while scanning.
		if (openBrace == closeBrace || openBrace == quote || closeBrace == quote) {
			throw new IllegalArgumentException("control chars must be distinct");
		}
		this.openBrace = openBrace;
		this.closeBrace = closeBrace;
		this.quote = quote;
	}

	/**
	 * Replaces variables in the given pattern. Variables are
	 * enclosed in braces.
	 *
	 * @param pattern the pattern to process
	 * @return the resulting pattern with variables having been
	 *         replaced with their appropriate values.
	 */
	public String replaceVariables(final String pattern, Callback callback) {
		StringBuilder buffer = new StringBuilder(pattern.length());

		StringBuilder token = new StringBuilder();
		boolean inQuotedString = false;
		boolean inToken = false;
		for (int i = 0; i < pattern.length(); ++i) {
			char ch = pattern.charAt(i);

			// A quote toggles literal mode and is dropped from the output, so quoted braces come
			// out as plain text.
			if (ch == quote) {
				// Toggle quote flag.
				inQuotedString = !inQuotedString;
			} else if (ch == openBrace && !inQuotedString) {
				// A token ends at the first close brace, so nested tokens are rejected.
				if (inToken) {
					throw new IllegalArgumentException("Nested brace");
				}

				inToken = true;
			} else if (ch == closeBrace && !inQuotedString) {
				if (!inToken) {
					throw new IllegalArgumentException("Unbalanced close brace");
				}
				// Resolve the token.
				final String tokenValue = token.toString();
				final String replacement = callback.replaceToken(tokenValue);
				if (replacement != null) {
					buffer.append(replacement);
				} else {
					// A null reply from the callback puts the token back in its braces.
					buffer.append(openBrace).append(tokenValue).append(closeBrace);
				}

				// Close token session.
				inToken = false;
				token.setLength(0);
			} else if (inToken) {
				token.append(ch);
			} else {
				buffer.append(ch);
			}
		}

		// An open token or quote left at the end throws, so no partial result is returned.
		if (inToken) {
			throw new IllegalArgumentException("Unbalanced open brace");
		} else if (inQuotedString) {
			throw new IllegalArgumentException("Unbalanced quotation");
		} else {
			return buffer.toString();
		}
	}


	public static interface Callback {

		/**
		 * Replaces the given token.
		 *
		 * @param token the token
		 * @return the token's replacement. If it cannot be replaced
		 *         null should be returned.
		 */
		public String replaceToken(String token);

	}

}

package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Utility class to remove package and class qualification from class and method names.
 */
public final class MethodDequalifierUtils {

	/**
	 * Dequalifies a fully qualified class or method name. This also works for generic signatures.
	 * @param in The fully qualified name (e.g. java.util.ArrayList&lt;java.lang.String&gt;)
	 * @return The dequalified version (up to <code>in.length()</code> characters long, e.g. ArrayList&lt;String&gt;)
	 */
	public static final String dequalify(String in) {
		// Null and empty input both give an empty string.
		if (in == null || in.isEmpty()) {
			return "";
		}
		// The result is built from the back, so a qualifier is known to be dropped once its dot is
		// reached; it is never longer than the input.
		char[] out = new char[in.length()];
		int outPointer = out.length - 1;
		int inPointer = in.length() - 1;
		boolean dequalifyCurrent = false;
		while (inPointer >= 0) {
			final char ch = in.charAt(inPointer);
			switch (ch) {
			case '(':
			case '<':
			case '>':
			case ',':
			case ' ':
				// Delimiters end a name, so characters before the next dot are kept again.
				out[outPointer--] = ch;
				dequalifyCurrent = false;
				break;
			case '.':
				// From here back to the next delimiter the characters are package or class
				// qualifiers and are dropped; for java.util.List it keeps List.
				dequalifyCurrent = true;
				break;
			default:
				if (!dequalifyCurrent) {
					out[outPointer--] = ch;
				}
			}
			inPointer--;
		}
		outPointer++;
		// Returns only the filled tail; e.g. "java.lang.String" leaves outPointer at 10 and yields
		// the 6 chars of String.
		return new String(out, outPointer, in.length() - outPointer);
	}

	/**
	 * Dequalifies a fully qualified method signature.
	 * Internally, this uses {@link #dequalify(String)}.
	 * 
	 * <p>If the signature contains no parentheses, this method returns <code>in</code>.</p>
	 * 
	 * @param in The fully qualified method signature, e.g. java.util.List.get(java.lang.String, double)
	 * @return  the dequalified version, up to <code>in.length()</code> characters long, e.g. get(String, double)
	 */
	public static final String dequalifyMethod(String in) {
		if (in == null || in.isEmpty()) {
			return "";
		}
		final int bracketPosition = in.lastIndexOf('(');
		// Input without both an opening and closing parenthesis is returned unchanged, not
		// dequalified.
		if (in.lastIndexOf(')') < 0 || bracketPosition < 0) {
			return in;
		}
		return dequalify(in);
	}

}

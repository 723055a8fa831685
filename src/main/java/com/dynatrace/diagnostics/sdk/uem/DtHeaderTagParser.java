package com.dynatrace.diagnostics.sdk.uem;

/**
 * Util class for parsing DT header tags.
 * Tag must consist of two capital letters and an equal sign.
 * Every tag after the first one must be preceded by a semicolon (optionally followed by whitespace).
 * 
 */
public class DtHeaderTagParser {

	private static final char KEY_VALUE_SEPARATOR = '=';
	private static final char TAG_SEPARATOR = ';';
	
	private static final String[] NO_TAGS = new String[0];

	/**
	 * Only the first two characters of each key are compared, and the first matching key wins.
	 */
	private static int indexOfTag(char c1, char c2, String... tagKeys) {
		for (int idx = 0, keyCount = tagKeys.length; idx < keyCount; ++idx) {
			String key = tagKeys[idx];
			if (key.charAt(0) == c1 && key.charAt(1) == c2) {
				return idx;
			}
		}
		return -1;
	}
	
	private static void flushTag(int indexToFlush, StringBuilder flushedTag, boolean removeWhitespace, String[] result) {
		int end = flushedTag.length();
		// Trailing whitespace is always trimmed. Trailing semicolons are trimmed only when
		// removeWhitespace is set, which callers pass as excludeKeysAndSeparators. "Login; "
		// becomes "Login".
		while (end > 0 
				&& (Character.isWhitespace(flushedTag.charAt(end - 1)) 
						|| (removeWhitespace && flushedTag.charAt(end - 1) == TAG_SEPARATOR))) {
			--end;
		}
		// A value made only of whitespace or semicolons leaves the slot null.
		if (end > 0) {
			result[indexToFlush] = flushedTag.substring(0, end);
		}
		flushedTag.setLength(0);
	}
	
	/**
	 * Skips whitespace backwards. A key starts a tag only at the start of the text or right after
	 * a semicolon.
	 */
	private static boolean isTagStart(char[] chars, int tagStart) {
		while (tagStart > 0 && Character.isWhitespace(chars[tagStart - 1])) {
			--tagStart;
		}
		return (tagStart == 0 || chars[tagStart - 1] == TAG_SEPARATOR);
	}
		
	/**
	 * Finds DT tags in string. 
	 * Tags after the first one must be preceded by a semicolon.
	 * Trailing semicolons and whitespace are not included in tag values.
	 * 
	 * @param text
	 * string to parse
	 * @param tagKeys
	 * valid tag keys to search in string.
	 * @return
	 * array containing all found values, with indexes corresponding to indexes of their keys in tagKeys array.
	 * Tags not present in string have null values.
	 * Never null.
	 */
	public static String[] parseTags(String text, String... tagKeys) {
		return parseTags(text, true, false, tagKeys);
	}

	/**
	 * Finds DT tags in string.
	 * Tags after the first one must be preceded by a semicolon.
	 * 
	 * @param text
	 * string to parse
	 * @param excludeKeysAndSeparators 
	 * if true, keys and trailing semicolons are not returned
	 * @param requireKnownKeys
	 * if true, the keys parsed from text must be present in tagKeys. Otherwise, any two capital chars would be treated as tag keys. 
	 * @param tagKeys
	 * valid tag keys to search in string. 
	 * @return
	 * array containing all found values, with indexes corresponding to indexes of their keys in tagKeys array.
	 * Tags not present in string have null values.
	 * Never null.
	 */
	public static String[] parseTags(String text, boolean excludeKeysAndSeparators, boolean requireKnownKeys, String... tagKeys) {
		// Null text yields a zero-length array, not one with tagKeys.length entries.
		String[] result = NO_TAGS;
		if (text != null) {
			result = new String[tagKeys.length];
			char[] chars = text.toCharArray();
			StringBuilder tagSearched = new StringBuilder(32);
			// -2 means no key seen yet, so the first key may appear anywhere in the text. After
			// that, isTagStart is required. -1 means an unknown key was accepted, and its text is
			// dropped until the next key.
			int tagFound = -2;
			for (int curCharIdx = 0, len = chars.length; curCharIdx < len; ++curCharIdx) {
				// Example: "NA=Login; VU=3" with keys {"NA", "VU"} gives {"Login", "3"}. "VU" is a
				// key because "; " precedes it.
				if (curCharIdx < len - 2
						&& chars[curCharIdx + 2] == KEY_VALUE_SEPARATOR 
						&& (tagFound == -2 || isTagStart(chars, curCharIdx))
						&& (Character.isUpperCase(chars[curCharIdx]) && Character.isUpperCase(chars[curCharIdx + 1]))) {
					// found a format for a key - look for it in list of tags
					int tagKeyIndex = indexOfTag(chars[curCharIdx], chars[curCharIdx + 1], tagKeys);
					// With requireKnownKeys false, an unlisted key still ends the current tag, but
					// its own value is discarded because its index is -1. A repeated key
					// overwrites the earlier value.
					if (tagKeyIndex >= 0 || !requireKnownKeys) { 
						// we are only interested in valid keys
						if (tagFound >= 0) {
							// flush last tag
							flushTag(tagFound, tagSearched, excludeKeysAndSeparators, result);
						}
						// mark position of new key as a tag that was "found"
						tagFound = tagKeyIndex;
						if (excludeKeysAndSeparators) {
							// don't include key and '=' in results
							curCharIdx += 2;
							continue;
						}
					}
				}
				// add to tag if we already found one
				if (tagFound >= 0) {
					tagSearched.append(chars[curCharIdx]);
				}
			}
			if (tagFound >= 0) {
				// flush last tag
				flushTag(tagFound, tagSearched, excludeKeysAndSeparators, result);
			}
		}
		return result;
	}

	/**
	 * Checks if string contains any of the specified tags.
	 * Tags after the first one must be preceded by a semicolon.
	 */
	public static boolean hasTags(String string, String... tagKeys) {
		return hasTags(string, true, false, tagKeys);
	}

	
	/**
	 * Checks if string contains any of the specified tags.
	 * Tags after the first one must be preceded by a semicolon.
	 * 
	 * @param string
	 * string to parse
	 * @param excludeKeysAndSeparators 
	 * if true, keys and trailing semicolons are not included in parsed values
	 * @param requireKnownKeys
	 * if true, the keys parsed from text must be present in tagKeys. Otherwise, any two capital chars would be treated as tag keys. 
	 * @param tagKeys
	 * valid tag keys to search in string. 
	 * @return true if string contains a known tag, otherwise false
	 */
	public static boolean hasTags(String string, boolean excludeKeysAndSeparators, boolean requireKnownKeys, String... tagKeys) {
		if (string == null) {
			return false;
		}
		// A key whose value trims to nothing stays null, so it does not count as a tag here.
		String[] tags = parseTags(string, excludeKeysAndSeparators, requireKnownKeys, tagKeys);
		for (String tag : tags) {
			if (tag != null) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Defines the tag keys that can appear in a DT header, each with a two-letter key, a localized
 * short name, a display name built from both, and a description. The static block fills a key
 * lookup map and a key array in declaration order, so index i of that array is the key of the tag
 * with ordinal i. parseTags hands that array to DtHeaderTagParser, and wrapTags turns the
 * resulting ordinal-indexed values into a map. fromKey and fromKeyOrDisplayName resolve user text
 * back to a constant.
 */
package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public enum DtHeaderTag {

	TEST_NAME("TE", Messages.DtHeaderTag_TEST_NAME_ENUM_LABEL, Messages.DtHeaderTag_TEST_NAME_DESCRIPTION), //$NON-NLS-1$
	SCRIPT_NAME("SN", Messages.DtHeaderTag_SCRIPT_NAME_ENUM_LABEL, Messages.DtHeaderTag_SCRIPT_NAME_DESCRIPTION), //$NON-NLS-1$
	TIMER_NAME("NA", Messages.DtHeaderTag_TIMER_NAME_ENUM_LABEL, Messages.DtHeaderTag_TIMER_NAME_DESCRIPTION), //$NON-NLS-1$
	PAGE_CONTEXT("PC", Messages.DtHeaderTag_PAGE_CONTEXT_ENUM_LABEL, Messages.DtHeaderTag_PAGE_CONTEXT_DESCRIPTION), //$NON-NLS-1$
	SOURCE_ID("SI", Messages.DtHeaderTag_SOURCE_ID_ENUM_LABEL, Messages.DtHeaderTag_SOURCE_ID_DESCRIPTION), //$NON-NLS-1$
	GEO_REGION("GR", Messages.DtHeaderTag_GEOGRAPHIC_REGION_ENUM_LABEL, Messages.DtHeaderTag_GEOGRAPHIC_REGION_DESCRIPTION), //$NON-NLS-1$
	AGENT_NAME("AN", Messages.DtHeaderTag_AGENT_NAME_ENUM_LABEL, Messages.DtHeaderTag_AGENT_NAME_DESCRIPTION), //$NON-NLS-1$
	VIRTUAL_USER("VU", Messages.DtHeaderTag_VIRTUAL_USER_ENUM_LABEL, Messages.DtHeaderTag_VIRTUAL_USER_DESCRIPTION), //$NON-NLS-1$ 
	ID("ID", Messages.DtHeaderTag_ID_ENUM_LABEL, Messages.DtHeaderTag_ID_DESCRIPTION), //$NON-NLS-1$
	AI("AI", Messages.DtHeaderTag_ACCOUNT_ID_ENUM_LABEL, Messages.DtHeaderTag_ACCOUNT_ID_DESCRIPTION), //$NON-NLS-1$
	MI("MI", Messages.DtHeaderTag_MONITOR_ID_ENUM_LABEL, Messages.DtHeaderTag_MONITOR_ID_DESCRIPTION), //$NON-NLS-1$
	PI("PI", Messages.DtHeaderTag_STEP_ID_ENUM_LABEL, Messages.DtHeaderTag_STEP_ID_DESCRIPTION); //$NON-NLS-1$

	/**
	 * Kept in ordinal order, because parser results are indexed by position in this array, and
	 * wrapTags reads them back with tag.ordinal().
	 */
	private static final String[] allKeys;
	private static final Map<String, DtHeaderTag> byKey;
	
	static {
		DtHeaderTag[] tags = DtHeaderTag.values();
		// With capacity equal to the tag count and load factor 1, the map holds every tag without
		// growing.
		byKey = new HashMap<String, DtHeaderTag>(tags.length, 1);
		allKeys = new String[tags.length];
		for (int i = 0; i < tags.length; ++i) {
			DtHeaderTag tag = tags[i];
			byKey.put(tag.key, tag);
			allKeys[i] = tag.key;
		}
	}

	private final String key;
	private final String shortName;
	private final String displayName;
	private final String description;
	
	DtHeaderTag(String key, String shortName, String description) {
		this.key = key;
		this.shortName = shortName;
		// The display name is merged once, at construction, from a message format with the short
		// name and the key.
		this.displayName = TextUtils.merge(Messages.DtHeaderTag_LOCALIZED_ENUM_NAME_WITH_KEY, shortName, key);
		this.description = description;
	}

	/**
	 * Parses all DT tags in string and returns their values.
	 * All tag keys are two capital letters - any text not matching
	 * them is ignored.
	 * @param text
	 * string to parse
	 * @return
	 * array containing all found values, with indexes corresponding to their ordinals in enum.
	 * Tags not present in string have null values.
	 */
	public static String[] parseTags(String text) {
		// Uses the parser defaults: keys and trailing separators are stripped, and unknown keys
		// are not required to match. An unknown key such as "XX=" therefore ends the previous
		// tag's value, and its own value is dropped. A null text yields an empty array.
		return DtHeaderTagParser.parseTags(text, allKeys);
	}
	
	/**
	 * Wraps list tag values into a map
	 */
	public static Map<DtHeaderTag, String> wrapTags(String[] tagValues) {
		Map<DtHeaderTag, String> map = new EnumMap<DtHeaderTag, String>(DtHeaderTag.class);
		for (DtHeaderTag tag : DtHeaderTag.values()) {
			// The entry is a tag value, looked up by ordinal, so tagValues must have at least one
			// slot per constant. Null slots are skipped, so the map holds only tags that were
			// present.
			String key = tagValues[tag.ordinal()];
			if (key != null) {
				map.put(tag, key);
			}
		}
		return map;
	}
	
	public static Map<String, String> getKeysAndDisplayNames() {
		// LinkedHashMap keeps declaration order, so callers list tags in enum order.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (DtHeaderTag tag : DtHeaderTag.values()) {
			map.put(tag.getKey(), tag.getDisplayName());
		}
		return map;
	}

	public static Map<String, String> getKeysAndShortNames() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (DtHeaderTag tag : DtHeaderTag.values()) {
			map.put(tag.getKey(), tag.getShortName());
		}
		return map;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getShortName() {
		return shortName;
	}

	public String getDisplayName() {
		return displayName;
	}
	
	public String getDescription() {
		return description;
	}
	
	public static Set<String> keys() {
		// Returns the map's own key set view, not a copy.
		return byKey.keySet();
	}
	
	public static DtHeaderTag fromKey(String name) {
		DtHeaderTag tag = byKey.get(name);
		if (tag != null) {
			return tag;
		} else {
			// The map has no null key, so a null name reaches here and gets a
			// NullPointerException. Any other unmatched name gets an IllegalArgumentException.
			throw name == null ? new NullPointerException("Name is null") : new IllegalArgumentException(TextUtils.merge("No enum const DtHeaderTag.{0}", name)); //$NON-NLS-1$
		}
	}

	public static DtHeaderTag fromKeyOrDisplayName(String string) {
		// fast route - short strings are taken as keys
		if (string.length() >= 2 && string.length() <= 3) {
			return DtHeaderTag.fromKey(string);
		}
		// slow route - expecting something like Virtual User (VU)
		int openParen = string.lastIndexOf("("); //$NON-NLS-1$
		if (openParen != -1) {
			int closeParen = string.indexOf(")", openParen + 1); //$NON-NLS-1$
			if (closeParen != -1) {
				return DtHeaderTag.fromKey(string.substring(openParen + 1, closeParen));
			}
		}
		// Reached when the text is longer than three characters and has no ")" after its last "(".
		throw new IllegalArgumentException(TextUtils.merge("Cannot get enum constant from key or displayName: ''{0}'', expecting key (2 capital letters) or display form: e.g. ''Virtual User (VU)''", string)); //$NON-NLS-1$
	}

}

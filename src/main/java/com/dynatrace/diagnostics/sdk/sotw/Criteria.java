/*
 * Models one action-group matching criterion. It combines the inherited StringMatcher pattern and
 * match mode with a Type naming the action attribute, plus case-sensitivity and whitespace flags.
 * State is persisted through the memento interface: the type and flags are written under their own
 * keys before the inherited matcher state. On restore, legacy type values are converted to current
 * ones. convert62Type and mapTo62Type translate between current and deprecated types. toString
 * yields the "attribute operator 'pattern'" text that ActionGroupSection joins into section
 * descriptions.
 */
package com.dynatrace.diagnostics.sdk.sotw;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.sdk.string.StringMatcher;

public class Criteria extends StringMatcher {
	/**
	 * getMementoTypeId returns this id for every criterion.
	 */
	public static final String MEMENTO_TYPE_ID_AGC = "actiongroupcriteria";
	/**
	 * Keys used by both saveState and restoreState. If a key is renamed, existing saved state
	 * falls back to the restore defaults.
	 */
	private static final String typeKey = "type";
	private static final String caseSensitiveKey = "casesensitive";
	private static final String ignoreWhitespaceKey = "ignorewhitespace";

	/**
	 * The deprecated values after the current ones are all mapped to current values by
	 * convert62Type, which restoreState applies.
	 */
	public enum Type {
		WEB_ACTION_NAME, WEB_SOURCE_URL, WEB_SOURCE_TITLE, WEB_TARGET_URL, WEB_TARGET_TITLE, WEB_CHANNEL, WEB_AJAX_URL, WEB_JSADK_ACTION_TYPE, MOBILE_APPSTART_ACTION_NAME, MOBILE_AUTO_ACTION_NAME, MOBILE_ADK_ACTION_NAME,

		// deprecated, left for backward compatibility, do not use these values for new implementations
		@Deprecated
		WEB_PAGELOADS_ACTION_NAME,
		@Deprecated
		WEB_PAGELOADS_SOURCE_URL, @Deprecated
		WEB_PAGELOADS_SOURCE_TITLE, @Deprecated
		WEB_PAGELOADS_DESTINATION_URL, @Deprecated
		WEB_PAGELOADS_DESTINATION_TITLE, @Deprecated
		WEB_PAGELOADS_CHANNEL, @Deprecated
		WEB_XHR_ACTION_NAME, @Deprecated
		WEB_XHR_SOURCE_URL, @Deprecated
		WEB_XHR_TITLE, @Deprecated
		WEB_XHR_AJAX_URL, @Deprecated
		WEB_XHR_CHANNEL, @Deprecated
		WEB_JSADK_ACTION_NAME,
		@Deprecated
		WEB_JSADK_TITLE, @Deprecated
		WEB_JSADK_URL, @Deprecated
		WEB_JSADK_CHANNEL;
	};

	/**
	 * Stays null after the no-argument constructor until restoreState sets it. toString and
	 * ActionGroupSection.getSections switch on it, and switching on a null enum throws
	 * NullPointerException.
	 */
	private Type type;
	/**
	 * New objects start as false, but restoreState turns a missing entry into true.
	 */
	private boolean caseSensitive = false;
	private boolean ignoreWhiteSpace = false;

	/**
	 * Leaves type null and keeps the StringMatcher defaults until restoreState fills the fields
	 * in.
	 */
	public Criteria() {
	}

	/**
	 * Both flags are set to false explicitly, which matches the field initializers.
	 */
	public Criteria(Type type, String value, StringMatch match) {
		super(value, match);
		this.type = type;
		this.caseSensitive = false;
		this.ignoreWhiteSpace = false;
	}

	/**
	 * Pattern and match come from the StringMatcher no-argument constructor.
	 */
	public Criteria(Type type) {
		this.type = type;
	}

	public Type getType() {
		return this.type;
	}

	/**
	 * Autoboxes the primitive field, so the result is never null.
	 */
	public Boolean getCaseSensitive() {
		return caseSensitive;
	}

	public Boolean getIgnoreWhiteSpace() {
		return ignoreWhiteSpace;
	}

	/**
	 * Sets flag whether matching must be case sensitive.
	 *
	 * @param caseSensitive
	 * whether to consider case while matching
	 */
	public void setCaseSensitive(Boolean caseSensitive) {
		// Unboxing a null argument throws NullPointerException.
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Sets flag whether to ignore whitespace while matching.
	 *
	 * @param ignoreWhiteSpace
	 * whether to ignore whitespace
	 */
	public void setIgnoreWhiteSpace(Boolean ignoreWhiteSpace) {
		this.ignoreWhiteSpace = ignoreWhiteSpace;
	}

	/**
	 * Maps deprecated types of kpi criteria to non deprecated ones.
	 *
	 * @param deprecatedType
	 * Deprecated criteria type
	 * @return new criteria type, own type if no mapping found
	 */
	public static Type convert62Type(Type deprecatedType) {
		// Every deprecated value maps to a current one, for example WEB_XHR_TITLE to
		// WEB_SOURCE_TITLE. Current values fall through to default unchanged, so applying the
		// method twice gives the same result. A null argument throws NullPointerException at the
		// switch.
		switch (deprecatedType) {
		case WEB_PAGELOADS_ACTION_NAME:
		case WEB_XHR_ACTION_NAME:
		case WEB_JSADK_ACTION_NAME:
			return Type.WEB_ACTION_NAME;
		case WEB_PAGELOADS_SOURCE_URL:
		case WEB_XHR_SOURCE_URL:
			return Type.WEB_SOURCE_URL;
		case WEB_PAGELOADS_SOURCE_TITLE:
		case WEB_XHR_TITLE:
			return Type.WEB_SOURCE_TITLE;
		case WEB_PAGELOADS_DESTINATION_URL:
		case WEB_JSADK_URL:
			return Type.WEB_TARGET_URL;
		case WEB_PAGELOADS_DESTINATION_TITLE:
		case WEB_JSADK_TITLE:
			return Type.WEB_TARGET_TITLE;
		case WEB_XHR_AJAX_URL:
			return Type.WEB_AJAX_URL;
		case WEB_PAGELOADS_CHANNEL:
		case WEB_XHR_CHANNEL:
		case WEB_JSADK_CHANNEL:
			return Type.WEB_CHANNEL;

		default:
			return deprecatedType;
		}
	}

	/**
	 * @param criteriaType
	 * The current criteria type
	 * @return The matching deprecated criteria type, own type if no mapping found
	 */
	public static Type mapTo62Type(Type criteriaType) {

		// Only the seven web types here have a legacy counterpart; WEB_JSADK_ACTION_TYPE and the
		// mobile types come back unchanged. convert62Type(mapTo62Type(t)) returns t for every
		// current type, for example WEB_AJAX_URL to WEB_XHR_AJAX_URL and back.
		Type saveType = criteriaType;

		switch (criteriaType) {
		case WEB_ACTION_NAME:
			saveType = Type.WEB_PAGELOADS_ACTION_NAME;
			break;
		case WEB_SOURCE_URL:
			saveType = Type.WEB_PAGELOADS_SOURCE_URL;
			break;
		case WEB_SOURCE_TITLE:
			saveType = Type.WEB_PAGELOADS_SOURCE_TITLE;
			break;
		case WEB_TARGET_URL:
			saveType = Type.WEB_PAGELOADS_DESTINATION_URL;
			break;
		case WEB_TARGET_TITLE:
			saveType = Type.WEB_PAGELOADS_DESTINATION_TITLE;
			break;
		case WEB_AJAX_URL:
			saveType = Type.WEB_XHR_AJAX_URL;
			break;
		case WEB_CHANNEL:
			saveType = Type.WEB_PAGELOADS_CHANNEL;
			break;
		default:
			break;
		}

		return saveType;
	}

	@Override
	public void saveState(MementoInterface parent, MementoCacheInterface cache) {

		// The own fields are written first, then StringMatcher stores the pattern and match.
		parent.putEnum(typeKey, this.type);
		parent.putBoolean(caseSensitiveKey, caseSensitive);
		parent.putBoolean(ignoreWhitespaceKey, ignoreWhiteSpace);
		super.saveState(parent, cache);
	}

	@Override
	public void restoreState(MementoInterface parent,
			StatefulObjectCacheInterface cache)
			throws IllegalArgumentException {

		// A missing type defaults to WEB_ACTION_NAME. Converting right after reading means a
		// legacy value such as WEB_PAGELOADS_CHANNEL is loaded as WEB_CHANNEL.
		this.type = parent.getEnum(typeKey, Type.WEB_ACTION_NAME);
		this.type = convert62Type(type);
		// A missing caseSensitive entry restores as true, whereas newly constructed criteria start
		// as false.
		this.caseSensitive = parent.getBoolean(caseSensitiveKey, true);
		this.ignoreWhiteSpace = parent.getBoolean(ignoreWhitespaceKey, false);

		super.restoreState(parent, cache);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID_AGC;
	}

	@Override
	public Criteria clone() {
		Criteria clone = (Criteria) super.clone();
		clone.type = this.type;

		// copy new attributes
		clone.caseSensitive = this.caseSensitive;
		// The flags are primitives, so copying them gives the clone values that are independent of
		// this object.
		clone.ignoreWhiteSpace = this.ignoreWhiteSpace;
		return clone;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Builds "<attribute> <operator> '<pattern>'". Example: a WEB_SOURCE_URL criterion with
		// match starts and pattern /shop gives "URL", a space, the localized starts-with text,
		// then " '/shop'". Types with no label, such as the deprecated ones, produce a leading
		// space instead.
		StringBuilder result = new StringBuilder();

		switch (type) {
		// AJAX and page URLs share the label "URL"; only the enclosing ActionGroupSection name
		// tells them apart.
		case WEB_AJAX_URL: {
			result.append("URL");
			break;
		}

		case WEB_ACTION_NAME:
		case MOBILE_ADK_ACTION_NAME:
		case MOBILE_APPSTART_ACTION_NAME:
		case MOBILE_AUTO_ACTION_NAME: {
			result.append("Name");
			break;
		}

		case WEB_TARGET_URL:
		case WEB_SOURCE_URL: {
			result.append("URL");
			break;
		}

		case WEB_TARGET_TITLE:
		case WEB_SOURCE_TITLE: {
			result.append("Title");
			break;
		}

		case WEB_CHANNEL: {
			result.append("Channel");
			break;
		}

		case WEB_JSADK_ACTION_TYPE: {
			result.append("Type");
			break;
		}

		default: {
			break;
		}
		}
		result.append(" ");

		// The operator text comes from the string package's Messages, not this package's. Match
		// values without a case add nothing, and a null match throws NullPointerException.
		switch (getMatch()) {
		case starts: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_STARTS_WITH);
			break;
		}
		case ends: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_ENDS_WITH);
			break;
		}
		case contains: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_CONTAINS);
			break;
		}
		case equals: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_EQUALS);
			break;
		}
		case matches: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_MATCHES);
			break;
		}

		case notStarts: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_STARTS_NOT_WITH);
			break;
		}
		case notEnds: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_ENDS_NOT_WITH);
			break;
		}
		case notContains: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_DOES_NOT_CONTAIN);
			break;
		}
		case notEquals: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_UNEQUAL);
			break;
		}
		case regex: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_REGULAR_EXPRESSION);
			break;
		}
		case notRegex: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_NOT_REGEX);
			break;
		}
		case notMatches: {
			result.append(com.dynatrace.diagnostics.sdk.string.Messages.StringMatch_DOES_NOT_MATCH);
			break;
		}
		default: {
			break;
		}
		}

		result.append(" ").append("'").append(getPattern()).append("'");
		return result.toString();
	}

}

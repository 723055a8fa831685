/*
 * Holds a text and a StringMatch comparison mode for matching strings, replacing any null input
 * with a default so both fields keep a value. Each setter fires a property-change event with the
 * old and new value. The pattern is saved to a memento and restored through the same setters.
 * matches passes the text, the candidate and the mode to StringMatcher.matchesStringExact.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.sdk.string.StringMatcher;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

/**
 * Represents a String match pattern with text and its comparison mode.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public final class StringMatchPattern extends AbstractEditableConfig implements Serializable {

	private static final long serialVersionUID = 6184293907534337241L;
	
	public static final String MEMENTO_TYPE_ID = "stringmatchpattern";
	
	public static final String PROPERTY_MATCH = "match";
	public static final String PROPERTY_TEXT = "text";
	
	public static final StringMatch DEFAULT_MATCH = StringMatch.contains;
	public static final String DEFAULT_TEXT = "";
	

	private StringMatch match;		
	private String text;

	
	public StringMatchPattern() {
		this(DEFAULT_MATCH, DEFAULT_TEXT);
	}

	
	/**
	 * The fields get their defaults before the setters run, so the first change events report the
	 * defaults as old values rather than null.
	 */
	public StringMatchPattern(final StringMatch match, final String text) {
		super();
		this.match = DEFAULT_MATCH;
		this.text = DEFAULT_TEXT;
		setMatch(match);
		setText(text);
	}

	
	public StringMatch getMatch() {
		return match;
	}

	
	/**
	 * A null argument becomes DEFAULT_MATCH, so setMatch(null) leaves the mode at contains and
	 * still fires an event.
	 */
	public void setMatch(final StringMatch match) {
		final StringMatch newMatch = (match != null) ? match : DEFAULT_MATCH;

		final StringMatch oldMatch = this.match;
		this.match = newMatch;

		firePropertyChange(PROPERTY_MATCH, oldMatch, newMatch);
	}

	
	public String getText() {
		return text;
	}

	
	public void setText(final String text) {
		// A null argument becomes the empty DEFAULT_TEXT, so getText never returns null after a
		// set.
		final String newText = (text != null) ? text : DEFAULT_TEXT;
		final String oldText = this.text;
		this.text = newText;

		firePropertyChange(PROPERTY_TEXT, oldText, newText);
	}

	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	
	@Override
	public void saveState(final MementoInterface mi, final MementoCacheInterface mci) {
		mi.putEnum(PROPERTY_MATCH, match);
		mi.putString(PROPERTY_TEXT, text);
	}

	
	@Override
	protected void restoreValidatedState(final MementoInterface mi, final StatefulObjectCacheInterface soci) {
		// Restoring goes through the setters, so a missing key falls back to its default and
		// listeners see the restored values.
		setMatch(mi.getEnum(PROPERTY_MATCH, DEFAULT_MATCH));
		setText(mi.getString(PROPERTY_TEXT, DEFAULT_TEXT));
	}

	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// The result is the mode's toString followed by the text in double quotes.
		b.append(match.toString());
		b.append("");
		b.append("\"");
		b.append(text);
		b.append("\"");
		return b.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, so equal patterns always get equal hash codes.
		result = prime * result + ((match == null) ? 0 : match.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof StringMatchPattern))
			return false;
		StringMatchPattern other = (StringMatchPattern) obj;
		// The enum mode is compared by identity and the text by equals; both must match.
		if (match == null) {
			if (other.match != null)
				return false;
		} else if (match != other.match)
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
	}
	

	/**
	 * A null candidate never matches, even when the text is empty.
	 */
	public boolean matches(String value) {
		if (value == null) {
			return false;
		}
		return StringMatcher.matchesStringExact(text, value, match);
	}
	
}

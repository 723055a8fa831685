/*
 * Holds a match type, a text, a name and an enabled flag, and tests strings against the text
 * ignoring case. Each setter fires a property change with the old and new value. saveState writes
 * the four values under fixed keys, and restoreValidatedState reads them back through the setters,
 * so listeners see each restored value.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import org.apache.commons.lang3.StringUtils;

/**
 * A text and the way a string is matched against it (ignoring case). A disabled pattern matches every string.
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class TextPattern extends AbstractEditableConfig {

	/** The ordinal is serialized: keep the order. */
	public enum MatchType {
		/**
		 * Each constant's ordinal is what fromOrd maps back from, so new constants go at the end.
		 */
		matches(Messages.TextPattern_MATCHES),
		contains(Messages.TextPattern_CONTAINS),
		startsWith(Messages.TextPattern_STARTS_WITH),
		endsWith(Messages.TextPattern_ENDS_WITH);

		private final String displayName;

		private MatchType(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

		/**
		 * Checks the range first, so a bad ordinal throws instead of returning something; for
		 * example, 1 gives contains and 4 throws.
		 */
		public static MatchType fromOrd(int ordinal) {
			if (ordinal < 0 || ordinal >= values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal " + ordinal); //$NON-NLS-1$
			}
			return values()[ordinal];
		}
	}

	public static final MatchType DEFAULT_TYPE = MatchType.contains;
	public static final String MEMENTO_TYPE_ID = "textpattern"; //$NON-NLS-1$
	private static final String ENABLED_KEY = "enabled"; //$NON-NLS-1$
	private static final String NAME_KEY = "name"; //$NON-NLS-1$
	private static final String TYPE_KEY = "type"; //$NON-NLS-1$
	private static final String TEXT_KEY = "text"; //$NON-NLS-1$

	// The defaults are contains, empty text and name, and enabled, so a new pattern matches every
	// string that is not null.
	private MatchType type = DEFAULT_TYPE;
	private String text = ""; //$NON-NLS-1$
	private String name = ""; //$NON-NLS-1$
	private boolean enabled = true;

	public TextPattern() {
	}

	public TextPattern(MatchType type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * @return whether the text matches the pattern in the given way, ignoring case
	 */
	public static boolean matches(MatchType type, String pattern, String text) {
		// A null pattern or text never matches, even for a type whose check would pass on empty
		// strings.
		if (pattern == null || text == null) {
			return false;
		}
		// For example, the pattern "ab" against "xABy" is true for contains, against "ABc" true
		// for startsWith, and against "abc" false for matches.
		switch (type) {
			case contains:
				return StringUtils.containsIgnoreCase(text, pattern);
			case startsWith:
				return StringUtils.startsWithIgnoreCase(text, pattern);
			case endsWith:
				return StringUtils.endsWithIgnoreCase(text, pattern);
			// Covers matches and any constant without its own case, which are all checked as
			// equality ignoring case.
			default:
				return text.equalsIgnoreCase(pattern);
		}
	}

	/**
	 * @return whether the text matches this pattern; always <code>true</code> when the pattern is disabled
	 */
	public boolean matches(String text) {
		// A disabled pattern short-circuits before the check, so it matches even a null text.
		return !enabled || matches(type, this.text, text);
	}

	public MatchType getType() {
		return type;
	}

	public void setType(MatchType type) {
		MatchType old = this.type;
		this.type = type;
		firePropertyChange(TYPE_KEY, old, type);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		String old = this.text;
		this.text = text;
		firePropertyChange(TEXT_KEY, old, text);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange(NAME_KEY, old, name);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		boolean old = this.enabled;
		this.enabled = enabled;
		firePropertyChange(ENABLED_KEY, old, enabled);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putBoolean(ENABLED_KEY, enabled);
		memento.putString(NAME_KEY, name);
		memento.putEnum(TYPE_KEY, type);
		memento.putString(TEXT_KEY, text);
	}

	// Missing keys fall back to the same values as a new pattern: enabled, empty name, contains
	// and empty text.
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		setEnabled(memento.getBoolean(ENABLED_KEY, true));
		setName(memento.getString(NAME_KEY, "")); //$NON-NLS-1$
		setType(memento.getEnum(TYPE_KEY, DEFAULT_TYPE));
		setText(memento.getString(TEXT_KEY, "")); //$NON-NLS-1$
	}

	// Returns a pattern with default values, which the copy then fills from this one's state.
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new TextPattern();
	}
}

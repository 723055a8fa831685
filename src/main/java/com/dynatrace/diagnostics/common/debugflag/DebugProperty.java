package com.dynatrace.diagnostics.common.debugflag;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.function.Function;

/**
 * A debug setting read from the system property of its key, with a default for an absent or
 * unreadable value. Each read looks at the property again; listeners hear of a changed value.
 */
public abstract class DebugProperty<T> {

	private final String key;
	private final T defaultValue;
	private final Function<String, T> parser;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private T lastValue;

	DebugProperty(String key, T defaultValue, Function<String, T> parser) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.parser = parser;
		// The first read only sets lastValue, so constructing a setting fires no event.
		this.lastValue = read();
	}

	public void addChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	/** The current value; if it differs from the last one read, the listeners are told. */
	protected T read() {
		String text = System.getProperty(key);
		T value = defaultValue;
		if (text != null) {
			try {
				// The text is trimmed first, so " 5 " reads 5.
				value = parser.apply(text.trim());
			} catch (NumberFormatException e) {
				// keep the default
			}
		}
		T old = lastValue;
		lastValue = value;
		// Listeners hear of a change only when a later read sees it, not when the property is set.
		if (old != null && !old.equals(value)) {
			listeners.firePropertyChange(key, old, value);
		}
		return value;
	}

	static <N extends Comparable<N>> N clamp(N value, N min, N max) {
		// For example, clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
		return value.compareTo(min) < 0 ? min : value.compareTo(max) > 0 ? max : value;
	}
}

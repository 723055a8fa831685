package com.dynatrace.diagnostics.sdk.memento;

import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;

public class MementoUtils {
	
	/**
	 * Static helpers only; not meant to be instantiated.
	 */
	private MementoUtils() {
	}

	/**
	 * Convenience method to put a <code>Set&lt;String&gt;</code> into a memento.<br>
	 * Use {@link #getStringSet(MementoInterface, String, Set)} to get the Set back from the memento.
	 * @param memento to contain the string Set
	 * @param scopes to be placed in the memento.
	 * @param key to be used to store the string Set.
	 */
	public static void putStringSet(@Nonnull MementoInterface memento, @Nonnull Set<String> scopes, @Nonnull String key) {
		Objects.requireNonNull(memento);
		Objects.requireNonNull(scopes);
		Objects.requireNonNull(key);
		for (String scope : scopes) {
			// Each string becomes its own child of type key, holding the string under the same
			// key, so the set can be read back with getChildren(key).
			memento.createChild(key).putString(key, scope);
		}
	}

	/**
	 * Get set of strings from memento.
	 * @param memento 
	 * @param key
	 * @param emptySet an empty set, optionally pre-allocated.
	 * @return the filled Set (from parameter arguments)
	 */
	public static Set<String> getStringSet(@Nonnull MementoInterface memento, @Nonnull String key, @Nonnull Set<String> emptySet) {
		Objects.requireNonNull(memento);
		Objects.requireNonNull(key);
		Objects.requireNonNull(emptySet);
		final MementoInterface[] scopeChildren = memento.getChildren(key);
		for (final MementoInterface child : scopeChildren) {
			// Children of the type that lack the attribute are skipped.
			final String value = child.getString(key, null);
			if (value != null) {
				// Fills and returns the caller's set; existing contents are kept.
				emptySet.add(value);
			}
		}
		return emptySet;
	}

}

package com.dynatrace.diagnostics.sdk.selfmonitoring;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;

/**
 * Creates the preference nodes in which self-monitoring keeps state across restarts of a process.
 */
public class NodePreferencesFactory {

	/**
	 * @return the node of the path below the user root.
	 */
	public Preferences createNodePreferences(String nodePath) {
		// node() creates the node, and any missing parents, if they do not exist yet. A malformed
		// path, such as one with a trailing or double slash, throws IllegalArgumentException.
		return Preferences.userRoot().node(nodePath);
	}

	/**
	 * @return a node kept in memory only, for when no real node can be created.
	 */
	public Preferences createDummyPreferences() {
		// A null parent with an empty name makes this a root node, as AbstractPreferences
		// requires. Its values live only as long as this object.
		return new MemoryPreferences(null, "");
	}

	private static final class MemoryPreferences extends AbstractPreferences {

		private final Map<String, String> values = new HashMap<String, String>();
		private final Map<String, MemoryPreferences> children = new HashMap<String, MemoryPreferences>();

		MemoryPreferences(MemoryPreferences parent, String name) {
			super(parent, name);
		}

		@Override
		protected void putSpi(String key, String value) {
			values.put(key, value);
		}

		@Override
		protected String getSpi(String key) {
			return values.get(key);
		}

		@Override
		protected void removeSpi(String key) {
			values.remove(key);
		}

		@Override
		protected void removeNodeSpi() {
			values.clear();
		}

		@Override
		protected String[] keysSpi() {
			return values.keySet().toArray(new String[0]);
		}

		@Override
		protected String[] childrenNamesSpi() {
			return children.keySet().toArray(new String[0]);
		}

		@Override
		protected AbstractPreferences childSpi(String name) {
			// The same child object is returned each time for a name, so values put through one
			// lookup are seen by the next.
			return children.computeIfAbsent(name, n -> new MemoryPreferences(this, n));
		}

		@Override
		protected void syncSpi() {
			// nothing is stored outside the memory
		}

		@Override
		protected void flushSpi() {
			// nothing is stored outside the memory
		}
	}
}

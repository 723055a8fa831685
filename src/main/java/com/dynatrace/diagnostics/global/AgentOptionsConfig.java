/*
 * Keeps agent options as a string-to-string map that can be set, removed and read by name.
 * saveState writes one "option" child per entry, holding its key and value. restoreState reads
 * those children back but keeps only keys that start with the field prefix. clone gives each copy
 * its own map, and deepCopy and shallowCopy both return that clone.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.capabilities.CapabilitiesConfigInterface;
import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class AgentOptionsConfig implements CapabilitiesConfigInterface<String>, Copyable, StatefulObjectInterface {

	// basic properties
	private Map<String, String> options = new HashMap<>();

	@Override
	public String getFieldPrefix() {
		// restoreState uses this prefix to filter keys. saveState writes every key, so a key
		// without the prefix is lost in a save and restore round trip.
		return "option";
	}

	@Override
	public String getMementoTypeId() {
		return "agentoptions";
	}

	@Override
	public final void set(String name, String value) {
		options.put(name, value);
	}

	public final void remove(String name) {
		options.remove(name);
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache)
			throws IllegalArgumentException {
		MementoInterface[] optionMementoList = memento.getChildren("option");
		if (optionMementoList != null) {
			for (MementoInterface mi : optionMementoList) {
				// Load the key from the memento
				String key = mi.getString("key", null);
				String value = mi.getString("value", null);
				// Worked example: "optionX" is kept and "x" is skipped. Restored entries are added
				// to the existing map, which is not cleared first.
				if (key != null && key.startsWith(this.getFieldPrefix())) {
					options.put(key, value);
				}
			}
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		for (Map.Entry<String, String> entry : options.entrySet()) {
			MementoInterface mementoOption = new GenericMemento("option");

			mementoOption.putString("key", entry.getKey());
			mementoOption.putString("value", entry.getValue());

			memento.addChild(mementoOption);
		}
	}

	@Override
	public AgentOptionsConfig deepCopy() throws ObjectCopyException {
		// The copy has its own map but shares the String values, which are immutable.
		return shallowCopy();
	}

	@Override
	public AgentOptionsConfig shallowCopy() throws ObjectCopyException {
		return clone();
	}

	@Override
	public AgentOptionsConfig clone() {
		AgentOptionsConfig newOptions;
		try {
			newOptions = (AgentOptionsConfig) super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}

		// Replacing the map that super.clone shared keeps changes to the copy from reaching the
		// original.
		newOptions.options = new HashMap<String, String>(this.options);

		return newOptions;
	}

	@Override
	public String get(String key) throws Exception {
		return options.get(key);
	}

	/**
	 * Get a collection consisting of the available option names.
	 * 
	 * @return a collection consisting of all names
	 * @throws Exception
	 *             if the option names cannot be read
	 */
	@Override
	public Collection<String> getNames() throws Exception {
		// This is the map's live key set, so it follows later set and remove calls.
		return options.keySet();
	}

	@Override
	public String toString() {
		return options.toString();
	}

	public Map<String, String> getOptions() {
		// This returns the internal map itself, not a copy, so changes to it change this config.
		return options;
	}

	/**
	 * Get the options as properties; options without a value take the value of the
	 * given default properties.
	 * 
	 * @return the options as properties
	 */
	public Properties getProperties(Properties defaultProperties) {
		Properties props = new Properties();
		for (String key : options.keySet()) {
			String value = options.get(key);
			// A null option value falls back to the default. If the default is also missing,
			// Properties (a Hashtable) makes put throw NullPointerException.
			if (value == null) {
				value = defaultProperties.getProperty(key);
			}
			props.put(key, value);
		}
		return props;
	}
}

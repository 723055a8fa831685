/*
 * Holds debug flags as a map from flag key to TriState that can be set directly, saved to and
 * restored from mementos as "flag" children, copied, and turned into a Properties view.
 * restoreState and saveState use the same "key" and "value" child names. getProperties resolves
 * each flag against current values: AUTOMATIC keeps the current value, and the other states force
 * true or false.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.capabilities.CapabilitiesConfigInterface;
import com.dynatrace.diagnostics.global.capabilities.TriState;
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

@SerializedBy({
    "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
    "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
    "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
    "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
})
public class DebugFlagsConfig implements CapabilitiesConfigInterface<TriState>, Copyable, StatefulObjectInterface {
	private static final String FIELD_PREFIX = "debug";
	// This map is mutable, and getFlags and getNames hand it out live; clone gives each copy its
	// own HashMap, so edits to a copy do not reach this instance.
	private Map<String, TriState> flags = new HashMap<String, TriState>();

	@Override
	public String getFieldPrefix() {
		return FIELD_PREFIX;
	}

	@Override
	public String getMementoTypeId() {
		return "debugflags";
	}

	// Converts the byte with TriState.fromByte and stores it through the TriState overload, so
	// both setters fill the same map.
	public final void set(String key, byte value) {
		set(key, TriState.fromByte(value));
	}

	@Override
	public final void set(String key, TriState value) {
		flags.put(key, value);
	}
	
	public final void remove(String key) {
		flags.remove(key);
	}

    @Override
	public void restoreState(MementoInterface parentMemento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// Entries are added to the current map without clearing it first, so flags missing from
		// the memento keep their present state; a null children array restores nothing.
		MementoInterface[] mementos = parentMemento.getChildren("flag");
		if (mementos != null) {
			for (MementoInterface memento: mementos) {
				String key = memento.getString("key", null);
				// Children with no key, or whose key does not start with the "debug" prefix, are
				// skipped, and a missing value falls back to AUTOMATIC's name.
				if (key != null && key.startsWith(getFieldPrefix())) {
					TriState triState = TriState.fromString(memento.getString("value", TriState.AUTOMATIC.name()));
					flags.put(key, triState);
				}
			}
		}
	}

	@Override
	public void saveState(MementoInterface parentMemento, MementoCacheInterface cache) {
		// Every entry is written, whatever its prefix, as one "flag" child holding the key string
		// and the state's byte form.
		for (Map.Entry<String, TriState> entryItem: flags.entrySet()){
			GenericMemento flagMemento = new GenericMemento("flag");
			flagMemento.putString("key", entryItem.getKey());
			flagMemento.putByte("value", entryItem.getValue().toByte());
			parentMemento.addChild(flagMemento);
		}
		
	}

	@Override
	public DebugFlagsConfig deepCopy() throws ObjectCopyException {
    	// Both copy levels end in clone, which copies the map but shares the TriState values.
    	return shallowCopy();
	}

    @Override
    public DebugFlagsConfig shallowCopy() throws ObjectCopyException {
    	return clone();
    }

    @Override
    public DebugFlagsConfig clone() {
        try {
            DebugFlagsConfig cfg = (DebugFlagsConfig) (super.clone());
            cfg.flags = new HashMap<String, TriState>(this.flags);
            return cfg;
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex.getMessage());
        }
    }

	@Override
	public TriState get(String key) throws Exception {
		return flags.get(key);
	}

	@Override
	public Collection<String> getNames() throws Exception {
		return flags.keySet();
	}

	@Override
	public String toString() {
		return flags.toString();
	}

	public Map<String,TriState> getFlags() {
		return flags;
	}

	// For each flag, AUTOMATIC takes the key's entry in currentValues, or "false" when it is
	// absent; FORCE_ON gives "true"; any other state, including a null value, gives "false".
	// Example: flags {debugA=AUTOMATIC, debugB=FORCE_ON} with currentValues {debugA=true} yields
	// {debugA=true, debugB=true}. Keys found only in currentValues are not copied.
	public Properties getProperties(Properties currentValues) {
		Properties properties = new Properties();
		for (String key : flags.keySet()) {
			String defaultValue = Boolean.FALSE.toString();
			String currentValue = currentValues.getProperty(key, defaultValue);

			TriState flagValue = flags.get(key);
			if (flagValue == TriState.AUTOMATIC) {
				// current value is used
                properties.put(key, currentValue);
			} else {
				String stringValue = Boolean.toString(flagValue == TriState.FORCE_ON);
				// override default value
                properties.put(key, stringValue);
			}
		}
		return properties;
	}

}

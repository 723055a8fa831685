/*
 * Holds a set of string properties for a generic agent and converts them to and from mementos.
 * saveState writes each entry as a "property" child with "key" and "value" strings. restoreState
 * first resets to two built-in defaults and then lays the saved entries over them. Copies get
 * their own Properties table.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Map;
import java.util.Properties;

/**
 * Contains the configuration of the generic agent.<br>
 * By specifying keys and values it is possible to configure the underlying agent.<br>
 * The parsing is then handled by the agent, this class is simply
 * holding the configuration.<br>
 * It provides a {@link #MEMENTO_TYPE_ID} for memento serialization.
 */
@SerializedBy({	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class GenericAgentPropertiesConfig implements Copyable, StatefulObjectInterface {
	
	public static final String MEMENTO_TYPE_ID = "genericagentproperties";
	
	// Never reassigned to null. The getter returns this live object, so callers who edit it change
	// the configuration directly.
	private Properties properties = new Properties();

	public Properties getProperties() {
		assert properties != null;
		return properties;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface savedState, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// Clears everything and installs the defaults first, so entries from before the restore do
		// not survive. Defaults remain unless a saved property with the same key replaces them.
		resetToDefaults();
		
		// Restore the properties from the "property" children
		MementoInterface[] propertyChildren = savedState.getChildren("property");
		
		// With no "property" children, the result is just the defaults.
		if (propertyChildren == null) {
			return;
		}

		for (MementoInterface current : propertyChildren) {
			String key = current.getString("key", null);
			
			// A child without a key cannot be stored and is skipped.
			if (key == null) {
				continue;
			}
			
			String value = current.getString("value", null);
			
			properties.put(key, value);
		}
	}

	@Override
	public void saveState(MementoInterface saveTo, MementoCacheInterface objectCache) {
		
		// One child per entry, with key and value written through toString().
		for (Map.Entry<Object,Object> entry : properties.entrySet()) {
			GenericMemento property = new GenericMemento("property");
			property.putString("key", entry.getKey().toString());
			property.putString("value", entry.getValue().toString());
			saveTo.addChild(property);
		}		
	}

	@Override
	public GenericAgentPropertiesConfig deepCopy() throws ObjectCopyException {
		// The same as shallowCopy, because clone already gives the copy its own table.
		return shallowCopy();
	}

	@Override
	public GenericAgentPropertiesConfig shallowCopy() throws ObjectCopyException {
		return clone();
	}
	
	@Override
	public GenericAgentPropertiesConfig clone() {
		GenericAgentPropertiesConfig result = null;
		
		try {
			result = (GenericAgentPropertiesConfig) super.clone();
		} catch (CloneNotSupportedException exc) {
			throw new InternalError(exc.getMessage());
		}
		
		// A fresh table, so adding or removing entries on the copy leaves the original untouched.
		// The key and value objects themselves are shared.
		result.properties = new Properties();
		result.properties.putAll(properties);
		
		return result;
	}
	
	@Override
	public String toString() {
		return properties.toString();
	}
	
	private void resetToDefaults() {
		this.properties.clear();
		
		// Two default entries, "hostmetrics.inclusions" and "hostmetrics.exclusions", each a
		// semicolon-separated list.
		this.properties.put("hostmetrics.inclusions", "disk(linux,*,/tmp);disk(linux,*,/var/tmp);disk(linux,*,/run);" +
				"disk(linux,*,/var/run)");
		this.properties.put("hostmetrics.exclusions", "disk(linux,tmpfs,*);disk(linux,*,/dev);disk(linux,cgroup,*);" +
				"disk(linux,debugfs,*);disk(linux,iso9660,*);disk(linux,udf,*);" +
				"disk(aix,cdrfs,*);" +
				"disk(*,hsfs,*);" +
				"nic(solaris,mac)"
		);
	}
	
	// A new instance starts with empty properties, so resetToDefaults is what fills in the two
	// default entries.
	public static GenericAgentPropertiesConfig getDefaultConfig() {
		GenericAgentPropertiesConfig result = new GenericAgentPropertiesConfig();
		result.resetToDefaults();
		
		return result;
	}


}

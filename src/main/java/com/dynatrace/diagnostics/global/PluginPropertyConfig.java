/*
 * A plugin property configuration whose identity is its key alone: the key decides equality, hash
 * code and string form, and it is the only entry this class writes to or reads from a memento. The
 * subclass below calls saveState and restoreValidatedState here first, then adds its own entries.
 * The source type id and source default value are kept in memory but excluded from the three
 * listed serialization factories. The xml flag is marked to be ignored by ANY serializer.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractChildModificationAwareEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy(
	{
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
	}
)
public abstract class PluginPropertyConfig extends AbstractChildModificationAwareEditableConfig implements
		Serializable {

	private static final long serialVersionUID = 1L;

	// Memento entry names shared with subclasses; PROPERTY_KEY is also the property name passed to
	// firePropertyChange by setKey.
	protected static final String PROPERTY_KEY = "key";
	protected static final String PROPERTY_VALUE = "value";
	
	// Sole identity field; may be null, which equals, hashCode and toString all handle.
	private String key;

	@IgnoredBySerializers("ANY")
	protected boolean toXml;

	// Excluded from the listed factories, so this value is not carried through them and must be
	// set again on the receiving side.
	@ExcludeFromSerializer({
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
	})
	private String sourceTypeId;
	
	@ExcludeFromSerializer({
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
	})
	private String sourceDefaultValue;
	
	
	public String getSourceTypeId() {
		return sourceTypeId;
	}

	public void setSourceTypeId(String sourceTypeId) {
		this.sourceTypeId = sourceTypeId;
	}

	public String getSourceDefaultValue() {
		return sourceDefaultValue;
	}

	public void setSourceDefaultValue(String sourceDefaultValue) {
		this.sourceDefaultValue = sourceDefaultValue;
	}

	// Sets the key directly, so no property change event is fired here, unlike setKey.
	public PluginPropertyConfig(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		String oldValue = this.key;
		this.key = key;
		// Passes the previous key so listeners see both the old and the new value.
		firePropertyChange(PROPERTY_KEY, oldValue, this.key);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Compares exact runtime classes, so two different subclasses with the same key "a" are
		// never equal.
		if (obj == null || !getClass().equals(obj.getClass()))
			return false;
		PluginPropertyConfig other = (PluginPropertyConfig) obj;
		// Two null keys count as equal.
		return key == null ? other.key == null : key.equals(other.key);
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null key, which keeps it consistent with equals.
		return key != null ? key.hashCode() : 0;
	}

	/*
	 * MementoInterface
	 */
	@Override
	public void restoreValidatedState(MementoInterface state, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// A memento without a key entry sets the key to null; unlike setKey, no change event is
		// fired.
		key = state.getString(PROPERTY_KEY, null);
	}

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	}

	@Override
	public void saveState(MementoInterface destination, MementoCacheInterface cache) {
		// Writes only the key; subclass entries are added after this call.
		destination.putString(PROPERTY_KEY, key);
	}

	/*
	 * MementoInterface
	 */

	@Override
	public String toString() {
		// Returns null when the key is null.
		return key;
	}

	@Override
	public PluginPropertyConfig clone() {
		return (PluginPropertyConfig) super.clone();
	}

	/**
	 * Sets whether this property may be written to xml.
	 * 
	 * @param toXml true if the property may be written to xml
	 */
	public void setToXml(boolean toXml) {
		this.toXml = toXml;
	}

	/**
	 * Tells whether this property may be written to xml.
	 * 
	 * @return true if property can be written to xml, false otherwise
	 */
	public boolean isToXml() {
		return toXml;
	}
}

/*
 * A concrete plugin property that adds a type id and a string value to the inherited key and is
 * saved under the memento type id "property". Saving writes the key, then the type id, then the
 * value. When the type id is exactly "password", the value is encrypted on save and decrypted on
 * restore; any other type id stores the value as is. Restore reads the type id before the value
 * because the type id decides which branch applies. The original value is held only in memory.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.DesEncrypter;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(
	{
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
	}
)
public class PluginPropertyInstanceConfig extends PluginPropertyConfig {
	public static final String PLUGIN_PROPERTY_INSTANCE_CONFIG_MEMENTO_TYPE_ID = "property";

	private static final String TYPE_ID_KEY = "typeid";

	// Transient, so standard Java deserialization leaves it null; saveState and
	// restoreValidatedState create it again when needed.
	@IgnoredBySerializers("ANY")
	private transient DesEncrypter encrypter = DesEncrypter.getInstance();

	private static final long serialVersionUID = 1L;

	private String typeId;
	private String value;

	// Volatile, so a value set on one thread is visible to readers on others; it is excluded from
	// the listed factories and never written by saveState.
	@ExcludeFromSerializer({
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
	})
	private volatile String originalValue;

	// Type id and value stay null until they are set or restored.
	public PluginPropertyInstanceConfig(String key) {
		super(key);
	}

	public PluginPropertyInstanceConfig(String key, String typeId, String value) {
		super(key);
		this.typeId = typeId;
		this.value = value;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String getMementoTypeId() {
		return PLUGIN_PROPERTY_INSTANCE_CONFIG_MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface destination, MementoCacheInterface cache) {
		super.saveState(destination, cache);
		// The type id entry is written even when it is null.
		destination.putString(TYPE_ID_KEY, getTypeId());

		// Exact, case-sensitive match with the constant first, so a null type id takes the plain
		// branch and "Password" is stored unencrypted.
		if ("password".equals(typeId)) {
			if (encrypter == null) {
				encrypter = DesEncrypter.getInstance();
			}
			destination.putString(PROPERTY_VALUE, encrypter.encrypt(getValue()));
		} else { // not an encrypted password, write the value as-is
			destination.putString(PROPERTY_VALUE, getValue());
		}
	}

	@Override
	public void restoreValidatedState(MementoInterface state, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		super.restoreValidatedState(state, cache);
		// Keeps the current type id when the memento has none; this must run before the value
		// branch that tests it.
		setTypeId(state.getString(TYPE_ID_KEY, getTypeId()));
		if ("password".equals(typeId)) {
			if (encrypter == null) {
				encrypter = DesEncrypter.getInstance();
			}
			setValue(encrypter.decrypt(state.getString(PROPERTY_VALUE, getValue())));
			// Writes the value, encrypted again, back into the given memento, replacing the entry
			// that was just read.
			state.putString(PROPERTY_VALUE, encrypter.encrypt(getValue()));
		} else { // not an encrypted password, take the value as-is
			// Keeps the current value when the memento has no value entry.
			setValue(state.getString(PROPERTY_VALUE, getValue()));
		}
	}

	public void setOriginalValue(String originalValue) {
		this.originalValue = originalValue;
	}

	public String getOriginalValue() {
		return originalValue;
	}
}

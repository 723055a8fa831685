/*
 * Adds one plug-in configuration to the schedule parameter and carries it through memento save and
 * restore and through clone. saveState and restoreValidatedState first let the base class handle
 * the try-run flag, then write or read the configuration as a child memento; clone deep-copies it.
 */
package com.dynatrace.diagnostics.core.plugin;

import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * The parameter of a scheduled task plug-in.
 */
@SerializedBy({
	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
})
public class TaskPluginScheduleConfig extends AbstractPluginScheduleConfig {

	private static final long serialVersionUID = 1L;
	// Returned by getMementoTypeId; restoreState rejects mementos of any other type, so a subclass
	// overriding the id gets its own check.
	public static final String MEMENTO_TYPE_ID = "task"; //$NON-NLS-1$

	// May be null; then no child memento is written and clone leaves it null.
	private PluginInstanceConfig pluginConfig;

	@Override
	public PluginInstanceConfig getPluginConfig() {
		return pluginConfig;
	}

	public void setPluginConfig(PluginInstanceConfig pluginConfig) {
		this.pluginConfig = pluginConfig;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreValidatedState(MementoInterface source, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(source, cache);
		// Looked up by the constant id, while saveState names the child by the configuration's own
		// getMementoTypeId, so both must be equal for a round trip.
		MementoInterface config = source.getChild(PluginInstanceConfig.PLUGIN_INSTANCE_CONFIG_MEMENTO_TYPE_ID);
		if (config != null) {
			// When no child exists, the current configuration is kept rather than cleared.
			this.pluginConfig = cache.restoreObjectState(config, new PluginInstanceConfig());
		}
	}

	@Override
	public void saveState(MementoInterface destination, MementoCacheInterface cache) {
		super.saveState(destination, cache);
		if (this.pluginConfig != null) {
			this.pluginConfig.saveState(destination.createChild(this.pluginConfig.getMementoTypeId()), cache);
		}
	}

	@Override
	public TaskPluginScheduleConfig clone() {
		TaskPluginScheduleConfig config = (TaskPluginScheduleConfig) super.clone();
		if (this.pluginConfig != null) {
			// Cloned rather than shared, so the copy's configuration can be changed on its own.
			config.pluginConfig = this.pluginConfig.clone();
		}
		return config;
	}
}

package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.types.ListType;

import java.util.ArrayList;
import java.util.List;

/**
 * A task parameter kept as property configs that the subclass defines. Restoring takes over the saved values of the
 * properties that still exist, so parameters saved by older versions keep their values under the current definitions.
 */
public abstract class MigratableTaskParam implements Cloneable {

	protected List<PluginPropertyTypeConfig> configs = new ArrayList<PluginPropertyTypeConfig>();

	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		MementoInterface saved = memento.getChild(PluginTypeConfig.PLUGIN_TYPE_CONFIG_MEMENTO_TYPE_ID);
		// Without a saved plug-in child, all configs keep their current values.
		if (saved == null) {
			return;
		}
		// Saved into a separate config, so saved keys no longer defined are ignored. Current
		// properties without a saved value keep theirs.
		PluginTypeConfig plugin = cache.restoreObjectState(saved, new PluginTypeConfig());
		for (PluginPropertyTypeConfig savedConfig : plugin.getPluginPropertyConfigs()) {
			// A list takes its saved item, not the item's mapped name: the new list has no item-key map yet.
			Object value = savedConfig.getValueType() instanceof ListType ? ((ListType) savedConfig.getValueType()).getItem()
					: savedConfig.getValue();
			for (PluginPropertyTypeConfig config : configs) {
				// A null value leaves the config unchanged; every config with that key gets the
				// value.
				if (config.getKey().equals(savedConfig.getKey()) && value != null) {
					config.setValue(value.toString());
				}
			}
		}
	}

	@Override
	public MigratableTaskParam clone() throws CloneNotSupportedException {
		MigratableTaskParam clone = (MigratableTaskParam) super.clone();
		// A new list of cloned configs, so setting values on the clone leaves the original
		// untouched.
		clone.configs = new ArrayList<PluginPropertyTypeConfig>(configs.size());
		for (PluginPropertyTypeConfig config : configs) {
			clone.configs.add(config.clone());
		}
		return clone;
	}
}

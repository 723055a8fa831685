/*
 * Schedules an action plugin by its role key and config key. For try runs it also carries a list
 * of property configs that replace the plugin's own properties. The keys and the list are saved to
 * and restored from mementos after the base schedule state, with each property written as a child
 * node. Restore reads children named "property", so saved children come back only if the property
 * config's memento type id is that name. clone copies the list entry by entry, so a clone can
 * change its properties without touching this object.
 */
package com.dynatrace.diagnostics.core.plugin;

import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;

@SerializedBy({
	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
})
public class ActionPluginScheduleConfig extends AbstractPluginScheduleConfig {

	private static final long serialVersionUID = 1L;
	public static final String MEMENTO_TYPE_ID = "action";
	
	// Attribute names shared by saveState and restoreValidatedState; they must stay identical for
	// the keys to round-trip.
	private static final String roleKeyName = "rolekey";
	private static final String configKeyName = "configkey";
	
	private String actionPluginRoleKey;
	private String actionPluginConfigKey;
	
	// Null until set or restored; in try-run mode getPluginConfig clears the properties whether
	// this is null, empty or filled.
	private Collection<PluginPropertyInstanceConfig> tryRunPluginPropertyConfigs = null;
	
	public ActionPluginScheduleConfig() {
		super();
	}
	
	public ActionPluginScheduleConfig(String actionPluginRoleKey, String actionPluginConfigKey, boolean tryRun) {
		super();
		this.actionPluginRoleKey = actionPluginRoleKey;
		this.actionPluginConfigKey = actionPluginConfigKey;
		// The try-run flag lives in the base class, so it is set through its setter.
		this.setTryRun(tryRun);
	}
	
	public void setActionPluginRoleKey(String actionPluginRoleKey) {
		this.actionPluginRoleKey = actionPluginRoleKey;
	}
	
	public String getActionPluginRoleKey() {
		return actionPluginRoleKey;
	}
	
	public void setActionPluginConfigKey(String actionPluginConfigKey) {
		this.actionPluginConfigKey = actionPluginConfigKey;
	}
	
	public String getActionPluginConfigKey() {
		return actionPluginConfigKey;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}
	
	@Override
	public void restoreValidatedState(MementoInterface source, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(source, cache);
		// The current key is passed as the fallback, so a memento without the attribute keeps the
		// existing value.
		this.actionPluginRoleKey = source.getString(roleKeyName, this.actionPluginRoleKey);
		this.actionPluginConfigKey = source.getString(configKeyName, this.actionPluginConfigKey);
		// Restored properties are appended to the existing list rather than a fresh one, so
		// restoring twice keeps earlier entries.
		MementoInterface[] propMementos = source.getChildren("property");
		if (propMementos != null && propMementos.length > 0) {
			for (MementoInterface propMemento : propMementos) {
				// A fresh config is the target the cache restores into from each child memento.
				PluginPropertyInstanceConfig propertyConfig = cache.restoreObjectState(propMemento, new PluginPropertyInstanceConfig(""));

				// Created only when a child exists, so with no property children the list stays as
				// it was, possibly null.
				if (this.tryRunPluginPropertyConfigs == null) {
					this.tryRunPluginPropertyConfigs = new ArrayList<PluginPropertyInstanceConfig>();
				}
				
				// Entries equal to one already listed, by PluginPropertyInstanceConfig.equals, are
				// skipped, so duplicates across restores are dropped.
				if (!this.tryRunPluginPropertyConfigs.contains(propertyConfig)) {
					this.tryRunPluginPropertyConfigs.add(propertyConfig);
				}
			}
		}
	}
	
	@Override
	public void saveState(MementoInterface destination, MementoCacheInterface cache) {
		super.saveState(destination, cache);
		destination.putString(roleKeyName, this.actionPluginRoleKey);
		destination.putString(configKeyName, this.actionPluginConfigKey);
		// A null list writes no children.
		if (this.tryRunPluginPropertyConfigs != null) {
			for (PluginPropertyInstanceConfig propertyConfig : this.tryRunPluginPropertyConfigs) {
				propertyConfig.saveState(destination.createChild(propertyConfig.getMementoTypeId()), cache);
			}
		}
	}
	
	
	@Override
	public PluginInstanceConfig getPluginConfig() {
		// A new config is built on each call from the two keys with role type 1, so edits to the
		// returned config don't change this schedule.
		PluginInstanceConfig config = new PluginInstanceConfig();
		
		config.setKey(this.actionPluginConfigKey);
		config.setRoleKey(this.actionPluginRoleKey);
		config.setRoleType(1);
		
		// In try-run mode the stored property configs replace the config's properties; a null
		// list leaves the config without properties.
		if(isTryRun()) {
			config.clearPluginPropertyConfigs();
			if(getTryRunPluginPropertyConfigs() != null) {
				for(PluginPropertyInstanceConfig propConfig : getTryRunPluginPropertyConfigs()) {
					config.addPluginPropertyConfig(propConfig);
				}
			}
		}
		
		return config;
	}
	
	@Override
	public ActionPluginScheduleConfig clone() {
		ActionPluginScheduleConfig config = (ActionPluginScheduleConfig) super.clone();
		
		// A null list stays null in the clone; otherwise each entry is cloned into a new list
		// sized to match.
		if(this.tryRunPluginPropertyConfigs != null) {
			config.tryRunPluginPropertyConfigs = new ArrayList<PluginPropertyInstanceConfig>(
					this.tryRunPluginPropertyConfigs.size());
			for(PluginPropertyInstanceConfig c : this.tryRunPluginPropertyConfigs) {
				config.tryRunPluginPropertyConfigs.add((PluginPropertyInstanceConfig) c.clone());
			}
		}
		
		return config;
	}

	public void setTryRunPluginPropertyConfigs(
			Collection<PluginPropertyInstanceConfig> tryRunPluginPropertyConfigs) {
		// Stores the caller's collection itself, so later changes the caller makes to it show up
		// here and in saveState.
		this.tryRunPluginPropertyConfigs = tryRunPluginPropertyConfigs;
	}

	public Collection<PluginPropertyInstanceConfig> getTryRunPluginPropertyConfigs() {
		return tryRunPluginPropertyConfigs;
	}
}

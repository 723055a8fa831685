/*
 * Bundles a collector's info with its collector config and debug-flag config, registering both
 * configs as sub-configs of this editable config. restoreValidatedState restores each of the three
 * from its child memento when present, reusing existing instances through the object cache.
 * saveState adds each non-null member as a child memento. toString shows only the collector info.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.global.CollectorInfo;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.io.Serializable;

public class CollectorConfigurationInfo extends AbstractEditableConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private CollectorInfo collectorInfo;
	private CollectorConfig collectorConfig;
	private ServerCollectorDebugFlagsConfig debugFlagsConfig;
	
	public CollectorConfigurationInfo() {
		this(null, null);
	}
	
	public CollectorConfigurationInfo(CollectorInfo collectorInfo) {
		this(collectorInfo, null);
	}
	
	public CollectorConfigurationInfo(CollectorInfo collectorInfo, CollectorConfig collectorConfig) {
		this.collectorInfo = collectorInfo;
		this.collectorConfig = collectorConfig;
		// The no-argument and one-argument constructors pass null here.
		addSubConfig(collectorConfig);
	} // constructor
	
	/**
	 * Replaces only the reference: the old config is not removed as a sub-config, the new one is
	 * not added, and no property change is fired.
	 */
	public void setCollectorConfigSilent(CollectorConfig collectorConfig) {
		this.collectorConfig = collectorConfig;
	} // setCollectorConfigSilent
	
	public CollectorInfo getCollectorInfo() {
		return collectorInfo;
	} // getCollectorInfo
	
	public CollectorConfig getCollectorConfig() {
		return collectorConfig;
	} // getCollectorConfig

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	} // saveState
	
	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface object_cache) {
		MementoInterface child = memento.getChild(collectorInfoKey);
		if(child != null) {
			if(collectorInfo == null) {
				collectorInfo = new CollectorInfo();
			}
			// A new CollectorInfo is created first when none exists so the cache has an instance
			// to restore into; its result replaces the field.
			collectorInfo = object_cache.restoreObjectState(child, collectorInfo);
		} // if

		child = memento.getChild(collectorConfigKey);
		if(child != null) {
			if(collectorConfig == null) {
				collectorConfig = new CollectorConfig();
			} else {
				// The old sub-config is detached and the dirty flag cleared before restoring, and
				// the restored instance is attached again afterwards, so the removed instance is
				// not left registered next to the restored one.
				removeSubConfig(collectorConfig);
				setDirty(false);
			}
			collectorConfig = object_cache.restoreObjectState(child, collectorConfig);
			addSubConfig(collectorConfig);
		} // if

		child = memento.getChild(collectorDebugFlagsConfigKey);
		if(child != null) {
			if(debugFlagsConfig == null) {
				debugFlagsConfig = new ServerCollectorDebugFlagsConfig();
			} else {
				// Same detach, restore and re-attach sequence as for the collector config.
				removeSubConfig(debugFlagsConfig);
				setDirty(false);
			}
			debugFlagsConfig = object_cache.restoreObjectState(child, debugFlagsConfig);
			addSubConfig(debugFlagsConfig);
		} // if
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface memento_cache) {
		// Null members are skipped; restoring from such a memento finds no child and leaves the
		// target's corresponding field unchanged.
		if (collectorInfo != null) {
			memento_cache.addMementoChild(memento, collectorInfo);
		}
		if (collectorConfig != null) {
			memento_cache.addMementoChild(memento, collectorConfig);
		}
		if (debugFlagsConfig != null) {
			memento_cache.addMementoChild(memento, debugFlagsConfig);
		}
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new CollectorConfigurationInfo();
	}

	public ServerCollectorDebugFlagsConfig getCollectorDebugFlagsConfig() {
		return debugFlagsConfig;
	}

	public void setCollectorDebugFlagsConfig(ServerCollectorDebugFlagsConfig debugFlagsConfig) {
		// Unlike restoreValidatedState, this setter does not register the config as a sub-config.
		this.debugFlagsConfig = debugFlagsConfig;
	}

	@Override
	public String toString() {
		// Requires collectorInfo to be set; the no-argument constructor leaves it null.
		return getCollectorInfo().toString();
	}
	
	// memento keys
	private static final String collectorInfoKey = "collectorinfo";
	private static final String collectorConfigKey = "collectorconfig";
	private static final String collectorDebugFlagsConfigKey = "debugflagsconfig";
} // CollectorConfigurationInfo

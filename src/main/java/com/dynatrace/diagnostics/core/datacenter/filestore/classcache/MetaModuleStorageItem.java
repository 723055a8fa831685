/*
 * Pairs a MetaModule with its module index, the index's storage location and an optional map of
 * per-class usage timestamps, which is read through getLastUsageTimestamp.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaModuleIndex1;
import com.dynatrace.diagnostics.metadata.MetaModule;

import java.util.Map;

public class MetaModuleStorageItem {
	
	private MetaModuleIndex1 moduleIndex;
	private MetaModule module;
	private Map<MetaClassKey, Long> usageTimestamps = null;
	private int moduleIndexStorageLocation;
	
	public MetaModuleStorageItem(MetaModule module, MetaModuleIndex1 moduleIndex, int moduleIndexStorageLocation, Map<MetaClassKey, Long> usageTimestamps) {
		this.module = module;
		this.moduleIndex = moduleIndex;
		this.moduleIndexStorageLocation = moduleIndexStorageLocation;
		this.usageTimestamps = usageTimestamps;
	}
	
	public MetaModule getModule() {
		return module;
	}
	
	public MetaModuleIndex1 getModuleIndex() {
		return moduleIndex;
	}
	
	public int getModuleIndexStorageLocation() {
		return moduleIndexStorageLocation;
	}
	
	/**
	 * Identity is the module alone, as in hashCode, so items that differ only in index or
	 * timestamps are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MetaModuleStorageItem)) {
			return false;
		}
		
		return module.equals(((MetaModuleStorageItem) obj).module);
	}
	
	@Override
	public int hashCode() {
		return module.hashCode();
	}
	
	/**
	 * Returns -1 when no map was given, the map is empty or the key has no entry, so callers
	 * cannot tell these cases apart.
	 */
	public long getLastUsageTimestamp(MetaClassKey key) {
		if (usageTimestamps == null || usageTimestamps.isEmpty()) {
			return -1;
		}
		
		Long timestamp = usageTimestamps.get(key);
		
		if (timestamp == null) {
			return -1;
		}
		return timestamp;
	}
	
}

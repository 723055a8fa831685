package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.global.AgentSettingsConfig;

/**
 * Cache for agent settings config.
 */
public class AgentSettingsConfigCache extends DefaultSerializationCache<AgentSettingsConfig> {
	/**
	 * Creates a new instance of the class
	 */
	public AgentSettingsConfigCache(ReferenceType type) {
		// Uses the parent's default cache type.
		super(type);
	}

	@Override
	public AgentSettingsConfig createNewEntry() {
		return new AgentSettingsConfig();
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.AgentSettingsConfigCache;
	}
}

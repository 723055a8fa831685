package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorConfig;
import com.dynatrace.diagnostics.ruleset.SensorConfigurations;
import com.dynatrace.diagnostics.ruleset.SensorDescriptor;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@SerializedBy( {
	"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
})
public class CoreApplicationProfileConfig implements StatefulObjectInterface {
	private static final Logger logger = Logger.getLogger(CoreApplicationProfileConfig.class.getName());

	private static final String descriptionKey = "description";
	private static final String activeKey = "active";

	private String name;
	private String description;
	private boolean active;

	private ArrayList<AgentGroupSettingsMapping> settingsMappings;
	
	/**
     * Creates new instance of <code>CoreApplicationProfileConfig</code>.
     */
    public CoreApplicationProfileConfig() {
		// The name starts as null; toString then returns null until a name is set or restored.
		this(null);
	}
    
	/**
     * Creates and initializes new instance of <code>CoreApplicationProfileConfig</code>.
     * @param name System Profile Name
     */
	public CoreApplicationProfileConfig(String name) {
		this.name = name;
		this.description = "";
		this.settingsMappings = new ArrayList<AgentGroupSettingsMapping>(0);
	}

	/**
     * Sets profile name.
     * @param name Name of profile
     */
	public void setName(String name) {
		this.name = name;
	}

	/**
     * Return profile name.
     * @return Profile name
     */
	public String getName() {
		return name;
	}
	
	/**
     * Sets profile description.
     * @param description Description of profile
     */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
     * Return profile description.
     * @return Profile description
     */
	public String getDescription() {
		return description;
	}

	/**
     * Checks if profile is active.
     * @return True if profile is active, false otherwise
     */
	public boolean isActive() {
		return active;
	}

	/**
     * Sets whether profile is active.
     * @param active True to set profile active, false otherwise.
     */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
     * Returns all <code>AgentSettingsConfig</code> associated with related <code>SystemProfileReference</code>.
     * @return <code>Collection<AgentSettingsConfig></code>
     */
    public Collection<AgentSettingsConfig> getAgentSettingsConfigs() {
    	// A new list is built per call; adding to or removing from it does not change the
    	// mappings.
    	ArrayList<AgentSettingsConfig> settings = new ArrayList<AgentSettingsConfig>();
    	for (AgentGroupSettingsMapping mapping : settingsMappings) {
    		settings.add(mapping.getSettingsConfig());
    	}
    	return settings;
    }
    
    /**
     * Returns all <code>AgentSettingsConfig</code> associated with related <code>SystemProfileReference</code>. <p>
     * @deprecated use <code>getAgentSettingsConfigs()</code>
     * @return <code>Collection<AgentSettingsConfig></code>
     */
    @Deprecated
	public Collection<AgentSettingsConfig> getAllAgentSettingsConfigs() {
		return getAgentSettingsConfigs();
	}
    
    
	/**
     * Returns <code>AgentSettingsConfig</code> associated with related <code>SystemProfileReference</code> and specified <code>AgentGroupReference</code>.
     * @param agentGroup <code>AgentGroupReference</code> for which we want to get <code>AgentSettingsConfig</code>.
     * @return <code>AgentSettingsConfig</code>, or <code>null</code> if none is mapped.
     */
    public AgentSettingsConfig getAgentSettingsConfig(AgentGroupReference agentGroup) {
    	for (AgentGroupSettingsMapping mapping : settingsMappings) {
    		// Null mappings and mappings without a group are skipped; the first mapping whose
    		// group equals the argument wins.
    		if (mapping == null || mapping.getAgentGroup() == null) continue;
    		if (mapping.getAgentGroup().equals(agentGroup)) return mapping.getSettingsConfig();
    	}
    	return null;
    }

    /**
     * Returns <code>AgentSettingsConfig</code> associated with related <code>SystemProfileReference</code> and specified <code>AgentMappingReference</code>.
     * @param agentMapping <code>AgentMappingReference</code> for which we want to get <code>AgentSettingsConfig</code>.
     * @return <code>AgentSettingsConfig</code>, or a new one if none is mapped.
     */
    public AgentSettingsConfig getAgentSettingsConfig(AgentMappingReference agentMapping) {
    	for (AgentGroupSettingsMapping mapping : settingsMappings) {
    		// Each mapping is expected to have a group with a readable data object; unlike the
    		// AgentGroupReference overload, null mappings or groups are not skipped here.
    		for (AgentMappingReference am : mapping.getAgentGroup().getDataObjectReadOnly().getAgentMappings()) {
    			if (am.equals(agentMapping)) {
    				return mapping.getSettingsConfig();
    			}
    		}
    	}
    	// A miss returns a fresh unmapped settings object rather than null, so callers cannot tell
    	// a match from a default.
    	return new AgentSettingsConfig();
    }

	/**
	 * Associates <code>AgentSettingsConfig</code> with specified <code>AgentGroupReference</code>.
	 * @param group <code>AgentGroupReference</code> for which we want to set <code>AgentSettingsConfig</code>.
	 * @param settings Existing <code>AgentSettingsConfig</code> that should be set for specified <code>AgentGroupReference</code>.
	 */
	public void addAgentSettingsConfig(AgentGroupReference group, AgentSettingsConfig settings) {
		AgentGroupSettingsMapping mapping = new AgentGroupSettingsMapping(group, settings);
		settingsMappings.add(mapping);
	}
	
	/**
	 * Removes mapping of the specified <code>AgentSettingsConfig</code>.
	 * @param agentSettingsConfig <code>AgentSettingsConfig</code> that should be removed.
	 */
	public void removeAgentSettingsConfig(AgentSettingsConfig agentSettingsConfig) {
		AgentGroupSettingsMapping toRemoveMapping = null;
		for (AgentGroupSettingsMapping mapping : settingsMappings) {
			// Matching is by identity, not equals, so an equal but distinct settings object is not
			// removed; only the first identical mapping goes.
			if (mapping.getSettingsConfig() == agentSettingsConfig) {
				toRemoveMapping = mapping;
				break;
			}
		}
		if (toRemoveMapping == null) {
			return;
		}
		settingsMappings.remove(toRemoveMapping);
	}
    
    /**
	 * Returns <code>AgentGroupReference</code> that is associated with related <code>SystemProfileReference</code> and <code>AgentSettingsConfig</code>.
	 * @param agentSettings <code>AgentSettingsConfig</code> that is associated with <code>AgentGroupReference</code> we want to get.
	 * @return <code>AgentGroupReference</code> that is associated with <code>AgentSettingsConfig</code>.
	 */
	public AgentGroupReference getAgentGroup(AgentSettingsConfig agentSettings) {
		for (AgentGroupSettingsMapping mapping : settingsMappings) {
			// Identity match, as in removeAgentSettingsConfig; returns null when the object is not
			// mapped.
			if (mapping.getSettingsConfig() == agentSettings) {
				return mapping.getAgentGroup();
			}
		}
		return null;
	}

	/**
     * Updates settings <code>SensorConfig</code> for all <code>AgentSettingsConfig</code>. 
     * @param sensors list of predefined sensors, can be <code>null</code>. 
     * @see #updateAllSensorRules(List, boolean, boolean)
     */
	public void updateAllSensorRules(List<Sensor> sensors) {
		updateAllSensorRules(sensors, false, true);
	}

	/**
     * Updates settings <code>SensorConfig</code> for all <code>AgentSettingsConfig</code>. 
     * @param sensors list of predefined sensors, can be <code>null</code>.
     * @param remove passed on to each <code>AgentSettingsConfig</code> ruleset update.
     * @param create passed on to each <code>AgentSettingsConfig</code> ruleset update.
     * @see #updateAllSensorRules(List)
     */
	public void updateAllSensorRules(List<Sensor> sensors, boolean remove, boolean create) {
		// Each mapping's settings are updated in list order; a mapping with null settings would
		// fail here.
		for (AgentSettingsConfig settings : getAgentSettingsConfigs()) {
			settings.updateSensorRuleset(sensors, remove, create);
		}
	}

	public String print() {
		StringBuilder buff = new StringBuilder();
		
		buff.append("    ApplicationProfileConfig: " +  getName() + ": " + this + "\n");
		buff.append("       TreeMap<AgentInstanceConfig, AgentSettingsConfig>:\n");
		for (AgentGroupSettingsMapping profileSetting : settingsMappings) {
			buff.append("      -> key: " + profileSetting.getAgentGroup() + " <--> value: " + profileSetting.getSettingsConfig() + "\n");
		}
		buff.append("       -------------------------------\n");
		
		return buff.toString();
	}
        
    @SerializedBy( {
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
	})
    public static class AgentGroupSettingsMapping implements StatefulObjectInterface {
	
    	private AgentGroupReference agentGroup;
    	private AgentSettingsConfig settingsConfig;
	    
    	public AgentGroupSettingsMapping() {}
    	
	    /**
	     * Creates and initializes <code>AgentGroupSettingsMapping</code>. Associates AgentSettingsConfig with specified <code>AgentGroupReference</code>.
	     * @param agentGroup <code>AgentGroupReference</code> for which we want to set <code>AgentSettingsConfig</code>.
	     * @param settingsConfig <code>AgentSettingsConfig</code> that should be set for specified <code>AgentGroupReference</code>.
	     */
	    public AgentGroupSettingsMapping(AgentGroupReference agentGroup, AgentSettingsConfig settingsConfig) {
	    	this.agentGroup = agentGroup;
	    	this.settingsConfig = settingsConfig;
	    	// The settings object is told its group here, which saveState later reads;
	    	// settingsConfig must therefore not be null.
	    	settingsConfig.setAgentGroup(agentGroup);
	    }
	
	 /**
	     * Returns <code>AgentGroupReference</code> that is associated with <code>AgentSettingsConfig</code>.
	     * @return <code>AgentGroupReference</code> that is associated with <code>AgentSettingsConfig</code>.
	     */
	    public AgentGroupReference getAgentGroup() {
	    	return agentGroup;
	    }
	    
	    /**
	     * Sets the <code>AgentGroupReference</code> of this mapping.
	     * @param agentGroup <code>AgentGroupReference</code> of this mapping.
	     */
	    public void setAgentGroup(AgentGroupReference agentGroup) {
	    	this.agentGroup = agentGroup;
	    }
	    
	    /**
	     * Gets <code>AgentSettingsConfig</code> associated with specified <code>AgentGroupReference</code>.
	     * @return <code>AgentSettingsConfig</code> that is associated with <code>AgentGroupReference</code>.
	     */
	    public AgentSettingsConfig getSettingsConfig() {
	    	return settingsConfig;
	    }
	    
		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null || getClass() != obj.getClass()) return false;
			
			AgentGroupSettingsMapping other = (AgentGroupSettingsMapping) obj;
			if (agentGroup != null ? !agentGroup.equals(other.agentGroup) : other.agentGroup != null) return false;
			return settingsConfig != null ? settingsConfig.equals(other.settingsConfig) : other.settingsConfig == null;
		}
	
		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			int result = agentGroup != null ? agentGroup.hashCode() : 0;
			return 31 * result + (settingsConfig != null ? settingsConfig.hashCode() : 0);
		}
	
		/* (non-Javadoc)
		 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#getMementoTypeId()
		 */
		@Override
		public String getMementoTypeId() {
			return "configuration";
		}

		/* (non-Javadoc)
		 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#restoreState( MementoInterface  state, StatefulObjectCacheInterface  objectCache)
		 */
		@Override
		public void restoreState(MementoInterface state, StatefulObjectCacheInterface objectCache)
				throws IllegalArgumentException {
			
			MementoInterface agentGroupCfg = state.getChild("agentgroup");
			if (agentGroupCfg != null) {
				// Absent children leave the current field values untouched rather than clearing
				// them.
				agentGroup =  objectCache.restoreObjectState(agentGroupCfg, new AgentGroupReference());
			}
			
			MementoInterface agentSettingsCfg = state.getChild("agentsettings");
			if (agentSettingsCfg != null) {
				settingsConfig =  objectCache.restoreObjectState(agentSettingsCfg, new AgentSettingsConfig());
			}
		}

		/* (non-Javadoc)
		 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#saveState( MementoInterface  state, MementoCacheInterface  mementoCache)
		 */
		@Override
		public void saveState(MementoInterface state, MementoCacheInterface mementoCache) {
			if (agentGroup != null) mementoCache.addMementoChild(state, agentGroup);
			if (settingsConfig != null) mementoCache.addMementoChild(state, settingsConfig);
		}
		
		@Override
		public AgentGroupSettingsMapping clone() {
			AgentGroupSettingsMapping result = null;
			try {
				// The copy shares the agent group reference; only the settings object is cloned.
				result = (AgentGroupSettingsMapping)super.clone();
			} catch ( CloneNotSupportedException err ) {
				// cannot happen
				throw new InternalError ( err.getMessage());
			}
			// clone other memebers
			if ( this.settingsConfig != null ) {
				// The settings config is deep-cloned so edits on the copy do not reach the
				// original's settings.
				result.settingsConfig = this.settingsConfig.clone();
			}
			return result;
		}
	}

	// The live list is returned, so changes through it bypass addAgentSettingsConfig and do not
	// set the settings' group.
	public ArrayList<AgentGroupSettingsMapping> getAgentGroupSettingsMappings() {
		return settingsMappings;
	}


	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#getMementoTypeId()
	 */
	@Override
	public String getMementoTypeId() {
		return "configuration";
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#restoreState( MementoInterface  state, StatefulObjectCacheInterface  objectCache)
	 */
	@Override
	public void restoreState(MementoInterface state, StatefulObjectCacheInterface objectCache)
			throws IllegalArgumentException {

		// Missing keys keep the current values, so a partial memento overlays rather than resets.
		this.name = state.getString("id", this.name);
		this.description = state.getString(descriptionKey, this.description);
		this.active = state.getBoolean(activeKey, this.active);
		
		// restore sensorconfig mementos
		MementoInterface[] children = state.getChildren("sensorconfig");
		if (children != null && children.length > 0) {
			for (MementoInterface child : children) {
				AgentSettingsConfig asc = null;
			
				AgentGroupReference agm = null;
				String agentGroupId = child.getString("refagentgroup", null);
				if (agentGroupId != null) {
					AgentGroupProvider agProvider = objectCache.getAttribute(AgentGroupProvider.class);
					if (agProvider != null) {
						agm = agProvider.getAgentGroup(agentGroupId);
					}
				}
				// Children whose "refagentgroup" is missing, or that no AgentGroupProvider in the
				// object cache resolves, are dropped without a warning; their settings are lost on
				// restore.
				if (agm == null) continue;
			
				asc = new AgentSettingsConfig(agm);
				
				asc.setStringCaptureLength(child.getShort("stringcapturelength", asc.getStringCaptureLength()));
				// check if backward compatible mode (old boolean "capturecpu" value)
				int i;
				// A present "capturecpu" string marks the older boolean form; it maps true to
				// option 1 and false to 0, and otherwise the integer "capturecpuoption" is read
				// with the current option as default.
				if (child.getString("capturecpu", null)!=null) {
					// set default options and preserve old boolean value
					i = child.getBoolean("capturecpu", false) ? 1 : 0;
				} else {
					i = child.getInteger("capturecpuoption", asc.getCaptureCPUTimesOption());
				}
				asc.setCaptureCPUTimesOption(i);
				asc.setExecPathPercentage(child.getFloat("purepathpercentage", asc.getExecPathPercentage()));
				
				SensorConfigurations sensorConfigs = new SensorConfigurations();
	
				MementoInterface[] sensorMementos = child.getChildren("sensor");
				// Sensor configurations are replaced only when at least one "sensor" child exists,
				// so an entry without sensors keeps whatever configurations the new
				// AgentSettingsConfig starts with.
				if (sensorMementos != null && sensorMementos.length > 0) {
	
					for (MementoInterface sensor : sensorMementos) {
						SensorConfig sensorConfig = objectCache.restoreObjectState(sensor, new SensorConfig());
						
						// Restored sensor configs that report themselves invalid are skipped
						// rather than stored.
						if (sensorConfig.isValid()) {
							sensorConfigs.addSensorConfiguration(sensorConfig);
						}
					}
	
					asc.setSensorConfigurations(sensorConfigs);
				}

				// Every restored entry is marked as defining runtime settings, matching what
				// saveState sets before writing.
				asc.setDefinesRuntimeSettings(true);
				// Restored mappings are appended to the existing list, so restoring into a
				// populated instance can leave two mappings for one agent group; group lookups
				// then return the first.
				addAgentSettingsConfig(agm, asc);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#saveState( MementoInterface  state, MementoCacheInterface  mementoCache)
	 */
	@Override
	public void saveState(MementoInterface state, MementoCacheInterface mementoCache) {
		state.putString("id", name);
		state.putString(descriptionKey, description);
		state.putBoolean(activeKey, active);
		
		// Mappings without settings or without a group on their settings are logged and not
		// written, so they vanish after a save and restore.
		if (settingsMappings != null && !settingsMappings.isEmpty()) {
			for (AgentGroupSettingsMapping mapping : settingsMappings) {
				AgentSettingsConfig settings = mapping.getSettingsConfig();
				if (settings == null) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, "Some AgentSettings not mapped correctly for system profile " + getName());
					}
					continue;
				}
				
				// The group written to "refagentgroup" comes from the settings object, not from
				// the mapping; replace() changes only the mapping's group, so the two can differ
				// and the settings' group wins on save.
				AgentGroupReference agentGroup = settings.getAgentGroup(); 
				if (agentGroup == null) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, "Some AgentSettings not mapped correctly (2) for system profile " + getName());
					}
					continue;
				}

				GenericMemento asc = new GenericMemento("sensorconfig");
				// The child is attached before its fields are filled, so the entries skipped above
				// leave nothing behind, while every entry reaching here is written.
				state.addChild(asc);
				asc.putString("refagentgroup", agentGroup.getKeyId());
				
				asc.putShort("stringcapturelength", settings.getStringCaptureLength());
				asc.putInteger("capturecpuoption", settings.getCaptureCPUTimesOption());
				asc.putFloat("purepathpercentage", settings.getExecPathPercentage());
				// Saving changes state: the settings and each sensor config are marked as defining
				// runtime settings as a side effect.
				settings.setDefinesRuntimeSettings(true);
				
				// persist sensors
				List<SensorConfig> sensorConfigs = settings.getSensorConfigurations().getSensorConfigurations();
				
				//sort configs by sensortype and id for better conflict resolution
				Collections.sort(sensorConfigs, SensorConfig.KEY_COMPARATOR);
	
				for (SensorConfig config : sensorConfigs) {
					config.setDefinesRuntimeSettings(true);
					// A clone is stored, so later edits to the live sensor config do not alter the
					// written memento child.
					mementoCache.addMementoChild(asc, config.clone());
				}
			}
		}
	}

	public void replace(AgentGroupReference newGroup) {
		assert newGroup != null;
		if (settingsMappings == null) return;
		
		for (AgentGroupSettingsMapping mapping : settingsMappings) {
			AgentGroupReference oldGroup = mapping.getAgentGroup();
			
			// Only mappings whose group equals newGroup are pointed at the newGroup reference;
			// mappings of other groups and mappings without a group stay as they are.
			if (oldGroup == null || !oldGroup.equals(newGroup)) continue;
			
			// Only the mapping's field changes; the AgentSettingsConfig keeps its own group, which
			// saveState uses.
			mapping.agentGroup = newGroup;
		}
	}
	
	/**
	 * Returns the default AgentSettingsConfig object. 
	 * It is the settings object mapped to a defaultAgent.
	 * @return new default <code>AgentSettingsConfig</code>
	 */
	public AgentSettingsConfig getDefaultAgentSettingsConfig() {
		// A new group and settings object are built on every call; nothing is added to the
		// mappings.
		AgentGroupConfig agentCfg = new AgentGroupConfig();
		AgentGroupReference agentGroupRef = new AgentGroupReference("defaultAgent", agentCfg);
		return new AgentSettingsConfig(agentGroupRef);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public CoreApplicationProfileConfig clone() {
		CoreApplicationProfileConfig result = null;
		try {
			result = (CoreApplicationProfileConfig)super.clone();
		} catch ( CloneNotSupportedException err ) {
			// cannot happen
			throw new InternalError ( err.getMessage());
		}
		
		if ( this.settingsMappings != null ) {
			// The list and each mapping are copied, so adding or removing mappings on the clone
			// leaves the original list as it is.
			result.settingsMappings = new ArrayList<AgentGroupSettingsMapping>( this.settingsMappings.size() );
			for (AgentGroupSettingsMapping mapping : this.settingsMappings) {
				result.settingsMappings.add(mapping.clone());
			}
		}
		
		return result;
	}


	public boolean applySensorPropertiesAndRelatedSettings(AgentGroupReference agentGroup, SensorConfig dialogConfig) {
		// Returns false without changes when either argument is null or no sensor config of the
		// group matches.
		if (agentGroup == null || dialogConfig == null) return false;
		
		Collection<SensorConfig> configs = collectMatchingSensorConfigs(agentGroup, dialogConfig.getSensorDescriptor());
		if (configs.isEmpty()) return false;
		
		for (SensorConfig config : configs) {
			config.setIncludeAllProperties(dialogConfig.isIncludeAllProperties());
			config.setEnableByteCounting(dialogConfig.isEnableByteCounting());
			config.adaptProperties(dialogConfig);
		}
		return true;
	}

	public boolean applySensorPlacementSettings(AgentGroupReference agentGroup, SensorConfig dialogConfig) {

		// Unlike applySensorPropertiesAndRelatedSettings, dialogConfig is not null-checked before
		// its descriptor is read.
		Collection<SensorConfig> configs = collectMatchingSensorConfigs(agentGroup, dialogConfig.getSensorDescriptor());
		if (configs.isEmpty()) return false;
		
		for (SensorConfig config : configs) config.setEnabled(dialogConfig.isEnabled());
		return true;
	}
	
	public boolean applySensorCapturingSettings(AgentGroupReference agentGroup, SensorConfig dialogConfig) {

		Collection<SensorConfig> configs = collectMatchingSensorConfigs(agentGroup, dialogConfig.getSensorDescriptor());
		if (configs.isEmpty()) return false;
		
		for (SensorConfig config : configs) {
			config.setCapture(dialogConfig.isCapture());
			config.setEntryPoint(dialogConfig.isEntryPoint());
		}
		return true;
	}

	/**
	 * Collects the sensor configurations of the given agent group whose descriptor equals the requested one.
	 */
	public Collection<SensorConfig> collectMatchingSensorConfigs(AgentGroupReference agentGroup,
			SensorDescriptor requestedSensor) {

		ArrayList<SensorConfig> result = new ArrayList<SensorConfig>();
		// Every miss along the chain yields an empty list, never null, so callers can test isEmpty
		// directly.
		if (agentGroup == null || requestedSensor == null) return result;

		AgentSettingsConfig agentSettings = getAgentSettingsConfig(agentGroup);
		if (agentSettings == null) return result;
		
		SensorConfigurations sensorConfigs = agentSettings.getSensorConfigurations();
		if (sensorConfigs == null) return result;
		
		// Configs are first narrowed by sensor type, then kept only when the full descriptor is
		// equal.
		Collection<SensorConfig> matchedConfigs = sensorConfigs.getSensorConfigurations(requestedSensor.getSensorType());
		if (matchedConfigs == null) return result;
		
		for (SensorConfig config : matchedConfigs) {
			if (config == null) continue;
			
			SensorDescriptor desc = config.getSensorDescriptor();
			if (desc == null) continue;
			
			if (desc.equals(requestedSensor)) result.add(config);
		}

		return result; 
	}

}

package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.ruleset.Sensor.SensorType;
import com.dynatrace.diagnostics.sdk.agent.shared.Constants;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Logger;

/**
 * Contains the list of all sensor configurations, grouped by sensor type.
 *
 */
@SerializedBy(value = {
	"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
})	
public final class SensorConfigurations implements StatefulObjectInterface, Serializable {

	private static final long serialVersionUID = 1L;
	public static final String MEMENTO_TYPE_ID = "sensors";
	
	// Index of configurations per sensor type, each inner map keyed by the config's hashCode. It
	// must hold the same entries as sensorConfigMap; every add and remove below touches both maps.
	private final Map<SensorType, Map<Integer, SensorConfig>> sensorConfigurations = new HashMap<SensorType, Map<Integer, SensorConfig>>(50, 1.0f);
	
	// Flat index of all configurations keyed by hashCode. Two configs with equal hash codes
	// replace each other, so at most one survives per hash.
	private final Map<Integer, SensorConfig> sensorConfigMap = new HashMap<Integer, SensorConfig>(50, 1.0f);

	@ExcludeFromSerializer(value = {
		"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
	})
	private transient boolean definesRuntimeSettings = true;
	
	/**
	 * Informs all {@link SensorConfig configurations} whether they define the runtime configuration.
	 * 
	 * @param definesRuntimeSettings
	 */
	public synchronized void setDefinesRuntimeSettings(final boolean definesRuntimeSettings) {
		// Every contained config is updated before the flag is stored, and later adds copy the
		// stored flag, so all configs agree with this value.
		for (final SensorConfig config : this.sensorConfigMap.values()) {
			config.setDefinesRuntimeSettings(definesRuntimeSettings);
		}
		this.definesRuntimeSettings = definesRuntimeSettings;
	}
	
	public boolean definesRuntimeSettings() {
		return this.definesRuntimeSettings;
	}
	
	// Only keys present in both sets are adapted. Configs in the argument that are missing here
	// are ignored, and the argument itself is never modified.
	public synchronized void adaptPlacementSettings(final SensorConfigurations sensorConfigs) {
		for (final Integer key : this.sensorConfigMap.keySet()) {
			final SensorConfig sc1 = this.sensorConfigMap.get(key);
			final SensorConfig sc2 = sensorConfigs.sensorConfigMap.get(key);
			if (sc2 != null) {
				sc1.adaptPlacementSettings(sc2);
			}
		}
	}
	
	/**
	 * Inits or updates the SensorConfigurations with the provided list of sensors.
	 * 
	 * @param sensorList
	 */
	public void updateSensorConfigurations(final List<Sensor> sensorList) {
		// Defaults to a user update, which also removes user configs whose key no longer appears
		// in sensorList.
		updateSensorConfigurations(sensorList, false, true);
	}
	
	// Only java and dotnet configs inherit the entry point flag, and only when their default
	// sensor config is present. Any other type keeps its own setting.
	private void applyDefaultEntryPoint(final SensorConfig config, final SensorType sensorType) {
		SensorConfig defaultSensor = null;
		// set entry point of new java/dotnet sensor to entry point of default sensor
		if (sensorType == SensorType.java) {
			defaultSensor = getSensorConfig(sensorType, Constants.SENSOR_JAVA_DEFAULT);
		} else if (sensorType == SensorType.dotnet) {
			defaultSensor = getSensorConfig(sensorType, Constants.SENSOR_DOTNET_DEFAULT);
		}
		if (defaultSensor != null) {
			config.setEntryPoint(defaultSensor.isEntryPoint());
		}
	}
	
	/**
	 * Inits or updates the SensorConfigurations.
	 * 
	 * @param sensorList
	 */
	public synchronized void updateSensorConfigurations(final List<Sensor> sensorList, final boolean isMigration,
														final boolean isUserUpdate) {
		// A null or empty list only seeds one default config for each sensor type that has none.
		// Existing configs are left untouched and nothing is removed, even when isUserUpdate is
		// set.
		if ((sensorList == null) || (sensorList.isEmpty() == true)) {
			// fill SensorConfiguration with mandatory default sensor configs
			for (final SensorType sensorType : SensorType.values()) {
				if (!sensorConfigurations.containsKey(sensorType)) {
					final SensorConfig defaultConfig = new SensorConfig(sensorType);
					final Map<Integer, SensorConfig> defaultConfigMap = new HashMap<Integer, SensorConfig>(2);
					defaultConfigMap.put(defaultConfig.hashCode(), defaultConfig);
					sensorConfigMap.put(defaultConfig.hashCode(), defaultConfig);
					sensorConfigurations.put(sensorType, defaultConfigMap);
				}
			}
			return;
		}
		SensorType sensorType;
		for (final Sensor sensor : sensorList) {
			SensorConfig sensorConfig = null;
			sensorType = SensorType.java; // java is default
			try {
				// valueOf throws for a null or unrecognised name. The sensor is then filed as
				// java.
				sensorType = SensorType.valueOf(sensor.getName());
			} catch (final Exception e) {
				/* unknown names keep the java default */
			}
			// A keyless sensor is never looked up, so it always produces a new config.
			if (sensor.getKey() != null) {
				sensorConfig = getSensorConfig(sensorType, sensor.getKey().hashCode());
			}
			if (sensorConfig != null) {
				// update information of existing SensorConfig
				if (sensorConfig.isDescriptorDirty(sensor)) {
					sensorConfig.updateSensorRuleByGlobalSensorType(sensor);
					// updateConfiguration only re-puts configs that are already in
					// sensorConfigMap. Here the config was found, so both maps are refreshed.
					updateConfiguration(sensorConfig);
				}	
			} else {
				// create new SensorConfig
				sensorConfig = new SensorConfig(sensor);
				// User updates and migrations adapt defaults differently from the initial load.
				sensorConfig.adaptDefaultsForSensorRule(isUserUpdate || isMigration);
				// Must run after the defaults are adapted so that the default sensor's entry point
				// wins.
				applyDefaultEntryPoint(sensorConfig, sensorType);
				Map<Integer, SensorConfig> sensorConfigList = sensorConfigurations.get(sensorType);
				if (sensorConfigList == null) {
					sensorConfigList = new HashMap<Integer, SensorConfig>(2);
				}
				sensorConfigList.put(sensorConfig.hashCode(), sensorConfig);
				sensorConfigMap.put(sensorConfig.hashCode(), sensorConfig);
				// Like addConfiguration, configs created here receive the current
				// definesRuntimeSettings flag.
				sensorConfig.setDefinesRuntimeSettings(this.definesRuntimeSettings);
				sensorConfigurations.put(sensorType, sensorConfigList);
			}
		}
		if (isUserUpdate) {
			// check for user defined sensors, that do not exist anymore
			SensorConfig sensorConfig;
			final Iterator<SensorConfig> it = sensorConfigMap.values().iterator();
			while (it.hasNext()) {
				sensorConfig = it.next();
				// A config with no key, no group and no description is dropped, except for
				// javadotnet.
				if ((sensorConfig.getKey() == null) && (sensorConfig.getGroup() == null) 
						&& (sensorConfig.getDescription() == null) && (sensorConfig.getSensorType() != SensorType.javadotnet)) {
					// illegal sensorconfig found
					it.remove();
					// The inner map for this type must exist here. Unlike the branch below, there
					// is no null check.
					sensorConfigurations.get(sensorConfig.getSensorType()).remove(sensorConfig.hashCode());
				} else if ((sensorConfig.getKey() != null) && (sensorConfig.getKey().length() != 0) && !SensorGroupConfig.isSensorGroupKey(sensorConfig.getKey())) {
					boolean isUserDefinedAndExistent = false;
					for (final Sensor sensor : sensorList) {
						// A javadotnet config survives if any sensor has its key. Other types also
						// need both a group and a description.
						if (sensorConfig.getSensorType() == SensorType.javadotnet) {
							if (sensorConfig.getKey().equals(sensor.getKey())) {
								isUserDefinedAndExistent = true;
							}
						} else if (sensorConfig.getKey().equals(sensor.getKey())) {
							if ((sensorConfig.getGroup() != null) && (sensorConfig.getDescription() != null)) {
								isUserDefinedAndExistent = true;
								break;
							}
						}
					}
					if (!isUserDefinedAndExistent) {
						it.remove();
						// also remove from the map of its sensor type, if contained
						final Map<Integer, SensorConfig> sensorConfigList = sensorConfigurations.get(sensorConfig.getSensorType());
						if (sensorConfigList != null) {
							sensorConfigList.remove(sensorConfig.hashCode());
						}
					}
				}	
			}
		}
	}
	
	/**
	 * Removes the SensorConfig with the same key as the given one.
	 * 
	 * @param sensorConfig
	 */
	public synchronized void removeSensorConfiguration(final SensorConfig sensorConfig) {
		// user sensors must have a key
		if (sensorConfig.getKey() == null) {
			// Keyless configs are ignored, so the default configs created without a sensor cannot
			// be removed here.
			return;
		}
		// search list of configs of this sensor type for key
		final Map<Integer, SensorConfig> sensorConfigList = sensorConfigurations.get(sensorConfig.getSensorType());
		if (sensorConfigList == null) {
			return;
		}
		for (final Iterator<Entry<Integer, SensorConfig>> it = sensorConfigList.entrySet().iterator(); it.hasNext(); ) {
			final Entry<Integer, SensorConfig> sensorConfigEntry = it.next();
			// Matching is by key, not by hashCode, and only the first match is removed.
			if ((sensorConfigEntry.getValue().getKey() != null) && sensorConfigEntry.getValue().getKey().equals(sensorConfig.getKey())) {
				it.remove();
				// The outer map's key is the same hash code that was used in sensorConfigMap.
				sensorConfigMap.remove(sensorConfigEntry.getKey());
				break;
			}
		}
	}
	
	/**
	 * Adds a new SensorConfiguration to the list.
	 * 
	 * @param sensorConfig
	 */
	public synchronized void addSensorConfiguration(final SensorConfig sensorConfig) {
		addConfiguration(sensorConfig);
	}
	
	// Returns false, and stores nothing, for a null or keyless config.
	private boolean addConfiguration(final SensorConfig sensorConfig) {
		if (isNullOrKeyless(sensorConfig)) {
			return false;
		}
		Map<Integer, SensorConfig> sensorConfigList = sensorConfigurations.get(sensorConfig.getSensorType());
		if (sensorConfigList == null) {
			sensorConfigList = new HashMap<Integer, SensorConfig>(2);
			sensorConfigurations.put(sensorConfig.getSensorType(), sensorConfigList);
		}
		sensorConfigList.put(sensorConfig.hashCode(), sensorConfig);
		// Copies the current runtime flag so the new config agrees with the rest of the set.
		sensorConfig.setDefinesRuntimeSettings(this.definesRuntimeSettings);
		this.sensorConfigMap.put(sensorConfig.hashCode(), sensorConfig);
		return true;
	}
	
	private boolean isNullOrKeyless(final SensorConfig sensorConfig) {
		 return sensorConfig == null || sensorConfig.getKey() == null;
	}
	
	/**
	 * Adds a new SensorConfiguration to the list <code>at the defined index position</code>.
	 * 
	 * @param sensorConfig
	 */
	public synchronized void addSensorConfiguration(final SensorConfig sensorConfig, final int index) {
		if(isNullOrKeyless(sensorConfig)) {
			return;
		}	
		// The new config is given the target order before renumbering but is not yet in the list,
		// so it is not counted. Existing configs are renumbered 0, 1, 2 and so on, skipping the
		// slot equal to index. For example, orders 0, 1, 2 with
		// index 1 become 0, 2, 3, leaving 1 free for the new config.
		sensorConfig.setOrder(index);
		final List<SensorConfig> finalList = getSensorConfigurations();
		// The renumbering needs a list sorted by order.
		Collections.sort(finalList, SensorConfig.ORDER_COMPARATOR);
		int currentIndex = 0;
		for (final SensorConfig e : finalList) {
			if (currentIndex == index) {
				currentIndex++;
			}
			e.setOrder(currentIndex);
			currentIndex++;
		}
		addConfiguration(sensorConfig);
	}
	
	private synchronized void updateConfiguration(final SensorConfig sensorConfig) {
		assert sensorConfig != null && sensorConfig.getKey() != null;
		// Unknown configs are ignored, so this method never adds.
		if(!this.sensorConfigMap.containsKey(sensorConfig.hashCode())){
			return;
		}
		Map<Integer, SensorConfig> sensorConfigList = sensorConfigurations.get(sensorConfig.getSensorType());
		assert sensorConfigList != null;
		sensorConfig.setDefinesRuntimeSettings(this.definesRuntimeSettings);
		sensorConfigList.put(sensorConfig.hashCode(), sensorConfig);
		this.sensorConfigMap.put(sensorConfig.hashCode(), sensorConfig);
	}

    public synchronized boolean hasSensorConfiguration(SensorType type) {
        return this.sensorConfigurations.containsKey(type);
    }

	public synchronized Collection<SensorConfig> getSensorConfigurations(SensorType type) {
		Map<Integer, SensorConfig> configs = sensorConfigurations.get(type);
		if(configs == null) {
			return Collections.emptyList();
		}
        // A copy, so callers can iterate without holding the lock.
        return new ArrayList<SensorConfig>(configs.values());
	}
	
	private synchronized SensorConfig getSensorConfig(SensorType type, int hashcode) {
		Map<Integer, SensorConfig> configs = sensorConfigurations.get(type);
		if(configs == null)
			return null;
		return configs.get(hashcode);
	}
	
	/**
	 * Returns the complete list of all sensor configurations.
	 * <p>
	 * <b>Attention:</b> In order to get the configurations sorted by order, do not use this method but 
	 * {@link #getSensorConfigurationsOrderedByOrder()} !
	 * 
	 * @return list
	 */
	public synchronized List<SensorConfig> getSensorConfigurations() {
		// Returns a new list in hash map order. Callers may sort or modify it without affecting
		// this set.
		return new ArrayList<SensorConfig>(this.sensorConfigMap.values());
	}

	/**
	 * Returns a sorted list containing all sensor configurations where sensor configurations are sorted by {@link SensorConfig#getOrder()}.
	 * 
	 * @return a list containing all sensor configurations where sensor configurations are sorted by {@link SensorConfig#getOrder()}.
	 */
	public List<SensorConfig> getSensorConfigurationsOrderedByOrder() {
		// Wrapping in a further list is redundant, because getSensorConfigurations already returns
		// a copy.
		final List<SensorConfig> list = new ArrayList<SensorConfig>(this.getSensorConfigurations());
		Collections.sort(list, SensorConfig.ORDER_COMPARATOR); 
		return list;
	}
	
	/**
	 * Returns a sorted list containing all sensor configurations where sensor configurations are sorted by {@link SensorConfig#getKey()}.
	 * 
	 * @return a list containing all sensor configurations where sensor configurations are sorted by {@link SensorConfig#getKey()}.
	 */
	public List<SensorConfig> getSensorConfigurationsOrderedByKey() {
		final List<SensorConfig> list = new ArrayList<SensorConfig>(this.getSensorConfigurations());
		Collections.sort(list, SensorConfig.KEY_COMPARATOR);
		return list;
	}
	
	/**
	 * Returns a sorted list containing all sensor configurations where sensor configurations are sorted by {@link SensorConfig#getDescription()}.
	 * 
	 * @return a list containing all sensor configurations where sensor configurations are sorted by {@link SensorConfig#getDescription()}.
	 */
	public List<SensorConfig> getSensorConfigurationsOrderedByDescription() {
		final List<SensorConfig> list = new ArrayList<SensorConfig>(this.getSensorConfigurations());
		Collections.sort(list, SensorConfig.DESCRIPTION_COMPARATOR);
		return list;
	}
	
	/**
	 * Returns the number of contained sensor configurations.
	 * 
	 * @return the size
	 */
	public synchronized int size() {
		return sensorConfigMap.size();
	}
	
	/**
	 * Checks whether at least one configuration of the given sensor type is enabled.
	 */
	private synchronized boolean hasEnabledSensor(final SensorType sensorType) {
		final Map<Integer, SensorConfig> configs = sensorConfigurations.get(sensorType);
		if(configs == null){
			return false;
		}
		for(final SensorConfig config : configs.values()){
			if(config.isEnabled())
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the enabled Sensors as a bitmask. If no Sensor is enabled, <code>0</code> is returned. 
	 * 
	 * @return
	 */
	public synchronized long getEnabledSensorBitMask(final int technologyType) {
		long bitmask = 0;
		for (final SensorType sensorType : this.sensorConfigurations.keySet()) {
			// Types whose technology type does not match the given one are skipped. Only the low
			// byte of technologyType is used.
			if (!TechnologyType.isSet(sensorType.getTechnologyType(), (byte) technologyType)) {
				continue;
			}
			if (this.hasEnabledSensor(sensorType)) {
				// Sets the type's flag if any config of that type is enabled. Returns 0 when there
				// are no configs.
				bitmask |= sensorType.getFlag();
			}
		}
		return bitmask;
	}

	@Override
	public String getMementoTypeId() {
		return SensorConfigurations.MEMENTO_TYPE_ID;
	}

	@Override
	public synchronized void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		final MementoInterface[] children = memento.getChildren();
		if ((children != null) && (children.length > 0)) {
			for (final MementoInterface child : children) {
				// Each restored config goes through the keyless filter, so restored children
				// without a key are dropped.
				addSensorConfiguration(cache.restoreObjectState(child, new SensorConfig()));
			}
		}
		
	}

	@Override
	public synchronized void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
		if ((this.sensorConfigMap == null) || this.sensorConfigMap.isEmpty()) {
			return;
		}
		final List<SensorConfig> finalList = getSensorConfigurations();
		// Children are saved in order sequence, so a later restore sees them sorted.
		Collections.sort(finalList, SensorConfig.ORDER_COMPARATOR);
		for (final SensorConfig e : finalList) {
			cache.addMementoChild(memento, e);
		}
	}
	
	/**
	 * Dumps the content of the sensor configurations.
	 */
	public synchronized void dumpSensorConfigurations() {
		int counter = 0;
		final Logger logger = Logger.getLogger(this.getClass().getName());
		logger.info("*** Dumping Sensor Configurations ***");
		for (final SensorConfig config : sensorConfigMap.values()) {
			counter++;
			logger.info("#" + counter + ": " + config.getOrder() + ": " + config.getDescription() + ": " + config.getKey());
		}
	}
	
	public synchronized void clear() {
		this.sensorConfigurations.clear();
		this.sensorConfigMap.clear();
	}

	@Override
	public synchronized SensorConfigurations clone() {
		// The flag is set on the empty copy first, so each cloned config added afterwards inherits
		// it.
		final SensorConfigurations copy = new SensorConfigurations();
		copy.setDefinesRuntimeSettings(this.definesRuntimeSettings);
		for (final Integer key : this.sensorConfigMap.keySet()) {
			copy.addSensorConfiguration(this.sensorConfigMap.get(key).clone());
		}
		return copy;
	}

	@Override
	public synchronized String toString() {
		final StringBuilder result = new StringBuilder();
		result.append("sensorConfigMap = {");
		for (final Map.Entry<Integer, SensorConfig> entry : this.sensorConfigMap.entrySet()) {
			final Integer key = entry.getKey();
			final SensorConfig config = entry.getValue();
			result.append("  ");
			result.append(key);
			result.append(" = ");
			result.append(config.getSensorType());
			result.append('[');
			result.append("key=");
			result.append(config.getKey());
			result.append(',');
			result.append("isEnabled=");
			result.append(config.isEnabled());
			result.append(',');
			result.append("isCapture=");
			result.append(config.isCapture());
			result.append(']');
			result.append('\n');
		}
		result.append("}\n");
		return result.toString();
	}
	
	/**
	 * Returns the sensor configuration that corresponds to the provided sensor group configuration.
	 * 
	 * @param sensorGroupConfig
	 * @return
	 */
	public SensorConfig getSensorConfiguration(SensorGroupConfig sensorGroupConfig) {
		for (final SensorConfig config : getSensorConfigurations()) {
			// Throws NullPointerException if a stored config has a null key, which can happen for
			// the defaults created at line 107.
			if (config.getKey().equals(sensorGroupConfig.getKey())) {
				return config;
			}
		}
		return null;
	}

	public boolean isSensorEnabledAndCapture(SensorType sensorType) {
		Collection<SensorConfig> sensorConfigs = getSensorConfigurations(sensorType);
		// Always true, because getSensorConfigurations(SensorType) returns an empty list rather
		// than null.
		if(sensorConfigs != null) {
			for(SensorConfig sensorConfig : sensorConfigs){
				if(sensorConfig.isEnabled() && sensorConfig.isCapture()){
					return true;
				}
			}
		}
		return false;
	}

}

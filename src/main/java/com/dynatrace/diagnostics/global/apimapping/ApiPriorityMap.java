package com.dynatrace.diagnostics.global.apimapping;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dynatrace.diagnostics.global.AgentSettingsConfig;
import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.ruleset.RulesetProvider;
import com.dynatrace.diagnostics.ruleset.SensorConfig;
import com.dynatrace.diagnostics.ruleset.SensorGroupConfig;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

/**
 * Orders API names by priority for one agent technology: a lower number is more significant, and
 * APIs without a priority come last. Sorted API sets are cached per bit set until a priority
 * changes.
 */
public class ApiPriorityMap {

	/** Priority of APIs that were never given one. */
	public static final int DEFAULT_PRIORITY = Integer.MAX_VALUE;

	/**
	 * Used as a byte mask; only its low eight bits are compared with a group's technology.
	 */
	private final int technologyType;
	private final Map<String, Integer> priorities = new ConcurrentHashMap<String, Integer>();
	/**
	 * Keys are clones taken when the entry is put, so a caller changing its bit set later does not
	 * move the entry.
	 */
	private final Map<OpenBitSet, String[]> sortedCache = new ConcurrentHashMap<OpenBitSet, String[]>();

	private final Comparator<String> comparator = new Comparator<String>() {

		@Override
		public int compare(String api1, String api2) {
			int result = Integer.compare(getPriority(api1), getPriority(api2));
			// Equal priorities are ordered by name so the order is total; a null API compares as
			// the text "null".
			return result != 0 ? result : String.valueOf(api1).compareTo(String.valueOf(api2));
		}
	};

	public ApiPriorityMap(int technologyType) {
		this.technologyType = technologyType;
	}

	/**
	 * Builds the map from the agent group's sensor configurations: the API of each sensor group of
	 * this technology gets a priority by the sensor's place in the sensor order, the first one 1.
	 */
	public static ApiPriorityMap getApiPriorityMap(int technologyType, List<SensorGroupConfig> sensorGroups,
			AgentSettingsConfig agentSettings, RulesetProvider rulesetProvider) {
		ApiPriorityMap map = new ApiPriorityMap(technologyType);
		// With nothing to read from, every API gets DEFAULT_PRIORITY.
		if (agentSettings == null || agentSettings.getSensorConfigurations() == null || sensorGroups == null) {
			return map;
		}
		int priority = 1;
		for (SensorConfig sensorConfig : agentSettings.getSensorConfigurations().getSensorConfigurationsOrderedByOrder()) {
			for (SensorGroupConfig group : sensorGroups) {
				if (group.getKey() != null && group.getKey().equals(sensorConfig.getKey())
						&& TechnologyType.isSet(group.getTechnologyType(), (byte) technologyType)
						&& group.getApi() != null && !map.priorities.containsKey(group.getApi())) {
					map.priorities.put(group.getApi(), priority++);
				}
			}
		}
		return map;
	}

	public void updateApiPriority(String api, int priority) {
		priorities.put(api, priority);
		// Every cached array was sorted by the old priorities, so all of them are dropped.
		sortedCache.clear();
	}

	public int getPriority(String api) {
		Integer priority = api == null ? null : priorities.get(api);
		return priority == null ? DEFAULT_PRIORITY : priority;
	}

	/**
	 * @return the sorted APIs cached for this bit set, or null if there are none
	 */
	public String[] getSortedApisFromCache(OpenBitSet apiBits) {
		return sortedCache.get(apiBits);
	}

	/**
	 * Sorts the given APIs (those of the bit set) in place by priority and caches the result.
	 */
	public String[] getSortedApis(OpenBitSet apiBits, String[] apis) {
		// Sorts the caller's array itself, and that same array is cached and returned; callers
		// must not change it afterwards.
		Arrays.sort(apis, comparator);
		sortedCache.put(apiBits.clone(), apis);
		return apis;
	}
}

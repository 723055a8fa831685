package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorGroupConfig;
import com.dynatrace.diagnostics.util.modern.Check;
import com.dynatrace.diagnostics.util.modern.CopyOnWriteIntHashMap;
import com.dynatrace.diagnostics.util.modern.PrimitiveHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the API rule lists keyed by technology type: 1, 2 and -128.
 */
public final class ApiRuleSet {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private final PrimitiveHashMap<List<APIRule>> rulesByType = (PrimitiveHashMap) new CopyOnWriteIntHashMap(3);

	/**
	 * Returns null if no list is registered for the technology.
	 */
	public List<APIRule> getApiRules(final int technology) {
		return rulesByType.get(technology);
	}

	/**
	 * Registers an API rule list to this set. The list is made unmodifiable and
	 * then stored.
	 * 
	 * @param technologyType - the target technology type
	 * @param apiRules - an API rule list
	 */
	public void setApiRules(final int technologyType, final List<APIRule> apiRules) {
		// A null list is ignored and leaves any earlier entry in place.
		if(apiRules != null)
			rulesByType.put(technologyType, Collections.unmodifiableList(apiRules));
	}

	public List<String> getApiStrings(final int technology) {
		if(rulesByType == null) {
			return Collections.emptyList();
		}
		
		final List<APIRule> rules = rulesByType.get(technology);
		if(rules == null) {
			return Collections.emptyList();
		} else {
			// Returns API names in rule order, and may contain duplicates.
			final List<String> apis = new ArrayList<String>(rules.size());
			for(APIRule rule : rules) {
				apis.add(rule.getApi());
			}
			
			return apis;
		}
	}
	
	/**
	 * Takes a list of sensors and extracts the API rules.
	 * 
	 * @param sensors - a list of sensors
	 */
	public void extractApiRules(final int technologyType, final List<Sensor> sensors) {
		List<APIRule> apiRules = null;

		switch(technologyType) {
			case -128:
				apiRules = APIRule.extractAPIRules(sensors, Sensor.SensorType.sampling_php);
				break;
			case 1:
				apiRules = APIRule.extractAPIRules(sensors, Sensor.SensorType.sampling_java);
				break;
			case 2:
				apiRules = APIRule.extractAPIRules(sensors, Sensor.SensorType.sampling_dotnet);
				break;
			// Other technology types only have their sampling sensors filtered.
			default: // filter only, don't store anything
				APIRule.filterSamplingSensors(sensors);
				return;
		}
		rulesByType.put(technologyType, Collections.unmodifiableList(apiRules));
	}
	
	/**
	 * Takes a list of SensorGroups and extracts the API rules.
	 * 
	 * @param sensorGroups - a list of sensor groups
	 */
	public void extractCustomApiRules(final int technologyType, final List<SensorGroupConfig> sensorGroups) {
		Check.notNull(sensorGroups);
		List<APIRule> apiRules = null;

		switch(technologyType) {
			case -128:
				apiRules = APIRule.extractCustomAPIRules(sensorGroups, Sensor.SensorType.sampling_php);
				break;
			case 1:
				apiRules = APIRule.extractCustomAPIRules(sensorGroups, Sensor.SensorType.sampling_java);
				break;
			case 2:
				apiRules = APIRule.extractCustomAPIRules(sensorGroups, Sensor.SensorType.sampling_dotnet);
				break;
			default: // filter only, don't store anything
				APIRule.filterSamplingSensorGroups(sensorGroups);
				return;
		}
		// Unlike extractApiRules, this list is stored without an unmodifiable wrapper.
		rulesByType.put(technologyType, apiRules);
	}

	@Override
	public boolean equals(final Object obj) {
		if(obj == null)
			return false;
		if(obj == this)
			return true;
		if(!(obj instanceof ApiRuleSet))
			return false;

		// Two sets are equal only if all three technology lists are present and equal. A set
		// missing any list equals nothing but itself.
		final List<APIRule> javaRules = rulesByType.get(1);
		final List<APIRule> otherJavaRules = ((ApiRuleSet) obj).rulesByType.get(1);
		if(javaRules == null || !javaRules.equals(otherJavaRules)) {
			return false;
		}

		final List<APIRule> dotnetRules = rulesByType.get(2);
		final List<APIRule> otherDotNetRules = ((ApiRuleSet) obj).rulesByType.get(2);
		if(dotnetRules == null || !dotnetRules.equals(otherDotNetRules)) {
			return false;
		}

		final List<APIRule> phpRules = rulesByType.get(-128);
		final List<APIRule> otherPhpRules = ((ApiRuleSet) obj).rulesByType.get(-128);
		return phpRules == null || !phpRules.equals(otherPhpRules) ? false : true;
	}

	@Override
	public int hashCode() {
		final List<APIRule> javaRules = rulesByType.get(1);
		final List<APIRule> dotnetRules = rulesByType.get(2);
		final List<APIRule> phpRules = rulesByType.get(-128);
		int result = 17;
		result = 31 * result + (javaRules == null ? 0 : javaRules.hashCode());
		result = 31 * result + (dotnetRules == null ? 0 : dotnetRules.hashCode());
		result = 31 * result + (phpRules == null ? 0 : phpRules.hashCode());
		return result;
	}
	
	
	/**
	 * Extracts the custom API rules for the Java, PHP and .NET technology types
	 * from the given sensor groups.
	 * 
	 * @param sensorGroups
	 * @return the extracted API rule set
	 */
	public static ApiRuleSet extractCustomApiRules(List<SensorGroupConfig> sensorGroups) {
		ApiRuleSet ret = new ApiRuleSet();
		ret.extractCustomApiRules(1, sensorGroups);
		ret.extractCustomApiRules(-128, sensorGroups);
		ret.extractCustomApiRules(2, sensorGroups);
		return ret;
	}
	
}

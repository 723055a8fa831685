package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.core.inheritance.ClassInheritance;
import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.ruleset.ClassRule;
import com.dynatrace.diagnostics.ruleset.MethodRule;
import com.dynatrace.diagnostics.ruleset.Rule;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorGroupConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An APIRule assigns an API to classes or packages matching its pattern.
 */
public class APIRule implements Comparable<APIRule>{
	
	/**
	 * the className or Package this rule applies to
	 */
	protected final String pattern;
	
	/**
	 * the matcher of classNames
	 */
	protected final Sensor.MatchType match;
	
	/**
	 * the name of the API set by this rule
	 */
	protected final String api;
	
	/**
	 * true if instrumentation supports SPAN suppression
	 */
	protected final boolean allowSuppression;

	/**
	 * C'tor for rules created from a ClassRule
	 * @param compiledRule the class rule providing pattern and match type
	 * @param apiName the name of the API
	 * @param allowSuppression true if SPAN suppression is allowed
	 */
	public APIRule(ClassRule compiledRule, String apiName, boolean allowSuppression) {
		this.pattern = compiledRule.getPattern();
		this.match = compiledRule.getMatch();
		this.api = apiName;
		this.allowSuppression = allowSuppression;
	}

	/**
	 * C'tor for rules that do not have an associated ClassRule, but just a pattern.
	 * @param pattern the class or package pattern
	 * @param matchType the match type
	 * @param api the name of the API
	 * @param allowSuppression true if SPAN suppression is allowed
	 */
	public APIRule(String pattern, Sensor.MatchType matchType, String api, boolean allowSuppression) {
		this.pattern = pattern;
		this.match = matchType;
		this.api = api;
		this.allowSuppression = allowSuppression;
	}
	
	/**
	 * @return the name of the API set by this rule
	 */
	public String getApi() {
		return this.api;
	}
	
	/**
	 * @return the String compared to the name of the class
	 */
	public String getPattern() {
		return this.pattern;
	}
	
	/**
	 * @return the match-Type used to compare class's names against the API pattern
	 */
	public Sensor.MatchType getMatch() {
		return this.match;
	}
	
	/**
	 * A pattern ending in "." is a package rule, and any other pattern is a class rule.
	 */
	public boolean isClassRule() {
		return !this.pattern.endsWith(".");
	}
	
	public boolean isPackageRule() {
		return this.pattern.endsWith(".");
	}
	
	public boolean isSuppressionAllowed() {
		return this.allowSuppression;
	}
	
	/**
	 * @param value either a className or package name, depending on {@link #isClassRule()} and {@link #isPackageRule()}
	 * @return true if the pattern matches with value
	 */
	private boolean matchesPattern(final String value) {
		// The single "." pattern matches only the default package, which is passed as an empty
		// string.
		if (this.pattern.equals(".")) {
			return value.isEmpty(); // empty package matches default package
		}
		switch(this.match) {
		case equals:
			return value.equals(this.pattern);
		case starts:
			// this covers package rules like "package.", too.
			return value.startsWith(this.pattern);
		// Match types other than equals and starts never match.
		default:
			return false;
		}
	}
	
	/**
	 * @param className the name of the class
	 * @param packageName the package of the class
	 * @return true if the rule matches the package (package rules) or the class name
	 */
	public boolean matches(final String className, final String packageName) {
		if (isPackageRule()) {
			return matchesPattern(packageName);
		} else {
			return matchesPattern(className);
		}
	}
	
	public boolean matches(final String className) {
		if (isPackageRule()) {
			// The package is kept with its trailing dot to fit the package pattern, so "a.b.C"
			// gives "a.b."; a class with no dot gives "".
			final String pkg = className.substring(0, className.lastIndexOf(".")+1);
			return matchesPattern(pkg);
		} else {
			return matchesPattern(className);
		}
	}
	
	/**
	 * The iterator is consumed up to the first matching class in the inheritance chain.
	 */
	public boolean matches(Iterator<ClassInheritance> inheritanceIterator) {
		while(inheritanceIterator.hasNext()) {
			if (matches(inheritanceIterator.next().getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		return this.api+": "+this.pattern+"("+this.match+")";
	}
	
	public static List<APIRule> extractAPIRules(List<Sensor> sensors, Sensor.SensorType sensorType) {
		return collectRules(sensors, sensorType, new ArrayList<APIRule>(), false);
	}
	
	public static List<APIRule> extractCustomAPIRules(List<SensorGroupConfig> sensorGroups, Sensor.SensorType sensorType) {
		List<Sensor> sensors = new ArrayList<Sensor>(sensorGroups.size());
		for(SensorGroupConfig sgc : sensorGroups) {
			sensors.add(sgc.getInstrumentationRuleset());
		}
		
		return collectRules(sensors, sensorType, new ArrayList<APIRule>(), true);
	}

	private static List<APIRule> collectRules(List<Sensor> sensors, Sensor.SensorType sensorType,
			List<APIRule> result, boolean sortResult) {
		// A null sensor list gives null, not an empty list.
		if (sensors == null) {
			return null;
		}
		final Iterator<Sensor> it = sensors.iterator();
		while(it.hasNext()) {
			Sensor sensor = it.next();
			if (sensor == null || !sensor.isSamplingSensor() || !sensor.getSensorType().equals(sensorType)) {
				continue;
			}
			
			// Only the first method rule of each class rule is looked at, and it must be included
			// and carry a non-empty API.
			for (ClassRule classRule : sensor.getClassRules()) {
				// an empty pattern is only accepted for the tech type -128
				if (classRule != null && classRule.isActive() && 
					(!classRule.getPattern().isEmpty() || 
					 classRule.getTechtype().getAgentTechType()==-128)) {
					List<MethodRule> methods = classRule.getMethodRules();
					if (methods.size() > 0) {
						MethodRule method = methods.get(0);
						if (method != null && method.getIncludeType().equals(Rule.IncludeType.yes)
						&& !method.getApi().isEmpty()) {
							// PHP tech types get the PHP-specific rule subclass.
							if (TechnologyType.isPHP(classRule.getTechtype().getAgentTechType())) {
								result.add(new PhpAPIRule(classRule, method.getApi(), classRule.isUseDelegation()));
							} else {
								result.add(new APIRule(classRule, method.getApi(), classRule.isUseDelegation()));
							}
						}
					}
				}
			}
			
			// remove sensors currently processed
			it.remove();
		}
		
		// Custom rules are sorted so that longer, more specific patterns come first.
		if (sortResult) {
			Collections.sort(result);
		}
		
		return result;
	}

	/**
	 * Remove all sampling Sensors from the given list.
	 * @param sensors the list to filter in place
	 */
	public static void filterSamplingSensors(List<Sensor> sensors) {
		final Iterator<Sensor> it = sensors.iterator();
		while(it.hasNext()) {
			Sensor sensor = it.next();
			if (sensor != null && sensor.isSamplingSensor()) {
				it.remove();
			}
		}
	}

	/**
	 * A new list is returned and the input is left unchanged; null groups are dropped.
	 */
	public static List<SensorGroupConfig> filterSamplingSensorGroups(List<SensorGroupConfig> sensorGroupConfigs) {
		final List<SensorGroupConfig> nonSamplingGroups = new ArrayList<SensorGroupConfig>(sensorGroupConfigs.size());
		for(SensorGroupConfig sgc : sensorGroupConfigs) {
			if (sgc != null && !sgc.getSensorType().isSamplingSensor()) {
				nonSamplingGroups.add(sgc);
			}
		}
		return nonSamplingGroups;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.allowSuppression ? 1231 : 1237);
		result = prime * result + ((this.api == null) ? 0 : this.api.hashCode());
		result = prime * result + ((this.match == null) ? 0 : this.match.hashCode());
		result = prime * result + ((this.pattern == null) ? 0 : this.pattern.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final APIRule other = (APIRule) obj;
		if (this.allowSuppression != other.allowSuppression)
			return false;
		if (this.match != other.match)
			return false;
		if (!this.api.equals(other.api))
			return false;
		if (!this.pattern.equals(other.pattern))
			return false;
		return true;
	}

	/**
	 * Ordering uses only pattern length, so it is not consistent with equals: different rules of
	 * the same length compare as 0.
	 */
	@Override
	public int compareTo(final APIRule otherRule) {
		// longer patterns are sorted to the front

		if (otherRule.getPattern().length() > this.pattern.length()) {
			return 1;
		} else if (otherRule.getPattern().length() < this.pattern.length()) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * The base rule never matches on method signature.
	 */
	public boolean matches(String methodName, String parameter, String returnValue) {
		// may be overridden in a more specific subclass
		return false;
	}
}

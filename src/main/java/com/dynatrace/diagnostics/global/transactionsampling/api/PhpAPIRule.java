package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.ruleset.ClassRule;
import com.dynatrace.diagnostics.ruleset.Sensor;

/**
 * In addition to APIRuleElement matches namespace defined by parent class rule and implement PHP specific renaming of APIs; 
 * 
 */
public class PhpAPIRule extends APIRule {

	private final String namespacePattern;
	private final Sensor.MatchType namespaceMatch;

	public PhpAPIRule(ClassRule classRule, String ruleSetResolvedApi, boolean noOverwrite) {
		super(classRule, ruleSetResolvedApi, noOverwrite);
		// With no method rule, the namespace is empty and only the path pattern can match.
		if (classRule.getFirstMethodRule() != null) {
			namespacePattern = classRule.getFirstMethodRule().getPattern();
			namespaceMatch = classRule.getFirstMethodRule().getMatch();
		} else {
			namespacePattern = ""; //$NON-NLS-1$
			namespaceMatch = Sensor.MatchType.equals;
		}
	}

	public PhpAPIRule(String api, Sensor.MatchType match, String namespacePattern, Sensor.MatchType nspMatchType, String pattern, boolean allowSuppression) {
		super(api, match, pattern, allowSuppression);
		this.namespacePattern = namespacePattern;
		this.namespaceMatch = nspMatchType;
	}

	/**
	 * @param className
	 *            name of the class that is matched against the namespace pattern
	 * @param superClassName
	 *            name of the superclass that is matched against the namespace pattern
	 * @param fileName
	 *            file name that is matched against the path pattern
	 */
	@Override
	public boolean matches(final String className, final String superClassName, final String fileName) {
		// Both patterns empty means the rule never matches.
		if (pattern.isEmpty()) { // If pattern is not defined then matching is performed only based on namespace
			if (namespacePattern.isEmpty()) { // If namespace is not defined then rule is empty and will not be checked
				return false;
			} else {
				return namespaceMatches(className, superClassName);
			}
		} else { // If pattern is not empty then we compare only pattern if namespace is not defined
			if (namespacePattern.isEmpty()) {
				return pathMatches(fileName);
			} else { // if both pattern and namespace are defined we will compare both
				return pathMatches(fileName) && namespaceMatches(className, superClassName);
			}
		}
	}

	public boolean pathMatches(String fileName) {
		switch (match) {
			case equals:
				return fileName.equals(pattern);
			case starts:
				return fileName.startsWith(pattern);
			case ends:
				return fileName.endsWith(pattern);
			case contains:
				return fileName.contains(pattern);

			default:
				return false;
		}
	}

	/**
	 * The class and its superclass must not be null. The contains match type is not supported for
	 * namespaces and yields false.
	 */
	public boolean namespaceMatches(String matchedClazz, String superClazz) {
		switch (namespaceMatch) {
			case equals:
				if (matchedClazz.equals(namespacePattern)) {
					return true;
				}
				if (superClazz.equals(namespacePattern)) {
					return true;
				}
				return false;
			case starts:
				if (matchedClazz.startsWith(namespacePattern)) {
					return true;
				}
				if (superClazz.startsWith(namespacePattern)) {
					return true;
				}
				return false;
			case ends:
				if (matchedClazz.endsWith(namespacePattern)) {
					return true;
				}
				if (superClazz.endsWith(namespacePattern)) {
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the same values Boolean.hashCode uses.
		result = prime * result + (allowSuppression ? 1231 : 1237);
		result = prime * result + ((api == null) ? 0 : api.hashCode());
		result = prime * result + ((match == null) ? 0 : match.hashCode());
		result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
		result = prime * result + ((namespaceMatch == null) ? 0 : namespaceMatch.hashCode());
		result = prime * result + ((namespacePattern == null) ? 0 : namespacePattern.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		PhpAPIRule other = (PhpAPIRule) obj;
		if(allowSuppression != other.allowSuppression)
			return false;
		if(match != other.match)
			return false;
		if(!api.equals(other.api))
			return false;
		if(!pattern.equals(other.pattern))
			return false;
		if(!namespacePattern.equals(other.namespacePattern))
			return false;
		if(namespaceMatch != other.namespaceMatch)
			return false;
		return true;
	}

}

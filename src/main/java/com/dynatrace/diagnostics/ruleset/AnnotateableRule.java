package com.dynatrace.diagnostics.ruleset;

import java.io.Serializable;

/**
 * Interface for rules which may be annotated with AnnotationRules
 *
 */
public interface AnnotateableRule extends Serializable {

	/**
	 * Get List of {@link AnnotationRule}s contained
	 *
	 * @return list of rules
	 */
	public AnnotationRuleList getAnnotationRules();

	/**
	 * Add an {@link AnnotationRule}
	 *
	 * @param rule rule to be added
	 */
	public void addAnnotationRule(AnnotationRule rule);

	/**
	 * Remove an {@link AnnotationRule}
	 *
	 * @param rule rule to be removed
	 */
	public void removeAnnotationRule(AnnotationRule rule);

	/**
	 * Clear all assigned annotation rules
	 */
	public void clearAnnotationRules();

	/**
	 * get (cached) number of active annotation rules
	 *
	 * @return number of active remarks
	 */
	public int getActiveAnnotationRulesCount();

	/**
	 * get number of annotation rules
	 *
	 * @return total number of rules
	 */
	public int getAnnotationRulesCount();

	/**
	 * Check if annotation value matches rule
	 * @param annotation annotation value to be matched
	 * @return true if the rule matches and false otherwise
	 */
	public boolean matchesAnnotation(String annotation);

	/**
	 * If true, instrumentation is not done for this rule. This better performance and more control about sensor properties.
	 * @return annotation only
	 */
	public boolean isAnnotationOnlyRule();
}

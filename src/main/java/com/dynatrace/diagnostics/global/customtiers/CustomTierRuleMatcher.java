/*
 * Supplies the text a rule's pattern is tested against.
 */
package com.dynatrace.diagnostics.global.customtiers;

public interface CustomTierRuleMatcher {

	String getCriterion(CustomTierRule.CriterionType criterionType);

	boolean bookTimes(CustomTierRule rule);

}

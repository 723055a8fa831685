package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.ruleset.Sensor.MatchType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Predicate;

import java.util.Collection;
import java.util.List;

/**
 * <p>Stores all PHP path rules.</p>
 * <p>It forwards all calls to a delegate {@link ClassRule}.
 * There is nothing special in here.</p>
 */
public class PHPPathRule extends ClassRule {

	private static final long serialVersionUID = 1L;

	private final ClassRule delegate;

	/**
	 * A null delegate is rejected here because every method below uses it without a check.
	 */
	PHPPathRule(ClassRule delegate) {
		if (delegate == null)
			throw new IllegalArgumentException("'rule' is null.");
		this.delegate = delegate;
	}

	@Override public boolean isPackagePattern() {return delegate.isPackagePattern();}
	@Override public String matchesExactClass() {return delegate.matchesExactClass();}
	@Override public String matchesExactPackage() {return delegate.matchesExactPackage();}
	@Override public String getComment() {return delegate.getComment();}
	@Override public void setComment(String comment) {delegate.setComment(comment);}
	@Override public boolean isActive() {return delegate.isActive();}
	@Override public void setActive(boolean active) {delegate.setActive(active);}
	@Override public IncludeType getIncludeType() {return delegate.getIncludeType();}
	@Override public void setIncludeType(IncludeType includeOrInclusionType) {delegate.setIncludeType(includeOrInclusionType);}
	@Override public boolean matchPackages() {return delegate.matchPackages();}
	@Override public String getPattern() {return delegate.getPattern();}
	@Override public void setPattern(String pattern) {delegate.setPattern(pattern);}
	@Override public MatchType getMatch() {return delegate.getMatch();}
	@Override public void setMatch(MatchType matchType) {delegate.setMatch(matchType);}
	@Override public boolean matchWholePackage() {return delegate.matchWholePackage();}
	/**
	 * Equality and hash code come from the delegate, so this wrapper behaves like the rule it
	 * wraps in hashed collections.
	 */
	@Override public int hashCode() {return delegate.hashCode();}
	@Override public boolean equals(Object obj) {return delegate.equals(obj);}
	@Override public void setMethodRules(List<MethodRule> methodRules) {delegate.setMethodRules(methodRules);}
	@Override public List<MethodRule> getMethodRules() {return delegate.getMethodRules();}
	@Override public MethodRule getFirstMethodRule() {return delegate.getFirstMethodRule();}
	@Override public void addMethodRule(MethodRule rule) {delegate.addMethodRule(rule);}
	@Override public boolean matchesAnnotation(String annotationName) {return delegate.matchesAnnotation(annotationName);}
	@Override public boolean match(String className) {return delegate.match(className);}
	@Override public MethodRule findMethodRule(String name) {return delegate.findMethodRule(name);}
	@Override public void addMethodRule(int index, MethodRule rule) {delegate.addMethodRule(index, rule);}
	@Override public void removeMethodRule(MethodRule rule) {delegate.removeMethodRule(rule);}
	@Override public void clearMethodRules() {delegate.clearMethodRules();}
	@Override public AnnotationRuleList getAnnotationRules() {return delegate.getAnnotationRules();}
	@Override public void setAnnotationRules(AnnotationRuleList annotationRules) {delegate.setAnnotationRules(annotationRules);}
	@Override public void addAnnotationRule(AnnotationRule rule) {delegate.addAnnotationRule(rule);}
	@Override public void removeAnnotationRule(AnnotationRule rule) {delegate.removeAnnotationRule(rule);}
	@Override public void clearAnnotationRules() {delegate.clearAnnotationRules();}
	@Override public int getActiveAnnotationRulesCount() {return delegate.getActiveAnnotationRulesCount();}
	@Override public int getAnnotationRulesCount() {return delegate.getAnnotationRulesCount();}
	@Override public boolean isUseDelegation() {return delegate.isUseDelegation();}
	@Override public void setUseDelegation(boolean useDelegation) {delegate.setUseDelegation(useDelegation);}
	@Override public boolean isAllClassesRule() {return delegate.isAllClassesRule();}
	@Override public ClientServerConstants.ClassTechnologyType getTechtype() {return delegate.getTechtype();}
	@Override public void setTechtype(ClientServerConstants.ClassTechnologyType techType) {delegate.setTechtype(techType);}
	@Override public Collection<String> getAvailableAPIs(Predicate<MethodRule> predicate) {return delegate.getAvailableAPIs(predicate);}
	@Override public boolean isAnnotationOnlyRule() {return delegate.isAnnotationOnlyRule();}
	@Override public String toString() {return delegate.toString();}
	@Override public String toString(boolean compact) {return delegate.toString(compact);}
	@Override public RuleType getRuleType() {return delegate.getRuleType();}
	@Override public String getMementoTypeId() {return delegate.getMementoTypeId();}
	@Override public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {delegate.restoreState(memento, objectCache);}
	@Override public void saveState(MementoInterface memento, MementoCacheInterface objectCache) {delegate.saveState(memento, objectCache);}
	/**
	 * The clone comes from the delegate and is therefore not a PHPPathRule.
	 */
	@Override public ClassRule clone() {return delegate.clone();}
	@Override public boolean migEquals(Rule rule) {return delegate.migEquals(rule);}
	@Override public void checkValidity() {delegate.checkValidity();}
	@Override public void addAllMethodsRule() {delegate.addAllMethodsRule();}

	// ============================================== PHP specific stuff starts =======================================

	/**
	 * <p>
	 * Returns whether this class rule is a PHP internal pattern or not.
	 * </p>
	 * <p>
	 * All PHP internal classes/functions are stored in a pseudo class rule for all internal functions.<br>
	 * This pseudo class rule has the pattern "&lt;internal&gt;"
	 * </p>
	 *
	 * @return True <i>only</i> if this class is <i>exactly</i> matching the pattern <code>&lt;internal&gt;</code>
	 */
	public boolean isPHPInternal() {
	  // The check is exact and case-sensitive, and a null pattern gives false. The match type is
	  // not looked at.
	  return "<internal>".equals(getPattern());
	}

	/**
	 *
	 * @param rule
	 * @see #isPHPInternal()
	 * @return True <i>only</i> if this class is <i>exactly</i> matching the pattern <code>&lt;internal&gt;</code>
	 */
	public static boolean isPHPInternal(ClassRule rule) {
	  // A null rule throws a NullPointerException here.
	  return "<internal>".equals(rule.getPattern());
	}

	/**
	 * This makes this rule an PHP internal pseudo class rule. The <code>getPattern()</code>
	 * method will therefore return <code>&lt;internal&gt;</code> afterwards and the
	 * <code>getMatch()</code> method will return {@link MatchType#equals}.<br>
	 * <b>Hint</b>: Only one pseudo class captures all PHP internals like date, time etc.
	 */
	public void setTypePHPInternal() {
		// The pattern and the match type are both set, so the rule matches only the literal marker
		// name and not a wildcard.
		setPattern("<internal>");
		setMatch(MatchType.equals);
	}
}

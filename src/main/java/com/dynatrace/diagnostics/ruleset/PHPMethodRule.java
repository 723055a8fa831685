package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.ruleset.Sensor.MatchType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.collections.New;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * This class is necessary for a subclass of {@link MethodRule}.
 * </p>
 * 
 * <p>
 * It adds some PHP-specific methods which makes most sense here and has
 * a simple delegate implementation of the whole {@link MethodRule} class.
 * This part is rather big, but we don't have a better way to cope with the
 * restrictions of the Java type system.
 * </p>
 */
public class PHPMethodRule extends MethodRule {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(PHPMethodRule.class.getName());

	/** See javadoc of {@link #addPhpClassPattern(String, MatchType)} */
	private static final String PHP_CLASS_PREFIX = "__php_class_";

	/**
	 * Every overridden accessor reads and writes this object, so the state inherited from
	 * MethodRule on this wrapper is never used by the delegated methods.
	 */
	private final MethodRule delegate; // all methods are delegated to this object

	/**
	 * The delegate is stored as given and not checked for null; every delegated call fails with a
	 * NullPointerException if it is null.
	 */
	PHPMethodRule(MethodRule delegate) {
	  this.delegate = delegate;
  }

	// ================================================== Delegate methods =================================================
	// Simple implementation: Delegate everything to the delegate MethodRule object

  @Override
  public String getComment() {
    return delegate.getComment();
  }

  @Override
  public void setComment(String comment) {
    delegate.setComment(comment);
  }

  @Override
  public void setActive(boolean active) {
    delegate.setActive(active);
  }

  @Override
  public com.dynatrace.diagnostics.ruleset.Rule.IncludeType getIncludeType() {
    return delegate.getIncludeType();
  }

  @Override
  public void setIncludeType(com.dynatrace.diagnostics.ruleset.Rule.IncludeType includeOrInclusionType) {
    delegate.setIncludeType(includeOrInclusionType);
  }

  @Override
  public String getPattern() {
    return delegate.getPattern();
  }

  @Override
  public void setPattern(String pattern) {
    delegate.setPattern(pattern);
  }

  @Override
  public MatchType getMatch() {
    return delegate.getMatch();
  }

  @Override
  public void setMatch(MatchType matchType) {
    delegate.setMatch(matchType);
  }

  @Override
  public boolean isActive() {
    return delegate.isActive();
  }

  @Override
  public AnnotationRuleList getAnnotationRules() {
    return delegate.getAnnotationRules();
  }

  @Override
  public void setAnnotationRules(AnnotationRuleList annotationRules) {
    delegate.setAnnotationRules(annotationRules);
  }

  @Override
  public void addAnnotationRule(AnnotationRule rule) {
    delegate.addAnnotationRule(rule);
  }

  @Override
  public void removeAnnotationRule(AnnotationRule rule) {
    delegate.removeAnnotationRule(rule);
  }

  @Override
  public void clearAnnotationRules() {
    delegate.clearAnnotationRules();
  }

  @Override
  public int getActiveAnnotationRulesCount() {
    return delegate.getActiveAnnotationRulesCount();
  }

  @Override
  public int getAnnotationRulesCount() {
    return delegate.getAnnotationRulesCount();
  }

  @Override
  public List<ArgumentRule> getArgumentRules() {
    return delegate.getArgumentRules();
  }

  @Override
  public void addArgumentRule(ArgumentRule rule) {
    delegate.addArgumentRule(rule);
  }

  @Override
  public void clearArgumentRules() {
    delegate.clearArgumentRules();
  }

  @Override
  public void removeArgumentRule(ArgumentRule rule) {
    delegate.removeArgumentRule(rule);
  }

  @Override
  public int hashCodeWithoutRealtimeData() {
    return delegate.hashCodeWithoutRealtimeData();
  }

  /**
   * Hash code and equality come from the delegate, so a wrapper and its delegate hash alike and
   * the wrapper equals whatever the delegate equals.
   */
  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return delegate.equals(obj);
  }

  @Override
  public InheritanceType getInheritanceType() {
    return delegate.getInheritanceType();
  }

  @Override
  public void setInheritanceType(InheritanceType inheritanceType) {
    delegate.setInheritanceType(inheritanceType);
  }

  @Override
  public VisibilityType getVisibility() {
    return delegate.getVisibility();
  }

  @Override
  public void setVisibility(VisibilityType visibility) {
    delegate.setVisibility(visibility);
  }

  @Override
  public boolean isCaptureSyncTime() {
    return delegate.isCaptureSyncTime();
  }

  @Override
  public void setCaptureSyncTime(boolean captureSyncTime) {
    delegate.setCaptureSyncTime(captureSyncTime);
  }

  @Override
  public boolean isOnlyInstrumentIfSyncHappens() {
    return delegate.isOnlyInstrumentIfSyncHappens();
  }

  @Override
  public void setOnlyInstrumentIfSyncHappens(
      boolean onlyInstrumentIfSyncHappens) {
    delegate.setOnlyInstrumentIfSyncHappens(onlyInstrumentIfSyncHappens);
  }

  @Override
  public boolean isCaptureReturnValue() {
    return delegate.isCaptureReturnValue();
  }

  @Override
  public void setCaptureReturnValue(boolean captureReturnValue) {
    delegate.setCaptureReturnValue(captureReturnValue);
  }

  @Override
  public String getApi() {
    return delegate.getApi();
  }

  @Override
  public void setApi(String api) {
    delegate.setApi(api);
  }

  @Override
  public boolean isEntryPoint() {
    return delegate.isEntryPoint();
  }

  @Override
  public void setEntryPoint(boolean entryPoint) {
    delegate.setEntryPoint(entryPoint);
  }

  @Override
  public ClassRule getClassRule() {
    return delegate.getClassRule();
  }

  @Override
  public void setClassRule(ClassRule classRule) {
    delegate.setClassRule(classRule);
  }

  @Override
  public boolean isArgumentsSpecified() {
    return delegate.isArgumentsSpecified();
  }

  @Override
  public void setArgumentsSpecified(boolean argumentsSpecified) {
    delegate.setArgumentsSpecified(argumentsSpecified);
  }

  @Override
  public boolean isOverrideable() {
    return delegate.isOverrideable();
  }

  @Override
  public void setOverrideable(boolean overrideable) {
    delegate.setOverrideable(overrideable);
  }

  @Override
  public boolean isCaptureEvents() {
    return delegate.isCaptureEvents();
  }

  @Override
  public void setCaptureEvents(boolean captureEvents) {
    delegate.setCaptureEvents(captureEvents);
  }

  @Override
  public int getCaptureBitSet() {
    return delegate.getCaptureBitSet();
  }

  @Override
  public boolean matchesAnnotation(String annotationName) {
    return delegate.matchesAnnotation(annotationName);
  }

  @Override
  public boolean match(String methodName) {
    return delegate.match(methodName);
  }

  @Override
  public boolean matchWeak(String methodName) {
    return delegate.matchWeak(methodName);
  }

  @Override
  public boolean isAnnotationOnlyRule() {
    return delegate.isAnnotationOnlyRule();
  }

  /**
   * Deserialization resolves to whatever the delegate resolves to, not to this wrapper.
   */
  @Override
  public Object readResolve() {
    return delegate.readResolve();
  }

  @Override
  public RuleType getRuleType() {
    return delegate.getRuleType();
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public String getMementoTypeId() {
    return delegate.getMementoTypeId();
  }

  @Override
  public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
    delegate.restoreState(memento, objectCache);
  }

  @Override
  public void saveState(MementoInterface memento, MementoCacheInterface objectCache) {
    delegate.saveState(memento, objectCache);
  }

  /**
   * The clone is made from the delegate, so it is whatever type the delegate's clone returns and
   * not a PHPMethodRule.
   */
  @Override
  public MethodRule clone() {
    return delegate.clone();
  }

  @Override
  public boolean migEquals(Rule rule) {
    return delegate.migEquals(rule);
  }

  /**
   * This returns the delegate's answer and may not be this wrapper.
   */
  @Override
  public PHPMethodRule asPHPRule() {
    return delegate.asPHPRule();
  }

	// ========================================== PHP specific methods =========================================

  /**
   * <p>Adds a pattern in a specified {@link MatchType} to the generic method rule.
   * This can be used to filter for methods which are called from a certain class
   * and therefore apply class filtering to PHP functions.</p>
   *
   * <p>This is implemented by adding an argument rule which indicates a class pattern
   * for the generic method rule. An existing class pattern is replaced.</p>
   *
   * @param pattern Filter for the class name.
   * @param matchType See {@link MatchType}.
   */
  public void addPhpClassPattern(String pattern, MatchType matchType) {
    // Only the first class-pattern argument rule is updated; any later class-pattern rules stay as
    // they are.
    for (ArgumentRule arg : getArgumentRules()) {
      if(isPhpClass(arg)) {
        arg.setMatch(matchType);
        // The prefix is stored in front of the pattern so the class filter can be told apart from
        // numeric capture arguments. For example, "Foo" is stored as "__php_class_Foo".
        arg.setPattern(PHP_CLASS_PREFIX + pattern);
        return;
      }
    }

    ArgumentRule arg = new ArgumentRule();
    arg.setPattern(PHP_CLASS_PREFIX + pattern);
    arg.setMatch(matchType);
    arg.setActive(true);
    // This adds to the list that the delegate returns, so it needs a modifiable list that is owned
    // by the delegate.
    getArgumentRules().add(arg);
  }

  /**
   * <p>Returns true <i>only if</i> this argument rule is named like a PHP class.
   * This information is required for PHP instrumentation.</p>
   *
   * @param rule The argument rule to test.
   * @return Is this rule a PHP class?
   */
  public static boolean isPhpClass(ArgumentRule rule) {
    String pattern = rule.getPattern();
    // A null pattern counts as no class filter.
    return pattern != null && pattern.startsWith(PHP_CLASS_PREFIX);
  }

  /**
   * <p>Returns only the pattern for class filtering which was saved before.</p>
   *
   * @return Pattern of the class filter rule or null if none could be found.
   * @see #addPhpClassPattern(String, MatchType)
   */
  public String getPhpClassPattern() {
    for (ArgumentRule arg : getArgumentRules()) {
      if(isPhpClass(arg)) {
        // The stored prefix is removed, so the caller gets the pattern it passed to
        // addPhpClassPattern.
        return arg.getPattern().substring(PHP_CLASS_PREFIX.length());
      }
    }
    return null;
  }

  /**
   * This is the static form of the class-pattern lookup for a single rule, and it returns null
   * when the rule is not a class filter.
   */
  public static String getPhpClassPattern(ArgumentRule rule) {
    if(isPhpClass(rule)) {
      return rule.getPattern().substring(PHP_CLASS_PREFIX.length());
    }
    return null;
  }

  /**
   * <p>Returns only the match type for class filtering which was saved before.</p>
   *
   * @return Match type of the class filter or null if none could be found.
   * @see #addPhpClassPattern(String, MatchType)
   */
  public MatchType getPhpClassMatchType() {
    for (ArgumentRule arg : getArgumentRules()) {
      if(isPhpClass(arg)) {
        return arg.getMatch();
      }
    }
    return null;
  }

  /**
   * <p>For generic PHP agent rules, only function names are specified. If a method rule
   * has no class filter, this method returns <code>true</code>.</p>
   *
   * <p><b>Be careful!</b> This includes that there are <b>no</b> argument rules.</p>
   *
   * @return True if no argument rule of this method rule is a PHP class filter.
   */
  public boolean isPhpFunctionRule() {
    // This returns true when the list is empty, and also when the only argument rules are capture
    // arguments.
    for (ArgumentRule arg : getArgumentRules()) {
      if(isPhpClass(arg))
        return false;
    }

    return true;
  }

  /**
   * <p>All other argument rules which aren't a class filter are actually used for
   * argument capturing.</p>
   *
   * <p>Returns a list of capture argument indices (i.e. the argument number,
   * which should be captured). Only capture arguments are returned.</p>
   *
   * @return All argument indices of captured arguments of this PHP method rule.
   */
  public List<Integer> getPhpCaptureArguments() {
    List<Integer> args = New.ArrayList();
    for (ArgumentRule arg : getArgumentRules()) {
      if(isPhpClass(arg))
        continue;
      try {
        // Each non-class pattern must be a decimal index such as "2"; a pattern that does not
        // parse is logged and skipped, not returned.
        args.add(Integer.valueOf(arg.getPattern()));
      } catch (NumberFormatException e) {
        LOG.log(Level.WARNING, "error resolving php capture argument", e);
      }
    }
    return args;
  }

  /**
   * <p>Simple: Adds some capture argument indices to the argument list.</p>
   *
   * @see #getPhpCaptureArguments()
   */
  public void setPHPCaptureArguments(Collection<Integer> arguments) {
    // Existing entries are neither cleared nor checked for duplicates, so calling this twice adds
    // the same indices twice. Call clearPHPCaptureArguments first to replace them.
    for (Integer arg : arguments) {
      ArgumentRule argRule = new ArgumentRule(arg.toString());
      argRule.setCapture(true);
      getArgumentRules().add(argRule);
    }
  }

  /**
   * <p>Removes all argument rules which are not a class pattern.</p>
   */
  public void clearPHPCaptureArguments() {
    // Elements are removed through the iterator so the list can change during the loop without a
    // ConcurrentModificationException.
    for (Iterator<ArgumentRule> iterator = getArgumentRules().iterator(); iterator.hasNext();) {
      ArgumentRule argumentRule = iterator.next();
      if(!isPhpClass(argumentRule))
        iterator.remove();
    }
  }

  /**
   * <p>Removes all argument rules which are a class pattern.</p>
   *
   * @see #addPhpClassPattern(String, MatchType)
   */
  public void clearPHPClassPattern() {
    for (Iterator<ArgumentRule> iterator = getArgumentRules().iterator(); iterator.hasNext();) {
      ArgumentRule argumentRule = iterator.next();
      if(isPhpClass(argumentRule))
        iterator.remove();
    }
  }
}

package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.modern.Predicate;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Matching rule for classes. This class acts as parent rule for {@link
 * MethodRule} instances, therefore has to provide it's operations
 * as well.
 * 
 *
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
               "com.dynatrace.diagnostics.instrumentation.InstrumentationSerializationFactory"})
public class ClassRule extends Rule implements AnnotateableRule {
	private static final Logger LOG = Logger.getLogger(ClassRule.class.
			getName());
	private static final long serialVersionUID = 3258132466102580279L;
	/**
	 * Unique memento type id of this class.
	 */
	public static final String MEMENTO_TYPE_ID = "class";
	
	private static final String DELEGATION_SUPPRESSION_KEY = "delegationsuppression";
	private static final String TECHTYPE_KEY = "techtype";
	private static final String PLACED_KEY = "placed";

	/**
	 * List of methods, which's had to match one of them, before actually
	 * deciding that the associated sensibility is in place and has to come
	 * into operation.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.instrumentation.InstrumentationSerializationFactory")
	private List<MethodRule> methodRules = new ArrayList<MethodRule>();

	/**
	 * Annotation rules
	 */
	private AnnotationRuleList annotations = new AnnotationRuleList();
	
	/**
	 * Determines whether delegation is used or not. Default is false !
	 */
	protected boolean useDelegation;
	
	private ClientServerConstants.ClassTechnologyType techtype = ClientServerConstants.ClassTechnologyType.java;
	
	
	/**
	 * Copy-Constructor
	 * 
	 * @param other
	 *            classrule to copy
	 */
	public ClassRule(final ClassRule other) {
		super(other);
		useDelegation = other.useDelegation;
		// The method rule list and annotation list are shared, not copied, so changes through
		// either rule show up in both; use clone() for independent lists.
		methodRules = other.methodRules;
		annotations = other.annotations;
		techtype = other.techtype;
	}

	/**
	 * Constructor with predefined class name
	 * 
	 */
	public ClassRule(final String className) {
		super(className);
	}

	/**
	 * Empty constructor
	 */
	public ClassRule() {
		super();
	}

	/**
	 * Checks whether the pattern of this ClassRule denotes a package (ends with a dot)
	 * @return
	 */
	public boolean isPackagePattern() {
		// A pattern counts as a package only when it ends with a dot, e.g. "com.example." is a
		// package, "com.example.Foo" is not.
		return pattern != null && !pattern.isEmpty() && pattern.endsWith(".");
	}

	/**
	 * Checks whether this ClassRule matches the given class name exactly
	 * @return
	 */
	public String matchesExactClass() {
		// Returns the pattern itself, or null when the rule is not an exact class match, so
		// callers must check for null.
		if ( matchType == Sensor.MatchType.equals && !isPackagePattern() )
			return pattern;
		return null;
	}

	/**
	 * Checks whether this ClassRule matches the given package name exactly
	 * @return
	 */
	public String matchesExactPackage() {
		if ( matchType == Sensor.MatchType.equals && isPackagePattern() )
			return pattern;
		return null;
	}

	/**
	 * Checks whether matches all packages
	 * @return
	 */
	public boolean matchPackages() {
		if ( isPackagePattern() )
			return true;
		// A class pattern with starts, ends, contains or regex can match classes in any package, so only
		// equals restricts to a single package.
		return matchType == Sensor.MatchType.starts
				|| matchType == Sensor.MatchType.ends
				|| matchType == Sensor.MatchType.contains
				|| matchType == Sensor.MatchType.regex;
	}

	/**
	 * Checks whether matches a base package
	 * @return
	 */
	public boolean matchWholePackage() {
		return isPackagePattern() && (matchType == Sensor.MatchType.starts || matchType == Sensor.MatchType.equals);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
	    // The weak hash plus each method rule hash keeps hashCode consistent with equals, which
	    // also compares the method rules in order.
	    int result = weakHashCode();

	    if (methodRules != null) {
			for (MethodRule mr : methodRules) {
				result = result * 31 + (mr == null ? 0 : mr.hashCode());
			}
		}

		return result;
	}

	public final int weakHashCode() {
		int result = super.hashCode();
		result = result * 31 + techtype.hashCode();
		result = result * 31 + Boolean.valueOf(useDelegation).hashCode();
	    // only include the annotation list if it is set
	    if (annotations != null)
	    	result = result * 31 + annotations.hashCode();
		return result;
	}

	/**
	 * Equals that also compares the method rules element by element
	 * @param other
	 * @return
	 */
	public final boolean equals(final ClassRule other) {
		if ( ! weakEquals(other) )
			return false;

		// methodRules might be the same instance, so don't compare
		// element by element
		if (methodRules == other.methodRules)
			return true;

		final ListIterator<MethodRule> li_mr1 = methodRules.listIterator();
		final ListIterator<MethodRule> li_mr2 = other.methodRules.listIterator();
		while (li_mr1.hasNext() && li_mr2.hasNext()) {
			// Method rules are compared with weakEquals, so their parent class rules are not
			// compared again, which would recurse.
			if (!li_mr1.next().weakEquals(li_mr2.next()))
				return false;
		}
		// If one iterator still has elements the lists have different lengths, e.g. sizes 2 and 3
		// leave one element in the longer list.
		if (li_mr1.hasNext() != li_mr2.hasNext())	// size differs
			return false;

		return true;
	}
	
	public final boolean weakEquals(final ClassRule other) {

		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!super.equals(other))
			return false;
		if (useDelegation != other.useDelegation)
			return false;
		if (techtype != other.techtype)
			return false;
		// This assumes annotations is non-null on this rule, while hashCode tolerates a null list.
		if (!this.annotations.equals( other.annotations ))
			return false;
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;

		// Any subclass of ClassRule is accepted here, and the comparison then runs through the
		// typed equals.
		if (o == null || !(o instanceof ClassRule))
			return false;

		return equals((ClassRule)o);
	}

	/**
	 * Setter for the member "methodRules". Don't forget to set the parent rule!
	 * 
	 * @param methodRules
	 *            list of methods, which's had to match one of them, before
	 *            actually deciding that the associated sensibility is in place
	 *            and has to come into operation.
	 */
	public void setMethodRules(final List<MethodRule> methodRules) {
		this.methodRules = methodRules;
	}

	/**
	 * Getter for the member "methodRules"
	 * 
	 * @return list of methods, which's had to match one of them, before
	 *         actually deciding that the associated sensibility is in place and
	 *         has to come into operation.
	 */
	public List<MethodRule> getMethodRules() {
		return methodRules;
	}
	
	/**
	 * Return first method rule and null if none.
	 *
	 * @return first method rule or null.
	 */
	public MethodRule getFirstMethodRule() {
		if (methodRules == null || methodRules.isEmpty())
			return null;
		return methodRules.get(0);
	}

	/**
	 * Adds a method rule and sets the parent.
	 * 
	 * @param mr
	 *            new method rule
	 */
	public void addMethodRule(final MethodRule mr) {
		// The parent is set after insertion so the method rule always points back to this class
		// rule, which checkValidity expects.
		methodRules.add(mr);
		mr.setClassRule(this);
	}

	@Override
	public boolean matchesAnnotation(String annotName) {
		if (annotations == null)
			return false;
		// An inactive annotation list never matches, even if it holds rules.
		if (!annotations.isActive())
			return false;
		
		for (AnnotationRule rule : annotations) {
			if (rule.match(annotName))
				return true;
		}
		return false;
	}

	/**
	 * Matches the pattern if one is set, otherwise matches only when no
	 * annotation rule is active.
	 */
	@Override
	public boolean match(String name) {
		if (pattern != null && pattern.length() != 0)
			return super.match(name);
		// With no pattern, the rule matches every class only if no active annotation rule would
		// narrow it; otherwise matching is left to the annotations.
		return getActiveAnnotationRulesCount() == 0;
	}

	/**
	 * Returns the first method rule weakly matching the given method, or null if none.
	 */
	public MethodRule findMethodRule(String method) {
		for (MethodRule rule : methodRules) {
			if (rule.matchWeak(method))
				return rule;
		}
		return null;
	}

	/**
	 * Adds a method rule on the given index and sets the parent
	 * 
	 * @param index
	 *            insertion point
	 * @param mr
	 *            new method rule
	 */
	public void addMethodRule(final int index, final MethodRule mr) {
		methodRules.add(index, mr);
		mr.setClassRule(this);
	}

	/**
	 * Remove a method rule
	 * 
	 * @param mr the method rule to remove
	 */
	public void removeMethodRule(final MethodRule mr) {
		// Removing does not clear the method rule's parent reference.
		methodRules.remove(mr);
	}
	
	/**
	 * Remove all method rules
	 */
	public void clearMethodRules() {
		methodRules.clear();
	}
	
	/**
	 * Returns the list of annotation rules
	 */
	@Override
	public AnnotationRuleList getAnnotationRules() {
		return annotations;
	}
	
	/**
	 * Sets the list of annotation rules
	 * @param annotations
	 */
	public void setAnnotationRules(AnnotationRuleList annotations) {
		this.annotations = annotations;
	}
	
	@Override
	public void addAnnotationRule(AnnotationRule ar) {
		annotations.add(ar);
	}
	
	@Override
	public void removeAnnotationRule(AnnotationRule ar) {
		annotations.remove(ar);
	}
	
	@Override
	public void clearAnnotationRules() {
		annotations.clear();
	}

	@Override
	public int getActiveAnnotationRulesCount() {
		// Inactive or missing annotation lists count as zero, so they do not turn a rule into an
		// annotation rule.
		return annotations != null && annotations.isActive() ? annotations.size() : 0;
	}

	@Override
	public int getAnnotationRulesCount() {
		return annotations == null ? 0 : annotations.size();
	}
	
	/**
	 * Getter for the member "useDelegation"
	 * 
	 * @return flag, if sensibilities should be delegated to outer classes or
	 *         not. Default is false !
	 */
	public boolean isUseDelegation() {
		return useDelegation;
	}

	/**
	 * Setter for the member "useDelegation"
	 * 
	 * @param useDelegation
	 *            flag, if sensibilities should be delegated to outer classes or
	 *            not. Default is false !
	 */
	public void setUseDelegation(final boolean useDelegation) {
		this.useDelegation = useDelegation;
	}

	public boolean isAllClassesRule() {
		// A rule with no pattern and no active annotation rules applies to every class.
		return (pattern == null || pattern.isEmpty()) && getActiveAnnotationRulesCount() == 0;
	}

	
	/**
	 * Returns the installed technology type.
	 * @return
	 */
	public ClientServerConstants.ClassTechnologyType getTechtype() {
		return techtype;
	}

	public void setTechtype(ClientServerConstants.ClassTechnologyType techtype) {
		this.techtype = techtype;
	}

	
	/**
	 * @param predicate
	 * @return All API types available for the method rules in this class rule
	 */
	public Collection<String> getAvailableAPIs(Predicate<MethodRule> predicate) {
		final Set<String> apis = new HashSet<String>();
		// An inactive class rule yields an empty set, regardless of its method rules.
		if (isActive()) {
			final List<MethodRule> methodRules = getMethodRules();
			if (methodRules != null && methodRules.size() > 0) {
				for (final MethodRule rule : methodRules) {
					if (rule.isActive() && predicate.eval(rule)) {
						final String api = rule.getApi();
						// The set removes duplicate APIs, and methods without an API are skipped.
						if (api != null)
							apis.add(api);
					}
				}
			}
		}
		return apis;
	}
	
	@Override
	public boolean isAnnotationOnlyRule() {
		if (getActiveAnnotationRulesCount() == 0) {
			return false;
		}
		return pattern == null || pattern.length() == 0; 
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * Prints class and methods
	 */
	@Override
	public String toString() {
		return toString(true);
	}
	
	/**
	 * @param withMethods controls if method names should be added or not 
	 * @return Printed class/method rule for debugging
	 */
	public String toString(boolean withMethods) {
		StringBuilder sb = new StringBuilder();
		sb.append(pattern);
		sb.append("[").append(getMatch().toString()).append("]");
		if (withMethods) {
			sb.append(":\n");
			String sep = "";
			for (MethodRule mRule : methodRules) {
				sb.append(sep); sep = "\n";
				sb.append("  ");
				sb.append(mRule.pattern);
				sb.append("[").append(mRule.getMatch().toString()).append("]");
			}
		}
		
		return sb.toString();
	}

	@Override
	public RuleType getRuleType() {
		return RuleType.ClassRule;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void restoreState(final MementoInterface mi,
			final StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		super.restoreState(mi, soci);
		// prefer the "placed" attribute, fall back to "active" if it is missing
		if (mi.getString(PLACED_KEY, null) != null)
			setActive(mi.getBoolean(PLACED_KEY, isActive()));
		else
			setActive(mi.getBoolean("active", isActive()));
		setMatch(mi.getEnum("match", getMatch()));

		useDelegation = mi.getBoolean(DELEGATION_SUPPRESSION_KEY, useDelegation);
		techtype = mi.getEnum(TECHTYPE_KEY, techtype);
		final MementoInterface[] methodMementi = mi.getChildren("method");
		// Each restored method rule goes through addMethodRule, which sets its parent; until then
		// they have none.
		if (methodMementi != null && methodMementi.length > 0) {
			// until this point, the method rules have no valid parent ClassRule set!
			for (final MementoInterface methodMement : methodMementi) {
				// restored MethodRule will be added + setClassRule(<this>) will be called
				addMethodRule(soci.restoreObjectState(methodMement, new MethodRule()));
			}
		}
		MementoInterface annotsMement = mi.getChild("annotations");
		if (annotsMement != null) {
			// Annotations are replaced only when the memento has a child for them, otherwise the
			// current list stays.
			annotations = soci.restoreObjectState(annotsMement, new AnnotationRuleList());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(final MementoInterface mi, MementoCacheInterface mci) {
		super.saveState(mi, mci);

		// Only the "placed" key is written, so restoreState always takes the first branch for
		// mementos saved here.
		mi.putBoolean(PLACED_KEY, isActive());
		mi.putEnum("match", getMatch());
		
		mi.putBoolean(DELEGATION_SUPPRESSION_KEY, useDelegation);
		mi.putEnum(TECHTYPE_KEY, techtype);

		if (methodRules != null && !methodRules.isEmpty()) {
			for (final MethodRule methodRule : methodRules) {
				mci.addMementoChild(mi, methodRule);
			}
		}

		// An empty list is still saved while it is active, so its active state survives a round
		// trip.
		if (annotations != null && (annotations.isActive() || !annotations.isEmpty())) {
			mci.addMementoChild(mi, annotations);
		}
	}
	
	@Override
	public ClassRule clone() {
		ClassRule clone = (ClassRule) super.clone();
		if (methodRules != null) {
			// Method rules are deep-copied and each copy is pointed at the new clone, so the two
			// class rules never share parents or lists.
			clone.methodRules = new ArrayList<MethodRule>(methodRules.size());
			for (MethodRule methodRule : methodRules) {
				MethodRule methodRuleClone = methodRule.clone();
				methodRuleClone.classRule = clone;
				clone.methodRules.add(methodRuleClone);
			}
		}
		if (annotations != null) {
			clone.annotations = annotations.clone();
		}
		return clone;
	}
	
	@Override
	public boolean migEquals(final Rule other) {
		if (!super.migEquals(other)) {
			return false;
		}

		if (other == null) {
			return false;
		}
		if (other == this) {
			return true;
		}

		// The cast assumes super.migEquals has already rejected rules of another type.
		final ClassRule otherRule = (ClassRule) other;
		
        if (!migEquals(this.getMethodRules(), otherRule.getMethodRules())) {
            return false;
        }
        
        if (!migEquals(this.getAnnotationRules(), otherRule.getAnnotationRules())) {
        	return false;
        }
        
        return true;
	}

	/**
	 * Checks sub method rules if they point to correct parent
	 */
	public void checkValidity() {
		for (MethodRule methodRule : getMethodRules()) {
			if (methodRule.getClassRule() != this) {
				LOG.log(Level.WARNING,
						TextUtils.merge(
								"Ruleset integrity check failed: MethodRule ''{0}'' doesn''t use ClassRule ''{1}'' as parent!",
								methodRule.getPattern(),
								getPattern()));
			}
		}
	}
	
	/**
	 * Adds a empty method rule to all classes
	 */
	public void addAllMethodsRule() {
		// An empty method pattern is added only when no method rules exist, so calling this again
		// does not add duplicates.
		if (getMethodRules().size() ==  0) {
			addMethodRule(new MethodRule(""));
		}
	}

	/**
	 * Convert this class rule to an equivalent PHP path rule.
	 */
	public PHPPathRule asPHPPathRule() {
		return new PHPPathRule(this);
	}
}

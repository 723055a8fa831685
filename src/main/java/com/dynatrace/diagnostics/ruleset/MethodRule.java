/*
 * Describes which methods of the classes matched by a ClassRule are instrumented and what is
 * captured, and stores it all in a memento. match chooses between the name pattern and the
 * annotation rules; getCaptureBitSet packs the capture flags into one int. Hashing has two tiers:
 * hashCodeWithoutRealtimeData covers what decides instrumentation and hashCode adds the capture
 * settings, while equals compares every setting except the parent class rule and migEquals
 * compares a smaller set. clone copies the argument rules and the annotation list so a clone can
 * be edited alone.
 */
package com.dynatrace.diagnostics.ruleset;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Matching rule for the methods of the classes its parent {@link ClassRule} matches: which
 * methods are instrumented, how (inheritance, visibility, sync time) and what is captured
 * (arguments, return value, events).
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MethodRule extends Rule implements AnnotateableRule {

	private static final long serialVersionUID = 1L;

	/** Unique memento type id of this class. */
	public static final String MEMENTO_TYPE_ID = "method";

	/** Bit of {@link #getCaptureBitSet()} that marks the return value. */
	public static final int RETURN_VALUE_BIT = 31;

	private static final String ARGS_SPECIFIED_KEY = "argsspecified";
	private static final String OVERRIDEABLE_KEY = "overrideable";
	private static final String SYNC_TIME_KEY = "synctime";
	private static final String CAPTURE_RETURN_KEY = "capturereturn";
	private static final String DEEP_OBJECT_ACCESSOR_KEY = "deepobjectaccessor";
	private static final String ONLY_IF_SYNC_KEY = "onlyinstrumentifsynchappens";
	private static final String VISIBILITY_KEY = "visibility";
	private static final String API_KEY = "api";
	private static final String INHERITANCE_KEY = "inheritance";
	private static final String CAPTURE_EVENTS_KEY = "captureevents";
	private static final String ENTRY_POINT_KEY = "entrypoint";

	/**
	 * Which methods of the class hierarchy are instrumented.
	 */
	public enum InheritanceType {
		auto, thisMethod, inheritedMethods, superMethods
	}

	/**
	 * Visibility a method must have to match (the assembly types are the .NET ones).
	 */
	public enum VisibilityType {
		publicType, defaultType, protectedType, privateType, assemblyType, familyOrAssemblyType, familyAndAssemblyType;

		/**
		 * Maps an ordinal to its constant, e.g. 2 gives protectedType; an ordinal outside 0 to 6
		 * throws ArrayIndexOutOfBoundsException, and reordering the constants changes what each
		 * ordinal means.
		 */
		public static VisibilityType fromOrd(int ord) {
			return values()[ord];
		}
	}

	/** The parent class rule, set when the rule is added to it. */
	ClassRule classRule;

	/**
	 * Kept in argument order, since getCaptureBitSet uses each rule's index as its bit.
	 */
	private List<ArgumentRule> argumentRules = new ArrayList<ArgumentRule>();
	/**
	 * Can be set to null through setAnnotationRules; the count, match, save and clone methods
	 * treat null as no annotation rules.
	 */
	private AnnotationRuleList annotationRules = new AnnotationRuleList();
	private InheritanceType inheritanceType = InheritanceType.auto;
	private VisibilityType visibility = VisibilityType.publicType;
	/**
	 * These flags start true, and restoreState keeps them true when a memento lacks their keys.
	 */
	private boolean captureSyncTime = true;
	private boolean onlyInstrumentIfSyncHappens;
	private boolean captureReturnValue = true;
	private String returnValueDeepObjectAccessor = "";
	/**
	 * Starts null, unlike the empty accessor string; weakEquals and the hashes handle null through
	 * Objects.
	 */
	private String api;
	private boolean entryPoint;
	private boolean argumentsSpecified;
	private boolean overrideable = true;
	private boolean captureEvents = true;

	public MethodRule() {
	}

	public MethodRule(String pattern) {
		super(pattern);
	}

	public ClassRule getClassRule() {
		return classRule;
	}

	public void setClassRule(ClassRule classRule) {
		this.classRule = classRule;
	}

	public List<ArgumentRule> getArgumentRules() {
		return argumentRules;
	}

	public void addArgumentRule(ArgumentRule rule) {
		argumentRules.add(rule);
	}

	public void removeArgumentRule(ArgumentRule rule) {
		argumentRules.remove(rule);
	}

	public void clearArgumentRules() {
		argumentRules.clear();
	}

	@Override
	public AnnotationRuleList getAnnotationRules() {
		return annotationRules;
	}

	public void setAnnotationRules(AnnotationRuleList annotationRules) {
		this.annotationRules = annotationRules;
	}

	@Override
	public void addAnnotationRule(AnnotationRule rule) {
		annotationRules.add(rule);
	}

	@Override
	public void removeAnnotationRule(AnnotationRule rule) {
		annotationRules.remove(rule);
	}

	@Override
	public void clearAnnotationRules() {
		annotationRules.clear();
	}

	@Override
	public int getActiveAnnotationRulesCount() {
		// An inactive list counts as no active rules however many it holds, e.g. three rules in an
		// inactive list give 0 here and 3 from getAnnotationRulesCount.
		return annotationRules != null && annotationRules.isActive() ? annotationRules.size() : 0;
	}

	@Override
	public int getAnnotationRulesCount() {
		return annotationRules == null ? 0 : annotationRules.size();
	}

	@Override
	public boolean matchesAnnotation(String annotationName) {
		// A null or inactive list matches no annotation, even one that one of its rules would
		// accept.
		if (annotationRules == null || !annotationRules.isActive()) {
			return false;
		}
		for (AnnotationRule rule : annotationRules) {
			if (rule.match(annotationName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isAnnotationOnlyRule() {
		// True only when at least one annotation rule is active and the inherited pattern is null
		// or empty, so the rule selects methods by annotation alone.
		return getActiveAnnotationRulesCount() > 0 && (pattern == null || pattern.length() == 0);
	}

	/**
	 * Matches the pattern if one is set, otherwise matches only when no annotation rule is active.
	 */
	@Override
	public boolean match(String methodName) {
		// With an empty pattern and active annotation rules this returns false, leaving the choice
		// to matchesAnnotation; with an empty pattern and none active, every name matches.
		if (pattern != null && pattern.length() != 0) {
			return super.match(methodName);
		}
		return getActiveAnnotationRulesCount() == 0;
	}

	/**
	 * Matches the method name against the pattern alone, regardless of annotation rules.
	 */
	public boolean matchWeak(String methodName) {
		// Goes to Rule's match even when the pattern is empty, where match would look at the
		// annotation rules instead.
		return super.match(methodName);
	}

	public InheritanceType getInheritanceType() {
		return inheritanceType;
	}

	public void setInheritanceType(InheritanceType inheritanceType) {
		this.inheritanceType = inheritanceType;
	}

	public VisibilityType getVisibility() {
		return visibility;
	}

	public void setVisibility(VisibilityType visibility) {
		this.visibility = visibility;
	}

	public boolean isCaptureSyncTime() {
		return captureSyncTime;
	}

	public void setCaptureSyncTime(boolean captureSyncTime) {
		this.captureSyncTime = captureSyncTime;
	}

	public boolean isOnlyInstrumentIfSyncHappens() {
		return onlyInstrumentIfSyncHappens;
	}

	public void setOnlyInstrumentIfSyncHappens(boolean onlyInstrumentIfSyncHappens) {
		this.onlyInstrumentIfSyncHappens = onlyInstrumentIfSyncHappens;
	}

	public boolean isCaptureReturnValue() {
		return captureReturnValue;
	}

	public void setCaptureReturnValue(boolean captureReturnValue) {
		this.captureReturnValue = captureReturnValue;
	}

	public String getReturnValueDeepObjectAccessor() {
		return returnValueDeepObjectAccessor;
	}

	public void setReturnValueDeepObjectAccessor(String returnValueDeepObjectAccessor) {
		this.returnValueDeepObjectAccessor = returnValueDeepObjectAccessor;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public boolean isEntryPoint() {
		return entryPoint;
	}

	public void setEntryPoint(boolean entryPoint) {
		this.entryPoint = entryPoint;
	}

	public boolean isArgumentsSpecified() {
		return argumentsSpecified;
	}

	public void setArgumentsSpecified(boolean argumentsSpecified) {
		this.argumentsSpecified = argumentsSpecified;
	}

	public boolean isOverrideable() {
		return overrideable;
	}

	public void setOverrideable(boolean overrideable) {
		this.overrideable = overrideable;
	}

	public boolean isCaptureEvents() {
		return captureEvents;
	}

	public void setCaptureEvents(boolean captureEvents) {
		this.captureEvents = captureEvents;
	}

	/**
	 * @return bit i set for each captured argument (i = its place among the argument rules), bit
	 *         {@link #RETURN_VALUE_BIT} set if the return value is captured
	 */
	public int getCaptureBitSet() {
		int bits = 0;
		// The loop stops below bit 31 so an argument can never set the return value bit; argument
		// rules past the 31st get no bit. E.g. capture flags yes, no, yes give bits 0 and 2, value
		// 5.
		for (int i = 0; i < argumentRules.size() && i < RETURN_VALUE_BIT; i++) {
			if (argumentRules.get(i).isCapture()) {
				bits |= 1 << i;
			}
		}
		if (captureReturnValue) {
			// This sets the sign bit, so with the return value captured the example above becomes
			// 0x80000005, which as an int is -2147483643.
			bits |= 1 << RETURN_VALUE_BIT;
		}
		return bits;
	}

	@Override
	public RuleType getRuleType() {
		return RuleType.MethodRule;
	}

	/**
	 * Hash of what decides which methods are instrumented, leaving out what is captured at run
	 * time (events, entry point, return value, sync time, API).
	 */
	public int hashCodeWithoutRealtimeData() {
		// Two rules that differ only in capture settings get the same value here; moving a field
		// into or out of this list changes which edits count as instrumentation changes.
		return Objects.hash(super.hashCode(), argumentRules, annotationRules, inheritanceType, visibility,
				argumentsSpecified, overrideable);
	}

	@Override
	public int hashCode() {
		// Each field added here is also compared in weakEquals, as are those in the first tier, so
		// rules that weakEquals finds equal get equal hashes as long as Rule's own hash and equals
		// agree.
		return Objects.hash(hashCodeWithoutRealtimeData(), captureSyncTime, onlyInstrumentIfSyncHappens,
				captureReturnValue, returnValueDeepObjectAccessor, api, entryPoint, captureEvents);
	}

	/**
	 * Compares all settings of the rules but not their parent class rules.
	 */
	public boolean weakEquals(MethodRule other) {
		if (this == other) {
			return true;
		}
		// The parent class rule is not compared, so two equal method rules may sit under different
		// class rules.
		return other != null && super.equals(other) && captureSyncTime == other.captureSyncTime
				&& onlyInstrumentIfSyncHappens == other.onlyInstrumentIfSyncHappens
				&& captureReturnValue == other.captureReturnValue && entryPoint == other.entryPoint
				&& argumentsSpecified == other.argumentsSpecified && overrideable == other.overrideable
				&& captureEvents == other.captureEvents && inheritanceType == other.inheritanceType
				&& visibility == other.visibility && Objects.equals(api, other.api)
				&& Objects.equals(returnValueDeepObjectAccessor, other.returnValueDeepObjectAccessor)
				&& Objects.equals(argumentRules, other.argumentRules)
				&& Objects.equals(annotationRules, other.annotationRules);
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null before weakEquals runs.
		return obj instanceof MethodRule && weakEquals((MethodRule) obj);
	}

	@Override
	public boolean migEquals(Rule other) {
		// Compares fewer settings than weakEquals: sync time, only-if-sync, the deep object
		// accessor, argumentsSpecified and overrideable are left out, and the argument and
		// annotation lists go through migEquals instead of equals.
		if (!super.migEquals(other)) {
			return false;
		}
		if (other == this) {
			return true;
		}
		MethodRule otherRule = (MethodRule) other;
		return Objects.equals(api, otherRule.api) && captureEvents == otherRule.captureEvents
				&& entryPoint == otherRule.entryPoint && captureReturnValue == otherRule.captureReturnValue
				&& inheritanceType == otherRule.inheritanceType && visibility == otherRule.visibility
				&& migEquals(argumentRules, otherRule.argumentRules)
				&& migEquals(annotationRules, otherRule.annotationRules);
	}

	/**
	 * Keeps the deserialized rule as it is.
	 */
	public Object readResolve() {
		return this;
	}

	/**
	 * @return this rule as a PHP method rule (a view that delegates to this rule)
	 */
	public PHPMethodRule asPHPRule() {
		return new PHPMethodRule(this);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		super.restoreState(mi, soci);
		// Active, include type and match come from the inherited keys, each falling back to the
		// current value like every field below, so defaults survive a memento that lacks a key.
		setActive(mi.getBoolean(ACTIVE_KEY, isActive()));
		setIncludeType(mi.getEnum(INCLUDE_KEY, getIncludeType()));
		setMatch(mi.getEnum(MATCH_KEY, getMatch()));
		argumentsSpecified = mi.getBoolean(ARGS_SPECIFIED_KEY, argumentsSpecified);
		overrideable = mi.getBoolean(OVERRIDEABLE_KEY, overrideable);
		captureSyncTime = mi.getBoolean(SYNC_TIME_KEY, captureSyncTime);
		captureReturnValue = mi.getBoolean(CAPTURE_RETURN_KEY, captureReturnValue);
		returnValueDeepObjectAccessor = mi.getString(DEEP_OBJECT_ACCESSOR_KEY, returnValueDeepObjectAccessor);
		onlyInstrumentIfSyncHappens = mi.getBoolean(ONLY_IF_SYNC_KEY, onlyInstrumentIfSyncHappens);
		visibility = mi.getEnum(VISIBILITY_KEY, visibility);
		api = mi.getString(API_KEY, api);
		inheritanceType = mi.getEnum(INHERITANCE_KEY, inheritanceType);
		captureEvents = mi.getBoolean(CAPTURE_EVENTS_KEY, captureEvents);
		entryPoint = mi.getBoolean(ENTRY_POINT_KEY, entryPoint);
		MementoInterface[] arguments = mi.getChildren(ArgumentRule.MEMENTO_TYPE_ID);
		// Argument rules are replaced only when the memento has at least one argument child; with
		// none, the rule keeps whatever arguments it already had.
		if (arguments != null && arguments.length > 0) {
			argumentRules.clear();
			for (MementoInterface argument : arguments) {
				argumentRules.add(soci.restoreObjectState(argument, new ArgumentRule()));
			}
		}
		MementoInterface annotations = mi.getChild(AnnotationRuleList.MEMENTO_TYPE_ID);
		// Likewise the annotation list is replaced only when the memento holds one.
		if (annotations != null) {
			annotationRules = soci.restoreObjectState(annotations, new AnnotationRuleList());
		}
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		super.saveState(mi, mci);
		mi.putBoolean(ACTIVE_KEY, isActive());
		mi.putEnum(INCLUDE_KEY, getIncludeType());
		mi.putEnum(MATCH_KEY, getMatch());
		mi.putBoolean(ARGS_SPECIFIED_KEY, argumentsSpecified);
		mi.putBoolean(OVERRIDEABLE_KEY, overrideable);
		mi.putBoolean(SYNC_TIME_KEY, captureSyncTime);
		mi.putBoolean(CAPTURE_RETURN_KEY, captureReturnValue);
		mi.putString(DEEP_OBJECT_ACCESSOR_KEY, returnValueDeepObjectAccessor);
		mi.putBoolean(ONLY_IF_SYNC_KEY, onlyInstrumentIfSyncHappens);
		mi.putEnum(VISIBILITY_KEY, visibility);
		mi.putString(API_KEY, api);
		mi.putEnum(INHERITANCE_KEY, inheritanceType);
		mi.putBoolean(CAPTURE_EVENTS_KEY, captureEvents);
		mi.putBoolean(ENTRY_POINT_KEY, entryPoint);
		// Each argument rule becomes its own child memento, in list order.
		for (ArgumentRule argument : argumentRules) {
			mci.addMementoChild(mi, argument);
		}
		// A list that is inactive and empty writes nothing; restoring such a memento then keeps
		// the rule's current list, which for a new rule is a fresh empty one.
		if (annotationRules != null && (annotationRules.isActive() || !annotationRules.isEmpty())) {
			mci.addMementoChild(mi, annotationRules);
		}
	}

	@Override
	public MethodRule clone() {
		MethodRule clone = (MethodRule) super.clone();
		// A new list of cloned arguments, so editing the clone's argument rules leaves this rule's
		// untouched.
		clone.argumentRules = new ArrayList<ArgumentRule>(argumentRules.size());
		for (ArgumentRule argument : argumentRules) {
			clone.argumentRules.add(argument.clone());
		}
		if (annotationRules != null) {
			clone.annotationRules = annotationRules.clone();
		}
		return clone;
	}

	@Override
	public String toString() {
		// With no pattern set this prints null before the brackets, as string concatenation does
		// with a null reference.
		return pattern + "[" + getMatch() + "]";
	}
}

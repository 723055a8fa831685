package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.regex.Pattern;

/**
 * Config Rule for a single Annotation Rule
 *
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AnnotationRule extends Rule {

	private static final long serialVersionUID = 613082345640825915L;

	/** Identifier for this memento type */
	public static final String MEMENTO_TYPE_ID = "annotation";

	private static final String ATTRIBUTE_NAME_KEY = "attname"; //$NON-NLS-1$

	private static final String ATTRIBUTE_VALUE_KEY = "attvalue"; //$NON-NLS-1$

	/** The annotation value to match the rule for */
	private String value = ""; // $NON-NLS-1$

	/** Annotation attribute name for this rule */
	private String attributeName = ""; // $NON-NLS-1$

	/** Match-Type for the Annotation Attribute */
	protected Sensor.MatchType attributeMatch = Sensor.MatchType.equals;

	/** compiled attribute regular expession */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	protected transient Pattern attributeRegex;

	/**
	 * Create a new default rule
	 */
	public AnnotationRule() {
		super();
	}


	/**
	 * Create a new rule with given regex
	 *
	 * @param pattern pattern for include/exclude
	 */
	public AnnotationRule(String pattern) {
		super(pattern);
	}


	/**
	 * @return the attributeMatch
	 */
	public Sensor.MatchType getAttributeMatch() {
		return attributeMatch;
	}

	/**
	 * @param attributeMatch the attributeMatch to set
	 */
	public void setAttributeMatch(Sensor.MatchType attributeMatch) {
		this.attributeMatch = attributeMatch;
	}


	/**
	 * @return the attributeName
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * @param attributeName the attributeName to set
	 */
	public void setAttributeName(String attributeName) {
		// Setting a new name also clears the cached compiled pattern, so the next regex match
		// compiles the new name.
		this.attributeName = attributeName;
		// the compiled expression belongs to the previous name
		this.attributeRegex = null;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @param rule AnnotationRule instance to be compared with this one
	 *
	 * @return <code>true</code> if the rule equals to this one, <code>false</code> otherwise.
	 */
	private boolean equalsAnnotationRule(AnnotationRule rule) {
		if (!super.equals(rule))
			return false;

		// attributeMatch must be non-null here, or equals throws.
		if (!attributeMatch.equals(rule.attributeMatch))
			return false;

		if (attributeName == null && rule.attributeName != null)
			return false;
		else if (attributeName != null && !attributeName.equals(rule.attributeName))
			return false;

		if (value == null && rule.value != null)
			return false;
		else if (value != null && !value.equals(rule.value))
			return false;


		return true;
	}


	/**
	 * @param o object to be compared with this AnnotationRule instance
	 *
	 * @return see {@link AnnotationRule#equalsAnnotationRule(AnnotationRule)}
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o == null || !(o instanceof AnnotationRule)) {
			return false;
		} else {
			return equalsAnnotationRule((AnnotationRule) o);
		}
	}

	/**
	 * Use fields of this AnnotationRule instance to determine the hash code.
	 *
	 * @return the generated hash code
	 */
	@Override
	public int hashCode() {
		// Null name and value are skipped rather than hashed as zero, which stays consistent with
		// equals treating two nulls as equal.
		int hashCode = 31 * super.hashCode() + attributeMatch.hashCode();

		if (attributeName != null) {
			hashCode = 31 * hashCode + attributeName.hashCode();
		}

		if (value != null) {
			hashCode = 31 * hashCode + value.hashCode();
		}

		return hashCode;
	}

	/**
	 * Method to match attribute
	 *
	 * @param name name of the annotation attribute to match
	 *
	 * @return <code>true</code> if rule match attribute else <code>false</code>;
	 */
	public boolean matchAttribute(String name) {
		// Constructor names match only exactly, whatever the match type, and an empty attribute
		// name does not match them.
		if (name.equals("<init>") || name.equals("<clinit>")) { // $NON-NLS-1$ //$NON-NLS-2$
			return name.equals(attributeName);
		}

		// An empty or null name matches every other name.
		if (attributeName == null || attributeName.length() == 0) {
			return true;
		}

		// quick hack to match direct package with a trailing dot (passing the package name with dot restricts
		// the matching to that package directly, but not sub packages).
		if (attributeName.endsWith(".") && attributeMatch == Sensor.MatchType.equals) { // $NON-NLS-1$
			// With a trailing dot and equals matching, "a.b." matches "a.b.C" but not "a.b.c.D",
			// so sub-packages are excluded.
			if (name.startsWith(attributeName) && !name.substring(attributeName.length()).contains(".")) { // $NON-NLS-1$
				return true;
			}
			return false;
		}

		switch (attributeMatch) {
		case starts:
			return name.startsWith(attributeName);
		case ends:
			return name.endsWith(attributeName);
		case contains:
			return name.contains(attributeName);
		case regex:
			// The pattern is compiled once and cached; the field is transient, so it is rebuilt
			// after deserialization.
			if (attributeRegex == null) {
				attributeRegex = Pattern.compile(attributeName);
			}
			// matches() needs the whole name to fit the expression, not only part of it.
			return attributeRegex.matcher(name).matches();
		case equals:
		default:
			return name.equals(attributeName);
		}
	}


	/**
	 * A AnnotationRule represents an Annotation attribute rule type
	 *
	 * @return RuleType
	 */
	@Override
	public RuleType getRuleType() {
		return RuleType.AnnotationRule;
	}

	/**
	 * Return a human-readable representation of this object
	 *
	 * @return a human-readable representation of this object
	 */
	@Override
	public String toString() {
		return pattern;
	}

	/**
	 * Memento type identifier for SensorEntities.
	 * @see com.dynatrace.diagnostics.sdk.memento.MementoAccess#getMementoTypeId()
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * Restore the state of this object from a previously serialized version using the provided memento
	 * @param memento Memento to retrieve the object's state from
	 * @param statefulCache use to resolve object references
	 * @throws IllegalArgumentException when the provided memento does not contain enough information or contains
	 * illegal values.
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#restoreState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)
	 */
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface statefulCache)
			throws IllegalArgumentException {
		super.restoreState(memento, statefulCache);

		// maintain object data even if attributes are not present
		attributeName = memento.getString(ATTRIBUTE_NAME_KEY, attributeName);
		value = memento.getString(ATTRIBUTE_VALUE_KEY, value);
	}

	/**
	 * Save the state of this object to the provided target memento
	 * @param memento Memento to save the object's persistent data into
	 * @param mementoCache used to create child mementos
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#saveState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface)
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		super.saveState(memento, mementoCache);

		memento.putString(ATTRIBUTE_NAME_KEY, attributeName);
		memento.putString(ATTRIBUTE_VALUE_KEY, value);
	}

	/**
	 * Creates and returns a copy of this object. The precise meaning of "copy" may depend on the class of the object. The general intent is that,
	 * for any object x, the expression: x.clone() != x. is true, and that the expression: x.clone().getClass() == x.getClass() is true, but these
	 * are not absolute requirements. While it is typically the case that:
	 *
	 * <pre>
	 * x.clone().equals(x)
	 * </pre>
	 *
	 * will be true, this is not an absolute requirement. By convention, the returned object should be obtained by calling super.clone. If a class and
	 * all its superclasses (except Object) obey this convention, it will be the case that x.clone().getClass() == x.getClass(). By convention, the
	 * object returned by this method should be independent of this object (which is being cloned). To achieve this independence, it may be necessary
	 * to modify one or more fields of the object returned by super.clone before returning it. Typically, this means copying any mutable objects that
	 * comprise the internal "deep structure" of the object being cloned and replacing the references to these objects with references to the copies.
	 * If a class contains only primitive fields or references to immutable objects, then it is usually the case that no fields in the object returned
	 * by super.clone need to be modified.
	 *
	 * @return a copy of this object
	 * @see java.lang.Object#clone()
	 */
	@Override
	public AnnotationRule clone() {
		// copies all using fields using the super type's clone() method
		return (AnnotationRule) super.clone();
	}

	@Override
	public boolean migEquals(Rule rule) {
		// Rule-level fields are compared first; the cast below assumes the caller passes an
		// AnnotationRule.
		if (!super.migEquals(rule)) {
			return false;
		}

		if (rule == null) {
			return false;
		}
		if (this == rule) {
			return true;
		}

		AnnotationRule otherRule = (AnnotationRule) rule;
		if (!CompareUtils.areEqual(getValue(), otherRule.getValue())) {
			return false;
		}
		if (!CompareUtils.areEqual(getAttributeName(), otherRule.getAttributeName())) {
			return false;
		}
		if (!CompareUtils.areEqual(getAttributeMatch(), otherRule.getAttributeMatch())) {
			return false;
		}

		return true;
	}

}

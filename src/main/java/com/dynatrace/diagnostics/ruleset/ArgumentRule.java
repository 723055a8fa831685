package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.ObjectUtil;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Additional Attributes for Ruleset Arguments.
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ArgumentRule extends Rule {
	private static final long serialVersionUID = 3257853181626037812L;

	/** Identifier for this memento type */
	public static final String MEMENTO_TYPE_ID = "argument";

	private static final String CAPTURE_KEY = "capture"; // $NON-NLS-1$

	private static final String ARGUMENT_NAME_KEY = "argumentName"; // $NON-NLS-1$

	private static final String DEEP_OBJECT_ACCESSOR_KEY = "deepObjectAccessor"; //$NON-NLS-1$

	/** capture parameter */
	private boolean capture;

	/** argument name set at runtime */
	private String argumentName = ""; // $NON-NLS-1$

	/** path like syntax used to access properties of a parameter object */
	private String deepObjectAccessor = ""; // $NON-NLS-1$

	/**
	 * Create a new argument rule
	 *
	 * @param pattern pattern for include/exclude
	 */
	public ArgumentRule(String pattern) {
		super(pattern);
	}

	/**
	 * Create a new argument rule with the given name
	 *
	 * @param pattern pattern for include/exclude
	 * @param argumentName name of the argument this rule may apply to
	 */
	public ArgumentRule(String pattern, String argumentName) {
		super(pattern);
		// The name is taken as given; equals calls argumentName.equals, so a null name throws
		// there.
		this.argumentName = argumentName;
	}

	/**
	 * Empty constructor (for memento support only and <code>Cloneable</code> interface)
	 */
	public ArgumentRule() {
	}

	/**
	 * @return True if the argument should be captured, False otherwise.
	 */
	public boolean isCapture() {
		return capture;
	}

	/**
	 * @param capture flag whether this argument should be capture
	 */
	public void setCapture(boolean capture) {
		this.capture = capture;
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + super.hashCode();
		result = 31 * result + (capture ? 1 : 0);
		// A null name adds nothing to the hash.
		if (argumentName != null) {
			result = 31 * result + argumentName.hashCode();
		}
		// The accessor goes through a helper, unlike the name above.
		result = ObjectUtil.contributeHashCode(result, deepObjectAccessor);
		return result;
	}

	/**
	 * @see Object#equals(Object)
	 */
	protected boolean equals(ArgumentRule other) {
		if (!super.equals(other)) {
			return false;
		}

		if (capture != other.capture) {
			return false;
		}

		// The name check needs a non-null name; the default and the restore fallback keep
		// it non-null unless the constructor passes null.
		if (!argumentName.equals(other.argumentName)) {
			return false;
		}

		if (deepObjectAccessor != null && !deepObjectAccessor.equals(other.deepObjectAccessor)) {
			return false;
		}

		if (!ObjectUtil.equals(deepObjectAccessor, other.deepObjectAccessor)) {
			return false;
		}

		return true;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other == null || !(other instanceof ArgumentRule)) {
			return false;
		} else {
			return equals((ArgumentRule) other);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RuleType getRuleType() {
		return RuleType.ArgumentRule;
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

		capture = memento.getBoolean(CAPTURE_KEY, capture);
		// The match type is saved under its own "match" key in addition to whatever the base rule
		// saves.
		setMatch(memento.getEnum("match", this.getMatch()));
		argumentName = memento.getString(ARGUMENT_NAME_KEY, argumentName);

		deepObjectAccessor = memento.getString(DEEP_OBJECT_ACCESSOR_KEY, deepObjectAccessor);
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

		memento.putBoolean(CAPTURE_KEY, this.capture);
		memento.putEnum("match", this.getMatch());
		memento.putString(ARGUMENT_NAME_KEY, argumentName);

		memento.putString(DEEP_OBJECT_ACCESSOR_KEY, deepObjectAccessor);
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
	public ArgumentRule clone() {
		// copies all using fields using the super type's clone() method
		return (ArgumentRule) super.clone();
	}

	/**
	 * @return the value set at runtime for this argument
	 */
	public String getArgumentName() {
		return argumentName;
	}

	/**
	 * @return the deep object accessor
	 */
	public String getDeepObjectAccessor() {
		return deepObjectAccessor;
	}

	/**
	 * @param deepObjectAccessor the deep object accessor to set
	 */
	public void setDeepObjectAccessor(String deepObjectAccessor) {
		this.deepObjectAccessor = deepObjectAccessor;
	}
}

package com.dynatrace.diagnostics.ruleset;

import java.util.Objects;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Captures one web attribute: its name, where it is taken from ({@link #source}, one of
 * {@link #getSourceTypes()}) and an optional accessor applied to the captured object.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public abstract class WebAttributeCapturingProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	private static final String KEY_NAME = "name";
	private static final String KEY_ACCESSOR = "accessor";

	/**
	 * This initializer calls the abstract getSourceTypes while the superclass is still being
	 * built, before subclass fields are set, so implementations must not read their own instance
	 * fields and must return a non-empty array.
	 */
	protected SourceTypeInterface source = getSourceTypes()[0];

	private String name = "";

	private String accessor = "";

	/**
	 * @return the sources this kind of property can capture from, indexed by their ordinal
	 */
	public abstract SourceTypeInterface[] getSourceTypes();

	public SourceTypeInterface getSource() {
		return source;
	}

	/**
	 * Sets the source by its ordinal in {@link #getSourceTypes()}.
	 */
	public void setSource(int ordinal) {
		// An ordinal outside the array throws ArrayIndexOutOfBoundsException and leaves the source
		// unchanged.
		this.source = getSourceTypes()[ordinal];
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccessor() {
		return accessor;
	}

	public void setAccessor(String accessor) {
		this.accessor = accessor;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		SensorAttributeIndex index = new SensorAttributeIndex(getType());
		// One attribute, keyed by the source's display name, with the attribute name as value.
		index.put(source.getDisplayName(), name);
		return index;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// The current values are the fallbacks for keys missing from the memento.
		name = memento.getString(KEY_NAME, name);
		accessor = memento.getString(KEY_ACCESSOR, accessor);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(KEY_NAME, name);
		memento.putString(KEY_ACCESSOR, accessor);
	}

	@Override
	public WebAttributeCapturingProperty clone() {
		// Fields are strings and a source reference, so the clone shares them with the original.
		return (WebAttributeCapturingProperty) super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		// The cast below relies on super.equals having returned false for null and for objects of
		// another class.
		if (!super.equals(obj)) {
			return false;
		}
		WebAttributeCapturingProperty other = (WebAttributeCapturingProperty) obj;
		return Objects.equals(source, other.source) && Objects.equals(name, other.name)
				&& Objects.equals(accessor, other.accessor);
	}

	@Override
	public int hashCode() {
		// Combines getType with the three fields equals compares, so equal objects get equal
		// hashes.
		return Objects.hash(getType(), source, name, accessor);
	}
}

/*
 * Holds two settings for the Cassandra sensor: whether bind values are captured and the maximum
 * string capture length. It stores them in a memento under fixed keys. saveState writes both
 * values. restoreState reads them back, using the current field values as defaults, so a memento
 * that lacks a key leaves that setting as it was. getAttributes gathers the same two values into a
 * SensorAttributeIndex. equals and hashCode combine both settings with the superclass state.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Sensor property class supporting the Cassandra sensor
 * 
 * @since dynaTrace 6.0
 *
 */
public class CassandraSensorProperty extends SensorProperty {
	private static final long serialVersionUID = 1L;
	/**
	 * These keys are shared by saveState and restoreState, so renaming one makes previously saved
	 * mementos fall back to the field's current value for that setting.
	 */
	private static final String CAPTURE_BIND_VALUES_KEY = "capturebindvalues";
	private static final String MAX_STRING_CAPTURE_LENGTH_KEY = "maxstringcapturelength";
	
	private boolean captureBindValues = false;
	/**
	 * Being a short, the limit cannot exceed 32767; the default of 4096 applies until a setter or
	 * restoreState replaces it.
	 */
	private short maxStringCaptureLength = 4096;

	/**
	 * @see com.dynatrace.diagnostics.ruleset.SensorProperty#saveState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface)
	 */
	@Override
	public void saveState(final MementoInterface mi, final MementoCacheInterface mci) {
		mi.putBoolean(CAPTURE_BIND_VALUES_KEY, captureBindValues);
		mi.putShort(MAX_STRING_CAPTURE_LENGTH_KEY, maxStringCaptureLength);
	}

	/**
	 * @see com.dynatrace.diagnostics.ruleset.SensorProperty#restoreState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)
	 */
	@Override
	public void restoreState(final MementoInterface mi, final StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		// Passing the field itself as the default means a missing key keeps the value the object
		// already holds, for example false or 4096 on a fresh instance.
		captureBindValues = mi.getBoolean(CAPTURE_BIND_VALUES_KEY, captureBindValues);
		maxStringCaptureLength = mi.getShort(MAX_STRING_CAPTURE_LENGTH_KEY, maxStringCaptureLength);
	}

	/**
	 * @see com.dynatrace.diagnostics.ruleset.SensorProperty#getType()
	 */
	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.CassandraSensorProperty;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public SensorAttributeIndex getAttributes() {
		final SensorAttributeIndex index = new SensorAttributeIndex(getType());
		index.put(Messages.CassandraSensorProperty_ENABLE_BIND_VALUE_CAPTURING, isCaptureBindValues());
		index.put(Messages.CassandraSensorProperty_MAX_STRING_CAPTURE_LENGTH, getMaxStringCaptureLength());
		return index;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Version availableSince() {
		return Version.version_6_0_0_release;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public CassandraSensorProperty clone() {
		// Both fields of this class are primitives, so they need no extra copying after the
		// superclass clone.
		return (CassandraSensorProperty)super.clone();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false. With a super hash
		// h and capture on, the result is 31*h+1231.
		result = prime * result + (this.captureBindValues ? 1231 : 1237);
		// The short is widened to int, so a length of 4096 adds 4096 after the multiply.
		result = prime * result + this.maxStringCaptureLength;
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// An exact class match is required, so an instance of a subclass with the same two values
		// is not equal to this one.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final CassandraSensorProperty other = (CassandraSensorProperty) obj;
		if (captureBindValues != other.captureBindValues) {
			return false;
		}
		if (maxStringCaptureLength != other.maxStringCaptureLength) {
			return false;
		}
		return true;
	}

	/**
	 * @return the captureBindValues
	 */
	public boolean isCaptureBindValues() {
		return captureBindValues;
	}

	/**
	 * @param captureBindValues the captureBindValues to set
	 */
	public void setCaptureBindValues(final boolean captureBindValues) {
		this.captureBindValues = captureBindValues;
	}

	/**
	 * @return the maxStringCaptureLength
	 */
	public short getMaxStringCaptureLength() {
		return maxStringCaptureLength;
	}

	/**
	 * @param maxStringCaptureLength the maxStringCaptureLength to set
	 */
	public void setMaxStringCaptureLength(final short maxStringCaptureLength) {
		this.maxStringCaptureLength = maxStringCaptureLength;
	}

}

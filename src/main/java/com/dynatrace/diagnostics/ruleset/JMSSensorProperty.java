/*
 * A sensor setting with a single flag, captureContents. The flag is stored in a memento under the
 * key "capturecontents" and exposed as a one-entry attribute index. equals compares it together
 * with whatever SensorProperty.equals compares.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class JMSSensorProperty extends SensorProperty {
	private static final long serialVersionUID = 1L;

	private static final String captureContentsKey = "capturecontents"; //$NON-NLS-1$
	/**
	 * Starts false, so a fresh instance reports false until a setter or restoreState changes it.
	 */
	private boolean captureContents;

	/**
	 * Gets the captureContents.
	 * @return the captureContents
	 */
	public boolean isCaptureContents() {
		return captureContents;
	}

	/**
	 * Sets the captureContents.
	 * @param captureContents the captureContents to set
	 */
	public void setCaptureContents(boolean captureContents) {
		this.captureContents = captureContents;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.JMSSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		SensorAttributeIndex attributes = new SensorAttributeIndex(getType());
		attributes.put(Messages.JMSSensorProperty_CAPTURE_MESSAGE_CONTENTS, isCaptureContents());
		return attributes;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// The current value is passed as the fallback, so restoring onto a fresh instance falls
		// back to false.
		captureContents = memento.getBoolean(captureContentsKey, captureContents);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putBoolean(captureContentsKey, captureContents);
	}

	@Override
	public JMSSensorProperty clone() {
		return (JMSSensorProperty)super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		// Inherited state is compared first, then the flag. The getClass() check above means a
		// subclass instance is never equal to a plain JMSSensorProperty.
		if (!super.equals(obj)) return false;
		JMSSensorProperty other = (JMSSensorProperty)obj;
		if (captureContents != other.captureContents) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// The hash uses only the flag. Because equals also requires equal flags, equal objects
		// still get equal hashes (1 for true, 0 for false).
		return captureContents ? 1 : 0;
	}
}

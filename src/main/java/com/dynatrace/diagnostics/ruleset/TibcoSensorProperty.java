/*
 * Carries a single boolean sensor setting for whether message contents are captured. The flag is
 * persisted under the "capturecontents" memento key and exposed through getAttributes as one
 * labelled entry. restoreState keeps the current flag when the key is missing. equals and hashCode
 * add the flag to the inherited comparison.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class TibcoSensorProperty extends SensorProperty {
    private static final long serialVersionUID = 1L;
    private static final String captureContentsKey = "capturecontents";

    /**
     * Defaults to false as a Java field, so contents are not captured until the flag is set or
     * restored.
     */
    private boolean captureContents;

    public boolean isCaptureContents() {
        return captureContents;
    }

    public void setCaptureContents(boolean captureContents) {
        this.captureContents = captureContents;
    }

    @Override
    public SensorPropertyType getType() {
        return SensorPropertyType.TibcoSensorProperty;
    }

    @Override
    public SensorAttributeIndex getAttributes() {
        // Builds a fresh index on every call, tagged with this property's type and holding just
        // the capture entry; changing that index does not write back to the flag.
        SensorAttributeIndex attributes = new SensorAttributeIndex(getType());

        attributes.put(Messages.TibcoSensorProperty_CAPTURE_MESSAGE_CONTENTS, this.captureContents);

        return attributes;
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
        // The current flag is the fallback, so restoring from a memento without the key leaves it
        // as it was.
        captureContents = mi.getBoolean(captureContentsKey, captureContents);
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        mi.putBoolean(captureContentsKey, captureContents);
    }

    @Override
    public TibcoSensorProperty clone() {
        return (TibcoSensorProperty) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TibcoSensorProperty that = (TibcoSensorProperty) o;

        return captureContents == that.captureContents;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // true adds 1 and false adds 0 after the inherited hash is multiplied by 31.
        result = 31 * result + (captureContents ? 1 : 0);
        return result;
    }
}

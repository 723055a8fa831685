/*
 * Holds one thread-name setting for a sensor rule and moves it to and from a memento under the
 * "threadname" key. saveState writes the name, and restoreState reads it back, keeping the current
 * value when the key is absent. equals and hashCode both add the name to the inherited state, so
 * two instances that differ only in thread name are unequal.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ThreadSensorProperty extends SensorProperty {
    private static final long serialVersionUID = 1L;
    private static final String threadNameKey = "threadname";
    /**
     * Starts as the empty string, so a fresh instance saved without a setter call stores "" rather
     * than nothing.
     */
    private String threadName = "";

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public SensorPropertyType getType() {
        return SensorPropertyType.ThreadSensorProperty;
    }

    @Override
    public SensorAttributeIndex getAttributes() {
        // Contributes no attribute index; callers get null rather than an empty index.
        return null;
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
        // Passing the current value as the default means a memento without the key leaves the name
        // unchanged, so a fresh instance stays "".
        this.threadName = mi.getString(threadNameKey, this.threadName);
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        mi.putString(threadNameKey, this.threadName);
    }

    @Override
    public ThreadSensorProperty clone() {
        return (ThreadSensorProperty) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ThreadSensorProperty that = (ThreadSensorProperty) o;

        // Null-safe comparison: two null names count as equal, and a null name never equals a
        // non-null one.
        return !(threadName != null ? !threadName.equals(that.threadName) : that.threadName != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (threadName != null ? threadName.hashCode() : 0);
        return result;
    }
}

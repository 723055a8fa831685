/*
 * Describes one heap allocation rule: an enabled flag plus a class pattern and a match type for
 * the allocating class and for the allocated class. saveState and restoreState move these five
 * values through memento entries under fixed keys, and the rule identifies itself with the
 * "propertyentry" type id. restoreState passes each current value as the fallback, so missing keys
 * keep the defaults: enabled, empty patterns and starts matching. equals and hashCode cover all
 * five fields.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class HeapSensorProperty implements StatefulObjectInterface, Serializable{

    /**
     * The same string is returned by getMementoTypeId and used by HeapSensorNodeProperty to find
     * these entries among its memento children.
     */
    public static final String MEMENTO_TYPE_ID = "propertyentry";
    
    private static final long serialVersionUID = 3090322693011725931L;

    private static final String allocatingClassKey = "allocatingclass";
    private static final String allocatingClassMatchKey = "allocatingclassmatch";
    private static final String allocatedClassKey = "allocatedclass";
    private static final String allocatedClassMatchKey = "allocatedclassmatch";

    /**
     * Defaults used by a new instance and kept by restoreState for any key the memento lacks.
     */
    private boolean isEnabled = true;
    private String allocatedClassPattern = "";
    private String allocatingClassPattern = "";

    /**
     * Both match types start as starts. Paired with an empty pattern, that is the state a new rule
     * has before any setter or restore runs.
     */
    private Sensor.MatchType allocatedClassPatternMatch = Sensor.MatchType.starts;
    private Sensor.MatchType allocatingClassPatternMatch = Sensor.MatchType.starts;

    public Sensor.MatchType getAllocatedClassPatternMatch() {
        return allocatedClassPatternMatch;
    }

    public void setAllocatedClassPatternMatch(Sensor.MatchType allocatedClassPatternMatch) {
        this.allocatedClassPatternMatch = allocatedClassPatternMatch;
    }

    public Sensor.MatchType getAllocatingClassPatternMatch() {
        return allocatingClassPatternMatch;
    }

    public void setAllocatingClassPatternMatch(Sensor.MatchType allocatingClassPatternMatch) {
        this.allocatingClassPatternMatch = allocatingClassPatternMatch;
    }

    public String getAllocatedClassPattern() {
        return allocatedClassPattern;
    }

    public void setAllocatedClassPattern(String allocatedClassPattern) {
        this.allocatedClassPattern = allocatedClassPattern;
    }

    public String getAllocatingClassPattern() {
        return allocatingClassPattern;
    }

    public void setAllocatingClassPattern(String allocatingClassPattern) {
        this.allocatingClassPattern = allocatingClassPattern;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public String getMementoTypeId() {
        return MEMENTO_TYPE_ID;
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
        // The enabled flag uses an inline literal key, unlike the four pattern keys declared
        // above. saveState writes the same literal.
        this.isEnabled = mi.getBoolean("enabled", this.isEnabled);
        this.allocatingClassPattern = mi.getString(allocatingClassKey, this.allocatingClassPattern);
        // The enum type comes from the default argument, so the current value both fixes the type
        // read and serves as the fallback.
        this.allocatingClassPatternMatch = mi.getEnum(allocatingClassMatchKey, this.allocatingClassPatternMatch);
        this.allocatedClassPattern = mi.getString(allocatedClassKey, this.allocatedClassPattern);
        this.allocatedClassPatternMatch = mi.getEnum(allocatedClassMatchKey, this.allocatedClassPatternMatch);
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        mi.putBoolean("enabled", isEnabled);
        mi.putString(allocatingClassKey, allocatingClassPattern);
        mi.putEnum(allocatingClassMatchKey, allocatingClassPatternMatch);
        mi.putString(allocatedClassKey, allocatedClassPattern);
        mi.putEnum(allocatedClassMatchKey, allocatedClassPatternMatch);
    }

    @Override
    public HeapSensorProperty clone() {
        try {
            // Object.clone copies the fields one by one. The patterns are Strings and the match
            // types are enum constants, so the copy needs no further work.
            return (HeapSensorProperty) super.clone();
            
        } catch (CloneNotSupportedException e) {
            // Turns the checked CloneNotSupportedException into an unchecked InternalError, so
            // this override can declare no checked exception.
            throw new InternalError(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeapSensorProperty that = (HeapSensorProperty) o;

        if (isEnabled != that.isEnabled) return false;
        // The comparison is null-safe. Patterns start as "" but the setters accept null, and two
        // null patterns count as equal.
        if (allocatedClassPattern != null ? !allocatedClassPattern.equals(that.allocatedClassPattern) : that.allocatedClassPattern != null)
            return false;
        if (allocatedClassPatternMatch != that.allocatedClassPatternMatch) return false;
        if (allocatingClassPattern != null ? !allocatingClassPattern.equals(that.allocatingClassPattern) : that.allocatingClassPattern != null)
            return false;
        if (allocatingClassPatternMatch != that.allocatingClassPatternMatch) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: for an enabled rule with both patterns "", the result goes 1, then 31*1+0=31,
        // then 31*31+0=961, before the two enum hashes are added. Enum hashCode comes from object
        // identity, so the final value can differ between JVM runs and suits in-memory hashing
        // only.
        int result = (isEnabled ? 1 : 0);
        result = 31 * result + (allocatedClassPattern != null ? allocatedClassPattern.hashCode() : 0);
        result = 31 * result + (allocatingClassPattern != null ? allocatingClassPattern.hashCode() : 0);
        result = 31 * result + (allocatedClassPatternMatch != null ? allocatedClassPatternMatch.hashCode() : 0);
        result = 31 * result + (allocatingClassPatternMatch != null ? allocatingClassPatternMatch.hashCode() : 0);
        return result;
    }
}

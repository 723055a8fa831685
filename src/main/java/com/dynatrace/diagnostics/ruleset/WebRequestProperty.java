/*
 * Holds one limit for a client-side web request sensor rule: the maximum query-string length. It
 * persists the limit as a short under the "maxsqlstringlength" memento key, along with a "type"
 * marker. restoreState keeps the current limit when the key is missing. equals and hashCode add
 * the limit to the inherited comparison.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Web request property for a sensor rule.
 */
@SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class WebRequestProperty extends SensorProperty {
    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_TYPE = "clientSideWebRequestProperty";
    /**
     * Short.MAX_VALUE is 32767, the largest value the short field can hold, so a default instance
     * carries the highest possible limit.
     */
    public static final short DEFAULT_MAX_QUERY_STRING_LENGTH = Short.MAX_VALUE;

    // Policy property keys
    private static final String maxQueryStringLengthKey = "maxsqlstringlength";

    /**
     * Starts at the default, and restoreState keeps it when the key is absent.
     */
    private short maxQueryStringLength = DEFAULT_MAX_QUERY_STRING_LENGTH;

    /**
     * Get the maximum query string length
     *
     * @return short
     */
    public short getMaxQueryStringLength() {
        return this.maxQueryStringLength;
    }

    /**
     * Set the maximum query string length
     *
     * @param maxQueryStringLength short
     */
    public void setMaxQueryStringLength(short maxQueryStringLength) {
        // Because the parameter is a short, values above 32767 can only be passed through a cast
        // that wraps them; for example, (short) 40000 becomes -25536.
        this.maxQueryStringLength = maxQueryStringLength;
    }

    @Override
    public SensorPropertyType getType() {
        return SensorPropertyType.WebRequestProperty;
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
        // The current value is the fallback, so a missing key leaves the limit as it was.
        this.maxQueryStringLength = mi.getShort(maxQueryStringLengthKey, this.maxQueryStringLength);
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        mi.putShort(maxQueryStringLengthKey, this.maxQueryStringLength);
        // Marks the memento with the property type; restoreState does not read this marker back.
        mi.putString("type", PROPERTY_TYPE);
    }

    @Override
    public WebRequestProperty clone() {
        return (WebRequestProperty) super.clone();
    }

    @Override
    public SensorAttributeIndex getAttributes() {
        return null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The short widens to int before the addition; for example, the default of 32767 is added
        // to 31 times the inherited hash.
        result = prime * result + maxQueryStringLength;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!super.equals(obj)) return false;
        // Runs after super.equals, so an object of a different class is rejected even when its
        // inherited state matches.
        if (getClass() != obj.getClass()) return false;

        WebRequestProperty other = (WebRequestProperty) obj;
        if (maxQueryStringLength != other.maxQueryStringLength) return false;

        return true;
    }
}

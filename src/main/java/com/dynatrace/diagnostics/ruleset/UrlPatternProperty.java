/*
 * Describes one URL pattern as a match mode plus a URL string, stored in a memento under
 * "TypeAttribute" and "UrlAttribute". UrlPatternConfiguration looks up its children by the type id
 * held here and restores each one into a new instance.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy(value = {"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
        "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class UrlPatternProperty implements StatefulObjectInterface, Serializable {
    private static final long serialVersionUID = 1L;

    // UrlPatternProperty Interface Constants
    static final String urlPatternPropertyType = "UrlPatternProperty";
    private static final String typeAttributeKey = "TypeAttribute";
    private static final String urlAttributeKey = "UrlAttribute";

    public enum MatchType {
        EQUALS, STARTS, ENDS, CONTAINS
    }

    // Lowercase names in the same order as the MatchType constants, so index i names the constant
    // with ordinal i; for example, index 1 is "starts" for STARTS.
    public static final String[] MatchTypes = {"equals", "starts", "ends", "contains"};

    // Both fields are null on a new instance until a setter or restoreState fills them.
    private MatchType type;
    private String url;

    public UrlPatternProperty() {
    }

    @Override
    public String getMementoTypeId() {
        return urlPatternPropertyType;
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
        // Missing keys fall back to EQUALS and an empty URL, not to the current values.
        type = mi.getEnum(typeAttributeKey, MatchType.EQUALS);
        url = mi.getString(urlAttributeKey, "");
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        mi.putEnum(typeAttributeKey, type);
        mi.putString(urlAttributeKey, url);
    }

    @Override
    protected UrlPatternProperty clone() {
        // Builds a new instance and copies both fields, so the enum value and the immutable URL
        // string are shared.
        UrlPatternProperty serviceNew = new UrlPatternProperty();
        serviceNew.type = type;
        serviceNew.url = url;
        return serviceNew;
    }

    public void setType(MatchType matchType) {
        this.type = matchType;
    }

    public MatchType getType() {
        return this.type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

}

package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * URI and query filter property for a web request sensor rule.
 */
@SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class UriFilterProperty extends SensorProperty {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_TYPE = "uriquery";

    // Policy property keys
    private static final String uriKey = "uri";
    private static final String uriMatchKey = "urimatch";
    private static final String queryKey = "query";
    private static final String queryMatchKey = "querymatch";

    // The URI Query type
    private static final String uriQueryType = "uriquery";

    /**
     * Defaults apply whenever restoreState finds no stored value: enabled, empty patterns and
     * "starts" matching.
     */
    private boolean isEnabled = true;
    private String uriPattern = "";
    private Sensor.MatchType uriPatternMatch = Sensor.MatchType.starts;

    private String queryPattern = "";
    private Sensor.MatchType queryPatternMatch = Sensor.MatchType.starts;

    /**
     * Get the filter enabled property.
     */
    public boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * Set the filter property enabled property.
     *
     * @param isEnabled Enabled?
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Get the pattern to match against the URI.
     *
     * @return The URI pattern
     */
    public String getUriPattern() {
        return uriPattern;
    }

    /**
     * Set the uri pattern
     *
     * @param uriPattern the uri pattern
     */
    public void setUriPattern(String uriPattern) {
        this.uriPattern = uriPattern;
    }

    /**
     * Get the type of pattern matching, using the uri pattern.
     *
     * @return The URIMatch option
     */
    public Sensor.MatchType getUriPatternMatch() {
        return this.uriPatternMatch;
    }

    /**
     * Set the uri pattern match type.
     *
     * @param uriMatchType match type
     */
    public void setUriPatternMatch(Sensor.MatchType uriMatchType) {
        this.uriPatternMatch = uriMatchType;
    }

    /**
     * Get the query pattern.
     *
     * @return The query pattern
     */
    public String getQueryPattern() {
        return this.queryPattern;
    }

    /**
     * Set the query pattern to match.
     *
     * @param queryPattern The pattern to match
     */
    public void setQueryPattern(String queryPattern) {
        this.queryPattern = queryPattern;
    }

    /**
     * Get the type of pattern matching, using the query pattern
     *
     * @return The UriQueryMatch option
     */
    public Sensor.MatchType getQueryPatternMatch() {
        return this.queryPatternMatch;
    }

    /**
     * Set the query pattern match type.
     *
     * @param queryMatchType match type
     */
    public void setQueryPatternMatch(Sensor.MatchType queryMatchType) {
        this.queryPatternMatch = queryMatchType;
    }

    @Override
    public SensorPropertyType getType() {
        // The type is reported as the web request sensor type, not a dedicated URI filter type.
        return SensorPropertyType.WebrequestSensorProperty;
    }

    @Override
    public SensorAttributeIndex getAttributes() {
        return null;
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
        // Each field falls back to its current value when its key is missing, so a partial memento
        // only overrides what it stores.
        this.isEnabled = mi.getBoolean("enabled", this.isEnabled);
        this.uriPattern = mi.getString(uriKey, this.uriPattern);
        this.uriPatternMatch = mi.getEnum(uriMatchKey, this.uriPatternMatch);
        this.queryPattern = mi.getString(queryKey, this.queryPattern);
        this.queryPatternMatch = mi.getEnum(queryMatchKey, this.queryPatternMatch);
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        // The "enabled" key is a literal here and in restoreState; both must change together.
        mi.putBoolean("enabled", this.isEnabled);
        mi.putString(uriKey, this.uriPattern);
        mi.putEnum(uriMatchKey, this.uriPatternMatch);
        mi.putString(queryKey, this.queryPattern);
        // A "type" marker is written on save but never read back in restoreState.
        mi.putString("type", uriQueryType);
        mi.putEnum(queryMatchKey, this.queryPatternMatch);
    }

    @Override
    public UriFilterProperty clone() {
        return (UriFilterProperty) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UriFilterProperty that = (UriFilterProperty) o;

        // Every field written by saveState takes part in equality, on top of the base class state.
        if (isEnabled != that.isEnabled) return false;
        // Patterns are compared null-safely, since the setters accept null.
        if (queryPattern != null ? !queryPattern.equals(that.queryPattern) : that.queryPattern != null) return false;
        // Match types are enums, so reference comparison is exact and also handles null.
        if (queryPatternMatch != that.queryPatternMatch) return false;
        if (uriPattern != null ? !uriPattern.equals(that.uriPattern) : that.uriPattern != null) return false;
        if (uriPatternMatch != that.uriPatternMatch) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes the same five fields as equals, with null contributing 0, so equal objects hash
        // alike.
        result = 31 * result + (isEnabled ? 1 : 0);
        result = 31 * result + (uriPattern != null ? uriPattern.hashCode() : 0);
        result = 31 * result + (uriPatternMatch != null ? uriPatternMatch.hashCode() : 0);
        result = 31 * result + (queryPattern != null ? queryPattern.hashCode() : 0);
        result = 31 * result + (queryPatternMatch != null ? queryPatternMatch.hashCode() : 0);
        return result;
    }
}

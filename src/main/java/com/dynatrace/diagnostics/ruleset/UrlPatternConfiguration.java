/*
 * Groups a list of URL patterns with one include/exclude policy and persists both as a memento.
 * The policy is stored as an enum value, and each pattern becomes its own child memento of the
 * UrlPatternProperty type. restoreState rebuilds the list from those children, replacing whatever
 * it held. clone produces a copy whose list and pattern objects are all new.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of URL patterns together with the policy of how they are applied.
 */
@SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class UrlPatternConfiguration implements StatefulObjectInterface, Cloneable {

    /**
     * Returned by getMementoTypeId to identify this object's memento type.
     */
    public static final String MEMENTO_TYPE_ID = "urlpatternconfiguration";

    private static final String urlPatternsPolicyKey = "urlPatternsPolicy";

    /**
     * Starts as EXCLUDE with an empty list; EXCLUDE is also the policy restoreState falls back to.
     */
    private JavaScriptSensorProperty.IncludeExcludePolicy urlPatternsPolicy = JavaScriptSensorProperty.IncludeExcludePolicy.EXCLUDE;
    private List<UrlPatternProperty> urlPatterns = new ArrayList<UrlPatternProperty>();

    public UrlPatternConfiguration() {
    }

    /**
     * Set the UrlPatterns property
     *
     * @param policy UrlPatterns policy
     */
    public void setUrlPatternsPolicy(JavaScriptSensorProperty.IncludeExcludePolicy policy) {
        urlPatternsPolicy = policy;
    }

    /**
     * Get the IncludeExcludePolicy policy about how URL patterns shall be used by the configuration
     *
     * @return IncludeExcludePolicy policy against url configuration
     */
    public JavaScriptSensorProperty.IncludeExcludePolicy getUrlPatternsPolicy() {
        return urlPatternsPolicy;
    }

    public void setUrlPatterns(List<UrlPatternProperty> urlPatterns) {
        // Stores the given list itself, so later changes made by the caller show up here, and
        // restoreState clears and refills that same list.
        this.urlPatterns = urlPatterns;
    }

    public List<UrlPatternProperty> getUrlPatterns() {
        return urlPatterns;
    }

    @Override
    public String getMementoTypeId() {
        return MEMENTO_TYPE_ID;
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
        // A missing key resets the policy to EXCLUDE rather than keeping the current value.
        urlPatternsPolicy = mi.getEnum(urlPatternsPolicyKey, JavaScriptSensorProperty.IncludeExcludePolicy.EXCLUDE);

        MementoInterface[] middlewareMemento = mi.getChildren(UrlPatternProperty.urlPatternPropertyType);
        // Clearing first makes a restore replace the patterns; without it, restoring twice would
        // duplicate every entry.
        urlPatterns.clear();

        // Children that come back as null or as an empty array leave the list empty.
        if ((middlewareMemento != null) && (middlewareMemento.length > 0)) {
            for (MementoInterface currentMemento : middlewareMemento) {
                UrlPatternProperty propNew = new UrlPatternProperty();
                // Each child is restored into a fresh instance, and the object the cache returns
                // is the one added to the list.
                urlPatterns.add(soci.restoreObjectState(currentMemento, propNew));
            }
        }
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        mi.putEnum(urlPatternsPolicyKey, urlPatternsPolicy);

        for (UrlPatternProperty egProp : urlPatterns) {
            // Each pattern is added as a child memento under mi, and restoreState finds these
            // children again by their memento type id.
            mci.addMementoChild(mi, egProp);
        }
    }

    @Override
    protected UrlPatternConfiguration clone() {
        UrlPatternConfiguration configurationNew = new UrlPatternConfiguration();
        configurationNew.urlPatternsPolicy = urlPatternsPolicy;

        for (UrlPatternProperty middleware : urlPatterns) {
            // Clones each pattern, so edits to the copy's entries never reach this configuration's
            // patterns.
            configurationNew.urlPatterns.add(middleware.clone());
        }

        return configurationNew;
    }

}

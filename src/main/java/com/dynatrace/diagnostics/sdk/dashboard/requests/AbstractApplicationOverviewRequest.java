package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.GenericFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.sessions.ServerSessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.UUID;

/**
 * Holds the session and the filter configuration that drive an application overview query.
 */
public abstract class AbstractApplicationOverviewRequest extends CustomPortletRequest implements
        AutoTimeframeAwareRequest, SessionBasedRequest {

    /**
     * Defaults to a server session, so the getters return it until a caller sets another.
     */
    private SessionReference sessionReference = new ServerSessionReference();

    private GenericFilterConfig filterConfig = new GenericFilterConfig();

    protected AbstractApplicationOverviewRequest(UUID uuid, int requestId) {
        super(uuid, requestId);
    }

    /**
     * Sets a filter configuration for the request
     *
     * @param config the configuration
     */
    public void setFilterConfig(GenericFilterConfig config) {
        // Null is accepted; the timeframe methods below then do nothing or return null.
        this.filterConfig = config;
    }

    /**
     * Returns the filter configuration for this request.
     */
    public GenericFilterConfig getFilterConfig() {
        return filterConfig;
    }
    
    /**
     * Sets a session reference for the request. 
     *
     * @param sref the session reference
     */
    public void setSessionReference(SessionReference sref) {
        this.sessionReference = sref;
    }

    /**
     * Returns the session reference for this request. If no session is specified
     * it's a server session by default.
     */
    @Override
    public SessionReference getSessionReference() {
        return sessionReference;
    }

    @Override
    public SessionReference getAutoTimeframeSession() {
        // The auto timeframe is resolved against the same session the request queries.
        return sessionReference;
    }
    
    /**
     * Replaces the timeframe only when the filter holds a DiagnoseTimeframe; any other timeframe
     * type is left as it is.
     */
    @Override
    public void applyAutoTimeframe(LocationIndependentTimeframe timeframe) {
        if (filterConfig != null) {
            TimeframeFilterCriterion tf = filterConfig.getCriterion(TimeframeFilterCriterion.class);
            if (tf != null && tf.getTimeframe() instanceof DiagnoseTimeframe) {
                tf.setTimeframe(timeframe);
            }
        }
    }
    
    /**
     * Gets the timeframe of this portlet filter config
     */
    public LocationIndependentTimeframe getTimeframe() {
        // Stays null when there is no filter config or no timeframe criterion.
        LocationIndependentTimeframe timeframe = null;
        if (filterConfig != null) {
            TimeframeFilterCriterion tf = filterConfig.getCriterion(TimeframeFilterCriterion.class);
            if (tf != null) {
                timeframe =  tf.getTimeframe();
            }
        }
        return timeframe;
    }
}

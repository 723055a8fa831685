package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/**
 * Fixes the request type to Custom; subclasses supply the session count to the base constructor.
 */
public abstract class CustomPortletRequest extends AbstractPortletRequest
{
    /**
     * C'tor
     * @param requestUUID see {@link AbstractPortletRequest#AbstractPortletRequest(UUID, int)}
     */
    protected CustomPortletRequest(UUID requestUUID, int sessionCount) {
        super(requestUUID, sessionCount);
    }

    /**
     * Returns the type of this request (custom). Can't be overwritten.
     */
    @Override
    public final RequestResponseType getRequestType() {
        return RequestResponseType.Custom;
    }
    
    /**
     * This method is deprecated and does nothing
     * @param privateData
     * @deprecated
     */
    @Deprecated
    public void initialize(Object privateData) {
        // no-op
    }
}

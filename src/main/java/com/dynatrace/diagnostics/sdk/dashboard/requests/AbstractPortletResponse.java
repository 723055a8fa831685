/*
 * Holds the state and metadata of a portlet response. The response state starts as Unknown;
 * getResponseState resolves it lazily from an attached ResponseObjectProvider's memory state,
 * while setResponseState sets it directly. Permission denial is represented entirely by a stored
 * PermissionDeniedException. Every field except updatedSessionReference and sessionError carries
 * an exclusion for the named serialization factory.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.core.MemoryHeapState;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceDetails;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Set;

/**
 * this base class represents the default PortletResponseEntity behavior 
 * that is only transferable data (state) should be hold in here (result 
 * objects and other flags)
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public abstract class AbstractPortletResponse implements PortletResponseInterface {

    /** the response identifier **/
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected int responseId;
    
    /** the response state **/
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected RequestResponseState responseState = RequestResponseState.Unknown;
    
    /** permission denied state, also holds additional information **/
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected PermissionDeniedException permissionDeniedException;
    
    /**
     * When set, getResponseState uses this provider's memory state to resolve an Unknown state.
     */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected ResponseObjectProvider<?> responseObjectProvider;
    
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    private AbstractSourceDetails sourceDetails;
    
    /**
     * Starts as a new DiagnoseTimeframe rather than null, so getAutoTimeframe returns a non-null
     * value until setAutoTimeframe replaces it.
     */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    private LocationIndependentTimeframe autoTimeframe = new DiagnoseTimeframe();
    
    /** internal counter of the response **/
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected volatile long internalRequestCounter;
    
    /** list of unreachable sources */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    private Set<AbstractSourceReference> unreachableSources;
    
    private SessionReference updatedSessionReference;
    
    /**
     * the request object that triggered this response
     */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    private PortletRequestInterface portletRequest;
    
    /**
     * marks if a session error occurred
     */
    private boolean sessionError;

    /**
     * Leaves responseId at 0.
     */
    public AbstractPortletResponse() {  }
    
    protected AbstractPortletResponse(int responseId) {
        this.responseId = responseId;
    }
    
    @Override
    public long getInternalRequestCounter() {
        return internalRequestCounter;
    }

    @Override
    public void setInternalRequestCounter(long counter) {
        // Set independently of the triggering request's counter; nothing here copies it from
        // getPortletRequest().
        this.internalRequestCounter = counter;                
    }

    @Override
    public int getResponseId() {
        return this.responseId;
    }

    @Override
    public void setResponseState(RequestResponseState state) {
        this.responseState = state;
    }

    @Override
    public RequestResponseState getResponseState() {
        // update state if unknown
        if (this.responseState == RequestResponseState.Unknown && this.responseObjectProvider != null) {
            // A provider reporting ThresholdViolation yields Incomplete, and any other memory
            // state yields Complete. Without a provider the state stays Unknown. The result is
            // stored, so later calls return it without consulting the provider again, unless
            // setResponseState resets it to Unknown.
            if (this.responseObjectProvider.getMemoryState() == MemoryHeapState.ThresholdViolation) { 
                this.responseState = RequestResponseState.Incomplete;
            } else {
                this.responseState = RequestResponseState.Complete;
            }
        }
        return this.responseState;
    }

    @Override
    public void deny(PermissionDeniedException deniedException) {
        this.permissionDeniedException = deniedException;
    }

    @Override
    public PermissionDeniedException getPermissionDeniedException() {
        return this.permissionDeniedException;
    }

    @Override
    public boolean isDenied() {
        // Denial is derived from the exception alone, with no separate flag. Passing null to deny
        // clears it again.
        return this.permissionDeniedException != null;
    }
    
    @Override
    public ResponseObjectProvider<?> isMemoryUsageControlled() {
        // Returns null here whatever setResponseObjectProvider stored; it does not expose the
        // stored provider.
        return null;
    }

    /**
     * sets the local response object provider
     */
    public void setResponseObjectProvider(ResponseObjectProvider<?> provider) {
        responseObjectProvider = provider;
        
    }

    @Override
    public AbstractSourceDetails getSourceDetails() {
        return sourceDetails;
    }
    
    /**
     * sets the source details
     */
    public void setSourceDetails(AbstractSourceDetails details) {
        this.sourceDetails = details;
    }

    @Override
    public void setAutoTimeframe(LocationIndependentTimeframe timeframe) {
        this.autoTimeframe = timeframe;
    }

    @Override
    public LocationIndependentTimeframe getAutoTimeframe() {
        return autoTimeframe;
    }

    @Override
    public void setUnreachableSources(Set<AbstractSourceReference> sources) {
        // Keeps the reference passed in without copying, so later changes to that set show through
        // getUnreachableSources.
        unreachableSources = sources;
    }

    @Override
    public Set<AbstractSourceReference> getUnreachableSources() {
        return unreachableSources;
    }

    @Override
    public void setUpdatedSessionReference(SessionReference sref) {
        this.updatedSessionReference = sref;
    }

    @Override
    public SessionReference getUpdatedSessionReference() {
        return updatedSessionReference;
    }

    @Override
    public PortletRequestInterface getPortletRequest() {
        return portletRequest;
    }

    public void setPortletRequest(PortletRequestInterface portletRequest) {
        this.portletRequest = portletRequest;
    }

    @Override
    public boolean isSessionError() {
        return sessionError;
    }
    
    @Override
    public void setSessionError(boolean sessionError) {
        this.sessionError = sessionError;
    }

}

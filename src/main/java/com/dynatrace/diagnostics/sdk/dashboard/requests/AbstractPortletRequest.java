/*
 * Base for portlet requests, holding the portlet UUID and request id, processing and display
 * markers, and a set of request flags. A static counter shared by every request and guarded by the
 * class lock gives a request a sequence number when incrementCounter is called; setCounter
 * overwrites that shared value. Several markers are volatile, so reads from other threads see the
 * latest write. isEqualRequest treats requests as the same by class, request type and id, ignoring
 * the UUID. Of the instance fields, only the flag set carries no exclusion for the named
 * serialization factory.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.security.AbstractPermissionExpecter;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.EnumSet;
import java.util.UUID;

/**
 * this class defines the to be persisted states of a request
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public abstract class AbstractPortletRequest extends AbstractPermissionExpecter implements PortletRequestInterface {

    /** the portlets uuid **/
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected final UUID uuid;
    
    /** the request identifier **/
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected final int requestId;
    
    /** marker if processed **/
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected volatile boolean processed;
    
    /** marker if to be shown as minimized */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected boolean showAsMinimized = true;
    
    /** a global counter that is incremented for each counted request **/
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected static long globalRequestCounter = 0;

    /** internal counter of the request **/
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected volatile long internalRequestCounter;
    
    /** a marker denoting if this request is a details refresh */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    protected volatile boolean isDetailsRefresh;

    /** marker set when this request has become obsolete */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    private volatile boolean obsolete;

    /** flags of this request **/
    private final EnumSet<PortletRequestFlag> requestFlags = EnumSet.<PortletRequestFlag>noneOf(PortletRequestFlag.class);
    
    protected AbstractPortletRequest(UUID uuid, int requestId) {
        super();
        this.uuid = uuid;
        this.requestId = requestId;
    }
 
    @Override
    public UUID getPortletId() {
        return this.uuid;
    }
 
    /**
     * sets the current value of the global request counter
     */
    public static void setCounter(long counter) {
        // Takes the same class lock as incrementCounter, so a reset cannot interleave with an
        // increment and copy.
        synchronized (AbstractPortletRequest.class) {
               AbstractPortletRequest.globalRequestCounter = counter;
           }
    }

    @Override
    public void addRequestFlag(PortletRequestFlag flag) {
        this.requestFlags.add(flag);
    }

    @Override
    public EnumSet<PortletRequestFlag> getRequestFlags() {
        // Returns the live set rather than a copy, so a caller's changes alter this request's
        // flags.
        return this.requestFlags;
    }

    @Override
    public void incrementCounter() {
        synchronized (AbstractPortletRequest.class) {
               // The increment and the copy into this request happen under one lock, so concurrent
               // callers get distinct numbers. For example, with the global counter at 41, two
               // calls leave 42 and 43 in their requests rather than both reading the same value.
               AbstractPortletRequest.globalRequestCounter++;
               this.internalRequestCounter = globalRequestCounter;
           }
        
    }

    @Override
    public long getInternalRequestCounter() {
        return this.internalRequestCounter;
    }

    @Override
    public void setInternalRequestCounter(long counter) {
        // Overwrites only this request's number; the shared global counter is left unchanged.
        this.internalRequestCounter = counter;

    }

    @Override
    public int getRequestId() {
        return this.requestId;
    }

    @Override
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    @Override
    public boolean isProcessed() {
        return this.processed;
    }
    
    @Override
    public boolean showInDialog() {
        return false;
    }
    
    @Override
    public boolean showAsMinimized() {
        return this.showAsMinimized;
    }
    
    @Override
    public void setShowAsMinimized(boolean showMinimized) {
        this.showAsMinimized = showMinimized;
    }
    
    @Override
    public boolean isEqualRequest(PortletRequestInterface pri) {
        // Checks run cheapest first: null is never equal, and the same instance always is.
        // Otherwise the runtime class, getRequestType() and request id must all match. Two
        // requests for different portlets with the same class, type and id therefore count as
        // equal.
        if (pri == null) {
            return false;
        }
        // if object on same position in memory
        if (this == pri) {
            return true;
        }
        // if request of same type
        if (getClass() != pri.getClass()) {
            return false;
        }
        // if basic request types are equal
        if (getRequestType() != pri.getRequestType()) {
            return false;
        }
        // if of same "request(id)"
        if (this.requestId != pri.getRequestId()) {
            return false;
        }
        // uuid is not checked
        return true;
    }
    
    @Override
    public boolean handleResponseInUiThread() {
        // Defaults to true, so a response is handled in the UI thread unless a subclass overrides
        // this.
        return true;
    }

    @Override
    public String getStringOfData() {
        return null;
    }

    @Override
    public boolean isDetailsRefresh() {
        return isDetailsRefresh;
    }

    public void setDetailsRefresh(boolean isDetailsRefresh) {
        this.isDetailsRefresh = isDetailsRefresh;
    }

    @Override
    public final boolean isObsolete() {
        return this.obsolete;
    }

    @Override
    public final void markAsObsolete() {
        // Once set, obsolete cannot be cleared here, since no method sets it back to false. Both
        // accessors are final, so subclasses cannot change that.
        this.obsolete = true;
    }

    @Override
    public boolean showErrorOnNoConnectionAvailable() {
        return true;
    }

}

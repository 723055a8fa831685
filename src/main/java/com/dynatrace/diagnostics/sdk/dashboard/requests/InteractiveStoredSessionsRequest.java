package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;

import java.util.Collection;
import java.util.UUID;

/**
 * Request message for interactive portlet actions that contains stored session meta data.
 */
public class InteractiveStoredSessionsRequest extends
		InteractivePortletRequest {
	
	/**
	 * Null until set, so callers must handle a missing collection as well as an empty one.
	 */
	private Collection<StoredSessionMetaData> metaData = null;
	
	/**
	 * Creates a new instance.
	 * @param portletId the unique Dashlet id (UUID).
	 * @param responseIdentifier the identifier for the response matching this request.
	 */
	public InteractiveStoredSessionsRequest(UUID portletId, InteractiveRequestResponseIdentifier responseIdentifier) {
		super(portletId, responseIdentifier);
	}
	
	/**
	 * Sets the meta data of the stored sessions.
	 * @param metaData the meta data to set.
	 */
	public void setMetaData(Collection<StoredSessionMetaData> metaData){
		this.metaData = metaData;
	}
	
	/**
	 * Gets the meta data of the stored sessions.
	 * @return the meta data of the stored sessions.
	 */
	public Collection<StoredSessionMetaData> getMetaData(){
		return metaData;
	}
}

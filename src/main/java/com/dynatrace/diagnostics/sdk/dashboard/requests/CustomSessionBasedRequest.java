package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.FilterConfigInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A session based Custom Request, which can be used to get session based custom data
 * from the server and display it on the client
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class CustomSessionBasedRequest extends CustomPortletRequest
{
	/**
	 * Never null; null references are rejected on add, so every element is non-null.
	 */
	private java.util.List<SessionReference> sessionReferences = new ArrayList<SessionReference>(1);
	private FilterConfigInterface filterConfig;

	/**
	 * @param requestUUID see {@link AbstractPortletRequest#AbstractPortletRequest(UUID, int)}
	 * @param sessionCount see {@link AbstractPortletRequest#AbstractPortletRequest(UUID, int)}
	 */
	public CustomSessionBasedRequest(UUID requestUUID, int sessionCount)
	{
		super(requestUUID, sessionCount);
	}

	/**
	 * @return the first referenced session, or <code>null</code>
	 * if no session is set
	 */
	public SessionReference getSessionReference()
	{
		// An empty list yields null instead of an IndexOutOfBoundsException.
		if (sessionReferences.size() < 1)
			return null;
		return sessionReferences.get(0);
	}

	/**
	 * @return the list of referenced sessions
	 */
	public List<SessionReference> getSessionReferences()
	{
		// Returns the live list, so callers' changes alter this request directly.
		return sessionReferences;
	}

	/**
	 * Adds the given session reference, see {@link #addSessionReference}
	 */
	public void setSessionReference(SessionReference reference)
	{
		// Appends rather than replaces: calling it twice leaves two references, and
		// getSessionReference still returns the first.
		addSessionReference(reference);
	}

	/**
	 * Add a session reference to this portlet to pass it to the server. 
	 * A {@link CustomSessionBasedRequest} can transport multiple {@link SessionReference}s
	 * @param reference the reference to be added
	 */
	public void addSessionReference(SessionReference reference)
	{
		if (reference == null)
			return;
		sessionReferences.add(reference);
	}
	
	/**
	 * <b>IMPORTANT:</b> this method will call the {@link #clear()} method first
	 * @param sessionReferences the list of references to set to this request
	 */
	public void setSessionReferences(java.util.List<SessionReference> sessionReferences)
	{
		// A null list is ignored and the current references are kept; an empty list clears them.
		if (sessionReferences == null)
			return;
		clear();
		// Nulls in the given list are skipped by addSessionReference, so the result can be shorter
		// than the input.
		for (SessionReference ref : sessionReferences) {
			addSessionReference(ref);
		}
	}
	
	/**
	 * Clears the list of session references stored in this {@link CustomSessionBasedRequest}
	 */
	public void clear() {
		this.sessionReferences.clear();
	}

	/**
	 * Sets the filter to the portlet config
	 *
	 * @param filterConfig session based filter config
	 */
	public void setFilter(FilterConfigInterface filterConfig)
	{
		this.filterConfig = filterConfig;
	}

	/**
	 * @return the filter to be used on the portlet config side
	 */
	public FilterConfigInterface getFilterConfig()
	{
		return filterConfig;
	}
}

package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/** Request to open a new portlet for any single session */
public class OpenSessionInDashboardRequest extends InteractiveStoredSessionsRequest {

	/**
	 * May be null when no dashboard name should be assigned.
	 */
	private DashboardNameProvider nameProvider;	//names the dashboard (if any should be used)
	/**
	 * May be null when the source of the underlying metric is of no interest.
	 */
	private AbstractSourceReference sourceReference;

	/**
	 * Constructor of a request to open any dashboard for the specified session-metadata
	 * @param portletId				id of the portlet opening the dashboard
	 * @param openBehaviour			member defining how this open-request is supposed to behave when it gets received by the dashboard
	 * @param storedSessionMetaData	the stored session that should be opened
	 * @param nameProvider			provider that is able to deliver a name for the dashboard that will be opened
	 * @param sourceReference		reference to the source of the underlying metric, if this is of interest
	 */
	public OpenSessionInDashboardRequest(UUID portletId, InteractiveRequestResponseIdentifier openBehaviour, Collection<StoredSessionMetaData> storedSessionMetaData, 
			DashboardNameProvider nameProvider, AbstractSourceReference sourceReference) {
		// The open behaviour is passed as the request identifier, so the caller decides how the
		// receiving dashboard reacts.
		super(portletId, openBehaviour);

		// The session metadata is handed to the inherited setter rather than kept in a field here.
		setMetaData(storedSessionMetaData);
		this.nameProvider = nameProvider;
		this.sourceReference = sourceReference;
	}

	/**
	 * sets the name provider which will be used to determine the dashboard name that should be assigned (if any should be used)
	 * @param nameProvider	provider that is able to deliver a name for the dashboard that will be opened
	 * @see	#getNameProvider()
	 */
	public void setNameProvider(DashboardNameProvider nameProvider) {
		this.nameProvider = nameProvider;
	}

	/**
	 * gets the name provider which will be used to determine the dashboard name that should be assigned (if any should be used)
	 * @return	provider that is able to deliver a name for the dashboard that will be opened
	 * @see	#setNameProvider(DashboardNameProvider)
	 */
	public DashboardNameProvider getNameProvider() {
		return nameProvider;
	}

	/**
	 * Sets the source-reference to the source of the underlying metric, if this is of interest
	 * @param sourceReference	reference to the source of the underlying metric, if this is of interest
	 * @see #getSourceReference()
	 */
	public void setSourceReference(AbstractSourceReference sourceReference) {
		this.sourceReference = sourceReference;
	}

	/**
	 * Gets the source-reference to the source of the underlying metric, if this is of interest
	 * @return	reference to the source of the underlying metric, if this is of interest
	 * @see #setSourceReference(AbstractSourceReference)
	 */
	public AbstractSourceReference getSourceReference() {
		return sourceReference;
	}

	/*-----------------------------------------------------------------------------
	 * inner classes
	 *-----------------------------------------------------------------------------*/

	/** class that is able to calculate a name for a given session reference (if desired) */
	public static abstract class DashboardNameProvider {

		/**
		 * gets the name for the given sessions
		 * @param	sessions	List of sessions to decide the name on
		 * @return				a name for the given sessions
		 */
		public abstract String getDashboardName(Collection<StoredSessionMetaData> sessions);
		
		/**
		 * gets the name for the given session by delegating to {@link #getDashboardName(Collection)}
		 * @param	session	Session to decide the name on
		 * @return			a name for the given session
		 */
		public String getDashboardName(StoredSessionMetaData session) {
			// The list is sized for exactly one element because it only wraps the single session,
			// so every naming rule lives in the collection overload.
			ArrayList<StoredSessionMetaData> list = new ArrayList<StoredSessionMetaData>(1);
			list.add(session);
			return getDashboardName(list);
		}
	}
}

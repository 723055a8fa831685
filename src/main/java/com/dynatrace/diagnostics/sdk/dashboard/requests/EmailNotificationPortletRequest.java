package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.UUID;

/**
 * Interactive request for configuring email notification rules.
 * 
 */
public class EmailNotificationPortletRequest extends InteractivePortletRequest {

	/**
	 * Both fields can be null, since the constructor and the setters store whatever they are
	 * given.
	 */
	private SessionReference sessionReference;
	private RelevantIncidentRuleType type;
	
	/**
	 * changes the {@link RelevantIncidentRuleType} of the request
	 * @param type the type of incident rule
	 */
	public void setType(RelevantIncidentRuleType type) {
		this.type = type;
	}
	
	/**
	 * Optionally the type of incident rule to configure.
	 * @return the type of incident rule to configure.
	 */
	public RelevantIncidentRuleType getType() {
		return type;
	}
	
	/**
	 * Optionally the session, for which the email notifications should be configured.
	 * @return the session, for which the email notifications should be configured.
	 */
	public SessionReference getSessionReference() {
		return sessionReference;
	}
	
	/**
	 * Defines the session for which the email notifications should be configured.
	 * @param sessionReference the session.
	 */
	public void setSessionReference(SessionReference sessionReference) {
		this.sessionReference = sessionReference;
	}
	
	/**
	 * Creates a new request.
	 * @param portletId the id of the portlet. 
	 * @param sessionReference the session reference of the session to configure notifications for 
	 * @param responseIdentifier the response identifier matching the requested operation
	 * @param type type of incident rule
	 */
	public EmailNotificationPortletRequest(UUID portletId, SessionReference sessionReference, InteractiveRequestResponseIdentifier responseIdentifier, RelevantIncidentRuleType type){
		// The response identifier comes from the caller and is not checked against the email
		// notification purpose.
		super(portletId, responseIdentifier);
		this.sessionReference = sessionReference;
		this.type = type;
	}
	
	/**
	 * Nested enum naming the kind of incident rule to configure; a null type is allowed and stored
	 * as it is.
	 */
	public enum RelevantIncidentRuleType {
		BASELINING, HOST
	}
}

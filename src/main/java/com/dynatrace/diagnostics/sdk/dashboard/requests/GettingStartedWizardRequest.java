package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;

import java.util.UUID;

/**
 * Request object for launching the "Getting started wizard".
 */
public class GettingStartedWizardRequest extends
		InteractiveSessionBasedRequest {

	/**
	 * Final and set only in the constructor, so the session cannot change after the request is
	 * built.
	 */
	private final LiveSessionReference liveSessionReference;

	/**
	 * Creates a new request
	 * @param portletId the id of the portlet.
	 * @param liveSessionReference the session reference to configure.
	 */
	public GettingStartedWizardRequest(UUID portletId, 
			LiveSessionReference liveSessionReference) {
		// The identifier is fixed, so callers cannot route this request as any other interactive
		// type.
		super(portletId, InteractiveRequestResponseIdentifier.GettingStartedWizard);
		this.liveSessionReference = liveSessionReference;
	}

	/**
	 * @return the session reference that should be configured.
	 */
	public LiveSessionReference getLiveSessionReference() {
		return liveSessionReference;
	}

}

/*
 * Asks the dashboard to open the architecture configuration wizard for the session given through
 * the inherited session reference. A flag fixed at construction chooses whether to create a new
 * profile, and an optional source reference can be attached afterwards.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;

import java.util.UUID;

/**
 * Dashlets trigger this to start the edit architecture wizard.
 * 
 */
public class OpenArchitectureConfigurationDialogRequest extends InteractiveSessionBasedRequest {

	private boolean createNewProfile;
	private AbstractSourceReference sourceReference;
		
	public OpenArchitectureConfigurationDialogRequest(UUID portletId, boolean createNewProfile) {
		super(portletId, InteractiveRequestResponseIdentifier.OpenArchitectureConfigurationDialog);
		this.createNewProfile = createNewProfile;
	}
	
	/**
	 * Uses false for createNewProfile.
	 */
	public OpenArchitectureConfigurationDialogRequest(UUID portletId) {
		this(portletId, false);
	}

	public boolean isCreateNewProfile() {
		return createNewProfile;
	}
	
	/**
	 * Optional; getSourceReference returns null until this is called.
	 */
	public void setSourceReference(AbstractSourceReference sourceReference) {
		this.sourceReference = sourceReference;
	}

	public AbstractSourceReference getSourceReference() {
		return sourceReference;
	}

}

/*
 * Carries a request to import an XML system profile, tagged with the ImportSystemProfile
 * identifier, and holds the viewer given at construction for whoever handles it.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.SystemProfileViewer;

import java.util.UUID;

/**
 * Used to import a xml system profile.
 * 
 */
public final class ImportSystemProfileRequest extends InteractivePortletRequest {

	private SystemProfileViewer viewer;
	
	public ImportSystemProfileRequest(UUID id, SystemProfileViewer viewer) {
		super(id, InteractiveRequestResponseIdentifier.ImportSystemProfile);
		this.viewer = viewer;
	}

	public SystemProfileViewer getViewer() {
		return viewer;
	}

}

/*
 * An interactive request of type ShotgunAssistant that carries its UUID and a live session
 * reference; REQUIRED_PERMISSIONS lists the four permissions it declares it needs.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;

import java.util.UUID;

public class ShotgunAssistantRequest extends InteractiveSessionBasedRequest {

	public static final Permission[] REQUIRED_PERMISSIONS = {
		Permission.WriteApplicationConfig,
		Permission.HotUpdateAgent,
		Permission.ClearApplicationSession,
		Permission.AnalyzeSystem
	};

	private final LiveSessionReference liveSession;

	public ShotgunAssistantRequest(UUID uuid, LiveSessionReference sessionReference) {
		super(uuid, InteractiveRequestResponseIdentifier.ShotgunAssistant);
		// The reference is stored as given, with no null check.
		liveSession = sessionReference;
	}


	public LiveSessionReference getLiveSessionReference() {
		return liveSession;
	}
}

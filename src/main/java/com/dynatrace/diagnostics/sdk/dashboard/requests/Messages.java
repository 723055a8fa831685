/*
 * Holds the localized strings for the request classes. When the class loads, the static
 * initializer has NLS fill each public static String field from the bundle entry whose key matches
 * the field's name.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import org.eclipse.osgi.util.NLS;

/**
 * Contains external strings.
 */
public class Messages extends NLS {
	/**
	 * Each public static field below needs a key of the same name in this bundle to get its text.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.requests.messages"; //$NON-NLS-1$

	public static String ACTIVATING_DASHBOARD_REQUEST_NAME;

	public static String DIALOG_STATUS_HOT_SENSOR_PLACEMENT_PERMISSION_DENIED;
	public static String DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED;
	public static String DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED_DISCONNECTED;
	public static String DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED_DOTNET;
	public static String DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED_NOT_AVAILABLE;
	public static String DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED_IBM_JVM;
	public static String DIALOG_STATUS_HOT_SENSOR_PLACEMENT_INCOMPLETE;
	public static String DIALOG_STATUS_HOT_SENSOR_PLACEMENT_ERROR;
	public static String DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SUCCESS;
	
	/**
	 * HotSensorPlacementResult.createResultSummary merges five counts into this text, in this
	 * order: agents, skipped, succeeded, incomplete and failed.
	 */
	public static String HOT_SENSOR_PLACEMENT_RESULT_SUMMARY;

	public static String AddPortletToDashboardRequest_UNABLE_CREATE_DASHLET_MESSAGE;
	
	public static String HotSensorPlacementAgentResult_SKIPPED_NOT_SUPPORTED;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is never instantiated and is used only through its static fields.
	 */
	private Messages() {}
}

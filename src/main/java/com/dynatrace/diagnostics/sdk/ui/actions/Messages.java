/*
 * Holds localized UI strings for these actions: NLS loads the bundle named by BUNDLE_NAME when the
 * class initializes and assigns each public static field the value whose key matches the field's
 * name.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Messages for internationalization
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; renaming a field requires renaming its key in the
	 * bundle.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.actions.messages"; //$NON-NLS-1$

	public static String AbstractClearSessionAction_MenuEntry_ClearLiveSession;
	public static String AbstractClearSessionAction_MenuEntry_ClearSession;
	public static String AbstractFreezeSessionAction_MenuEntry_FreezeSession;
	public static String AbstractFreezeSessionAction_MenuEntry_UnfreezeSession;
	public static String ActivateDashboardAction_MenuEntryToolTip_OpenDashboard;
	public static String DetailsAction_TITLE_DETAILS_ACTION;
	public static String DetailsAction_TOOLTIP_DETAILS_ACTION;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}

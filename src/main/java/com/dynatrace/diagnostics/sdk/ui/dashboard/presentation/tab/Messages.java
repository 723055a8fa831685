/*
 * Holds the localized tooltip and data-source texts for custom tab items and the tab folder as
 * public static fields. NLS fills these from the messages bundle when the class is first loaded,
 * matching each field to the bundle key with the same name.
 */
package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties bundle; renaming it or a field breaks the lookup of that field's
	 * text.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.messages"; //$NON-NLS-1$

	/** Messages specific to the {@link CustomTabItem} */
	public static String CustomTabItem_TooltipShownSource;
	public static String CustomTabItem_TooltipShownCompareSources;
	public static String CustomTabItem_TooltipDashletSourceUnmodified;
	public static String CustomTabItem_DataSourceNoSource;
	public static String CustomTabItem_DataSourceOffline;
	public static String CustomTabItem_SourceOffline;
	public static String CustomTabItem_DataSourceWithFilter;
	public static String CustomTabItem_DataSourceAvailable;
	public static String CustomTabItem_DataSourceDashletCompares;
	public static String CustomTabItem_DataSourceDashletCompares2Sources;
	public static String CustomTabItem_17;
	public static String CustomTabItem_INHERITED_UNRESOLVED_AUTOTIMEFRAME;
	public static String DesignCustomTabItem_WarningMessageUnableToOpenURL;

	/** Messages specific to the {@link CustomTabFolder} */
	public static String CustomTabFolder_TooltipMenu;
	public static String CustomTabFolder_TooltipShowList;
	public static String CustomTabFolder_TooltipMinimize;
	public static String CustomTabFolder_TooltipMaximize;
	public static String CustomTabFolder_TooltipClose;
	public static String CustomTabFolder_TooltipAutoHide;

	/**
	 * Instantiates <code>Messages</code>.
	 */
	private Messages() {
	}

	static {
		// Runs at class load, so every field is filled before any code reads it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}

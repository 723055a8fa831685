/*
 * Holds the dashboard's translatable UI strings as public static fields. When the class first
 * loads, its static initializer passes BUNDLE_NAME and this class to NLS, which reads the matching
 * properties bundle for the current locale and assigns each field the value stored under the key
 * of the same name. Callers just read the fields, and nothing is filled until the class is first
 * touched.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties bundle; NLS turns it into a resource path in this package and
	 * tries locale-specific variants before the plain file.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.messages"; //$NON-NLS-1$

	/**
	 * Each field's name is the bundle key it is filled from, matched literally, so renaming any
	 * field needs the same change to its key in the bundle, spelling included.
	 */
	public static String AbstractPortletViewer_COSTUMIZE_TITLE_HEAT_FIELD;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_ANALYSIS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_API_DISTRIBUTION;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_AXIS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_BACKGROUND;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_BROWSER_STATISTICS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_CHART_GROUPING_IN_VIEWER;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_CHART_TYPE;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_COLORS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_COLUMNS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_CONTENT;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_LEGEND;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_MAP_RENDERING;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_MEASURE_COLUMNS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_MEASURES;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_OPTIONS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_SERIES;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_SERIES_LEFT_AXIS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_SERIES_RIGHT_AXIS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_SIZE;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_SPLIT_CHART;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_TEMPORAL_RESOLUTION;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_TEST_COLUMNS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_TEXT_FILTERS;

	public static String AbstractPortletViewer_CUSTOMIZE_TITLE_TEXT_STYLE;

	public static String AbstractPortletViewer_CUTOMIZE_TITLE_CHART;

	public static String DashboardConfig_automaticTimeframeSummary;

	public static String DashboardConfig_newDashboardDefaultName;

	public static String DataSource_NO_SYSTEM_PROFILE_WITH_SOURCE_REFERENCE;

	public static String ToggleHeaderAction_TOGGLE_HEADER_MENU_ENTRY;;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances are needed, since every member is static and filled by the initializer.
	 */
	private Messages() {
	}

}

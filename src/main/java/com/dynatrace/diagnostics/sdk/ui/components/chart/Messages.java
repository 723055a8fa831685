/*
 * Supplies localized label texts for the series properties component; the static initializer has
 * Eclipse NLS fill each public static String field from the message bundle, matching field names
 * to keys.
 */
package com.dynatrace.diagnostics.sdk.ui.components.chart;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.chart.messages"; //$NON-NLS-1$

	/* SeriesPropertiesComponent */
	public static String SeriesPropertiesComponent_BUTTON_OVERRIDE_DEFAULT_SETTINGS;
	public static String SeriesPropertiesComponent_GROUP_SERIES_PROPERTIES;
	public static String SeriesPropertiesComponent_LABEL_AGGREGATION;
	public static String SeriesPropertiesComponent_LABEL_SCALE;
	public static String SeriesPropertiesComponent_LABEL_UNIT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is only used through its static fields.
	 */
	private Messages() {
	}
}

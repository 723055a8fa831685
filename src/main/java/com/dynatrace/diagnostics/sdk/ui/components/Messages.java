/*
 * Holds the localized UI strings for the components in this package. The static initializer asks
 * Eclipse NLS to load the bundle named by BUNDLE_NAME and assign each entry to the public static
 * String field whose name matches its key. So a field name must match its key exactly, and the
 * fields hold their values as soon as the class is loaded. Callers read the fields directly, and
 * the private constructor means no instances are created.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.osgi.util.NLS;

/**
 * Messages for each component should be added in this file
 * after their external string.
 */
public class Messages extends NLS {
	
	/**
	 * Base name of the properties bundle. NLS looks it up on the classpath, so it must match that
	 * file's package path and name.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.messages";
	
	public static String AnalyzerParameterComponent_GROUP_ANALYSIS;
	public static String AnalyzerParameterComponent_GROUP_BY;
	public static String AnalyzerParameterGroupingComponent_AVAILABLE_COLUMNS;
	public static String AnalyzerParameterGroupingComponent_SELECTED_COLUMNS;
	public static String AnalyzerParameterGroupingComponent_GROUPING;
	public static String AnalyzerParameterGroupingComponent_REMOVE_COLUMN;
	
	public static String ColorChooser_LABEL_DEFAULT;	
	
	public static String ColorChooserEx_BUTTON_USE_FIXED_COLOR;
	public static String ColorChooserEx_BUTTON_USE_MEASURE_COLOR;
	
	public static String ContextHelpAreaComponent_CONTEXT_HELP_TITLE;

	public static String CustomTimeframeComposite_STRING_DATE_TIME_FROM;
	public static String CustomTimeframeComposite_STRING_DATE_TIME_TO;
	
	public static String EmailListComponent_LABEL_EMAIL;
	public static String EmailListComponent_LABEL_EMAIL_RECIPIENTS;
	public static String EmailListComponent_TABLE_HEADER_NAME;
	public static String EmailListComponent_TABLE_HEADER_RECIPIENTS;
	
	public static String LabelComponent_BUTTON_DELETE;
	public static String LabelComponent_BUTTON_NEW;
	public static String LabelComponent_HINT_EDIT_ASSIGNED_LABELS;
	public static String LabelComponent_LABEL_ADD_DIALOG_MESSAGE;
	public static String LabelComponent_LABEL_ADD_DIALOG_TITLE;
	public static String LabelComponent_LABEL_ALREADY_EXISTS_MESSAGE;
	public static String LabelComponent_LABELS_HINT_TEXT;
	
	public static String PopupCalendar_BUTTON_CANCEL;
	public static String PopupCalendar_BUTTON_OK;
	
	public static String TimeframeComponent_COMPOSITE_LAST_TIME;
	public static String TimeframeComponent_COMPOSITE_OFFSET;
	public static String TimeframeComponent_COMPOSITE_PREVIOUS_TIME;
	public static String TimeframeComponent_TIMEFRAME_HINT_TEXT_LAST_X_RELATIVE_TO_DASHBOARD;

	/**
	 * Order does not matter here, because NLS binds by field name, not by position.
	 */
	public static String CustomTimeframeComposite_INVALID_TIMEFRAME;
	
	 static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	 
	private Messages() {}
}

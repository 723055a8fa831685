/*
 * Holds the localized texts for the progress and analysis banners. The static initializer has NLS
 * fill each public static String field from the messages bundle, matching keys to field names, and
 * the class cannot be instantiated.
 */
package com.dynatrace.diagnostics.sdk.ui.components.highlight;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle in this package; NLS resolves the locale-specific
	 * variants from it.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.highlight.messages"; //$NON-NLS-1$
	
	/**
	 * Field names must match the keys in the bundle exactly; renaming a field without renaming its
	 * key leaves the field without its text.
	 */
	public static String ProgressComponent_AnalysisPreview;
	public static String ProgressComponent_AnalysisPreviewInfoBar;
	public static String ProgressComponent_AnalysisPreviewInfoBar_Tooltip;
	public static String ProgressComponent_AnalysisPreviewInfoBarTransactionsValues;
	public static String ProgressComponent_AnalysisPreviewInfoBarTransactionsLabel;
	
	
	public static String ProgressComponent_LABEL_ANALYSIS_VISIBLE_TIMEFRAME;

	public static String ProgressComponent_DIALOG_MESSAGE_DISABLE_REFRESH_START_ANALYSIS;
	public static String ProgressComponent_DIALOG_TITLE_DISABLE_REFRESH_START_ANALYSIS;
	public static String ProgressComponent_DIALOG_WARNING_OPEN_WEBBROWSER_PROBLEM;
	
	public static String ProgressComponent_INCOMPLETE_CACHE_RESULT;
	public static String ProgressComponent_TOOLTIP_INCOMPLETE_CACHE_RESULT;
	public static String ProgressComponent_MESSAGE_LINK_INCOMPLETE_CACHE_RESULT;
	public static String ProgressComponent_MESSAGE_LINK_INCOMPLETE_CACHE_RESULT_LESS_THAN_1_PERCENT;
	
	public static String ProgressComponent_FORMAT_TIMEFRAME_TIME;
	public static String ProgressComponent_FORMAT_TIMEFRAME_TIME_TO_TIME;
	
	public static String ProgressComponent_LABEL_ANALYZER_RESULT_LIMIT_REACHED;
	public static String ProgressComponent_LABEL_ANALYZER_RESULT_LIMIT_REACHED_WITH_RECORDS_NAME;


	public static String ProgressComponent_ProgressComponent_LABEL_ANALYSIS_VISIBLE_TIMEFRAME_EXTENDED;
	public static String ProgressComponent_STRING_ANALYZING;
	public static String ProgressComponent_STRING_ANALYSIS_CANCELING;
	public static String ProgressComponent_LABEL_ANALYSIS_CANCELED;
	public static String ProgressComponent_LABEL_HIDE_INFO;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class serves only as a holder of static fields.
	 */
	private Messages() {}
}

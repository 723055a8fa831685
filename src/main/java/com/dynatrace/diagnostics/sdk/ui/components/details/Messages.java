/*
 * Holds the localized strings of the summary details, the tooltip buttons and hints and the
 * details window title as public static fields. The Eclipse NLS mechanism fills them once, when
 * the class is first loaded, by matching each field name to a key of the properties bundle.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the summary details and tooltips.
 */
public class Messages extends NLS {

	/**
	 * Base name of the properties bundle; NLS finds it on the class path and also looks up
	 * locale-specific variants of it.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.details.messages"; //$NON-NLS-1$

	public static String ExtendedTableControl_LABEL_DETAILS_PAGE_OVERVIEW;

	public static String ExtendedTableControl_TOOLTIP_DETAILS_GOTO_PAGE;

	public static String ExtendedTextControl_LABEL_DETAILS_PAGE_OVERVIEW;

	public static String ExtendedTextControl_TOOLTIP_DETAILS_GOTO_PAGE;

	public static String SummaryDetailsProvider_STRING_NO_DETAILS_AVAILABLE;

	public static String SummaryDetailsProvider_STRING_SOURCE_INFORMATION;

	public static String SummaryDetailsProvider_STRING_SOURCE_INFORMATION_MAINFRAIME;

	public static String SummaryDetailsProvider_TABLE_ROW_HEADER_FILE_NAME;

	public static String SummaryDetailsProvider_TABLE_ROW_HEADER_LINE;

	public static String SummaryTooltip_BUTTON_CLOSE;

	public static String SummaryTooltip_BUTTON_COPY_ALL;

	public static String SummaryTooltip_BUTTON_COPY_SELECTED;

	public static String SummaryTooltip_TEXT_PRESS_ESC_TO_HIDE;

	public static String SummaryTooltip_TEXT_PRESS_F2_FOR_FOCUS;

	public static String SummaryTooltip_WINDOW_TITLE_TOOLTIP;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances; the strings are only read as static fields.
	 */
	private Messages() {
	}
}

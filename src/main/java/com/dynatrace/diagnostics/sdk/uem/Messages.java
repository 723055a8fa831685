/*
 * Resolves the localized display texts used by the Apdex, header-tag, end-user-analyzer,
 * visit-zone and zone code. Each public static String field is filled from the properties bundle
 * named by BUNDLE_NAME when the class is first touched. The enums in this package read these
 * fields in their constructors. Because reading a static field triggers class initialization, the
 * bundle is already loaded when an enum constant copies its label.
 */
package com.dynatrace.diagnostics.sdk.uem;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class Messages extends NLS {
	/**
	 * Base name of the properties resource; NLS resolves locale-specific variants of it on the
	 * classpath.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.uem.messages"; //$NON-NLS-1$

	/**
	 * The field name is the lookup key: NLS matches each public static String field to the bundle
	 * key with the same name. Renaming a field therefore requires renaming its key in every locale
	 * file. The fields stay non-final because NLS assigns them reflectively. The class-name prefix
	 * only groups keys by the code that reads them.
	 */
	public static String ApdexCalculator_APDEX_INDEX_EXCELLENT;
	public static String ApdexCalculator_APDEX_INDEX_FAIR;
	public static String ApdexCalculator_APDEX_INDEX_GOOD;
	public static String ApdexCalculator_APDEX_INDEX_POOR;
	public static String ApdexCalculator_APDEX_INDEX_UNACCEPTABLE;
	/**
	 * The DtHeaderTag keys come in pairs, an ENUM_LABEL and a DESCRIPTION per tag, plus one shared
	 * pattern for building a name with its key.
	 */
	public static String DtHeaderTag_LOCALIZED_ENUM_NAME_WITH_KEY;
	public static String DtHeaderTag_ID_ENUM_LABEL;
	public static String DtHeaderTag_AGENT_NAME_ENUM_LABEL;
	public static String DtHeaderTag_GEOGRAPHIC_REGION_ENUM_LABEL;
	public static String DtHeaderTag_PAGE_CONTEXT_ENUM_LABEL;
	public static String DtHeaderTag_SCRIPT_NAME_ENUM_LABEL;
	public static String DtHeaderTag_SOURCE_ID_ENUM_LABEL;
	public static String DtHeaderTag_TEST_NAME_ENUM_LABEL;
	public static String DtHeaderTag_TIMER_NAME_ENUM_LABEL;
	public static String DtHeaderTag_VIRTUAL_USER_ENUM_LABEL;
	public static String DtHeaderTag_ACCOUNT_ID_ENUM_LABEL;
	public static String DtHeaderTag_MONITOR_ID_ENUM_LABEL;
	public static String DtHeaderTag_STEP_ID_ENUM_LABEL;
	public static String DtHeaderTag_ID_DESCRIPTION;
	public static String DtHeaderTag_PAGE_CONTEXT_DESCRIPTION;
	public static String DtHeaderTag_SCRIPT_NAME_DESCRIPTION;
	public static String DtHeaderTag_SOURCE_ID_DESCRIPTION;
	public static String DtHeaderTag_TEST_NAME_DESCRIPTION;
	public static String DtHeaderTag_TIMER_NAME_DESCRIPTION;
	public static String DtHeaderTag_VIRTUAL_USER_DESCRIPTION;
	public static String DtHeaderTag_AGENT_NAME_DESCRIPTION;
	public static String DtHeaderTag_GEOGRAPHIC_REGION_DESCRIPTION;
	public static String DtHeaderTag_ACCOUNT_ID_DESCRIPTION;
	public static String DtHeaderTag_MONITOR_ID_DESCRIPTION;
	public static String DtHeaderTag_STEP_ID_DESCRIPTION;
	public static String EndUserAnalyzerUserOptions_SUBMENU_LANDING_PAGE_ACTIONS;
	public static String EndUserAnalyzerUserOptions_SUBMENU_OPTION_ALL_ACTIONS;
	public static String EndUserAnalyzerUserOptions_SUBMENU_OPTION_ONLY_LANDING_PAGE_ACTIONS;
	public static String VisitZoneReason_NO_REASON;
	public static String VisitZoneReason_FRUSTRATED_DUE_TO_CRASH_IN_LAST_ACTION;
	public static String VisitZoneReason_FRUSTRATED_DUE_TO_ERROR_IN_LAST_ACTION;
	public static String VisitZoneReason_FRUSTRATED_HALF_OF_ACTIONS_WERE_FRUSTRATED;
	public static String VisitZoneReason_FRUSTRATED_LAST_ACTION_WAS_FRUSTRATED;
	public static String VisitZoneReason_TOLERATING_LESS_THAN_HALF_SATISFIED;
	public static String VisitZoneReason_TOLERATING_THERE_ARE_FAILED_ACTIONS;
	public static String VisitZoneReason_SATISFIED_SATISFIED;
	public static String VisitZoneReason_UNKNOWN_UNKNOWN;
	public static String Zone_APDEX_ZONE_FRUSTRATED;
	public static String Zone_APDEX_ZONE_SATISFIED;
	public static String Zone_APDEX_ZONE_TOLERATING;
	public static String Zone_APDEX_ZONE_UNKNOWN;
	public static String BrowserWindowSize_WINDOW_SIZE_DESCRIPTION;
	
	/**
	 * Unlike the other fields, this one has no class prefix, so its bundle key is exactly this
	 * name. The static block below must stay, since it is what populates every field declared
	 * here.
	 */
	public static String BandwidthNotMeasureable;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; callers only read the static fields.
	 */
	private Messages() {
	}
}

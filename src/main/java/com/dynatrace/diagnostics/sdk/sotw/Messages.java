/*
 * Supplies localized strings for this package through Eclipse NLS. When the class is initialized,
 * NLS.initializeMessages fills each public static String field from the bundle entry whose key
 * equals the field's name. ActionGroupsDefault, ActionGroupSection and SotwCategoryConfig read
 * these fields as names and descriptions. Because the fields are only assigned in the static
 * block, any read happens after loading has finished.
 */
package com.dynatrace.diagnostics.sdk.sotw;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle. NLS resolves it to messages.properties and its locale-specific
	 * variants in this package, preferring the variant that matches the current locale.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.sotw.messages"; //$NON-NLS-1$

	/**
	 * Each field name is its bundle key. Renaming a field without renaming the key in every
	 * properties file means the field no longer receives its translated text.
	 */
	public static String ActionGroupConfig_TYPE_MOBILE_ADK_ACTIONS;
	public static String ActionGroupConfig_TYPE_MOBILE_APPSTART;
	public static String ActionGroupConfig_TYPE_MOBILE_ACTIONS;
	public static String ActionGroupConfig_TYPE_JAVASCRIPT_ADK_ACTIONS;
	public static String ActionGroupConfig_TYPE_PAGE_ACTIONS;
	public static String ActionGroupConfig_TYPE_AJAX_ACTIONS;

	public static String ActionGroupConfig_NAME_MOBILE_ADK_ACTIONS;
	public static String ActionGroupConfig_NAME_MOBILE_APPSTARTS;
	public static String ActionGroupConfig_NAME_MOBILE_ACTIONS;
	public static String ActionGroupConfig_NAME_JAVASCRIPT_ADK_ACTIONS;
	public static String ActionGroupConfig_NAME_PAGE_ACTIONS;
	public static String ActionGroupConfig_NAME_AJAX_ACTIONS;

	public static String ActionGroupConfig_DESCRIPTION_PAGE_ACTIONS;
	public static String ActionGroupConfig_DESCRIPTION_AJAX_ACTIONS;
	public static String ActionGroupConfig_DESCRIPTION_JAVASCRIPT_ADK_ACTIONS;
	public static String ActionGroupConfig_DESCRIPTION_MOBILE_APPSTART;
	public static String ActionGroupConfig_DESCRIPTION_MOBILE_ACTIONS;
	public static String ActionGroupConfig_DESCRIPTION_MOBILE_ADK_ACTIONS;

	public static String ActionGroupsSection_NAME_ACTION_NAME;
	public static String ActionGroupsSection_NAME_SOURCE_PAGE;
	public static String ActionGroupsSection_NAME_TARGET_PAGE;
	public static String ActionGroupsSection_NAME_CHANNEL;
	public static String ActionGroupsSection_NAME_XML_REQUEST;

	public static String SotwCategoryConfig_CUSTOM_SPEED_OF_THE_WEB_CATEGORY;
	public static String SotwCategoryConfig_UNKNOWN_SPEED_OF_THE_WEB_CATEGORY;

	public static String SotwDownloader_EXCEPTION_MESSAGE_ACCESS_TO_WEB_SERVER_DENIED;
	public static String SotwDownloader_EXCEPTION_MESSAGE_NO_LOGIN_DATA_SPECIFIED;

	public static String SotwKpiCategory_BEST_PRACTICES_CATEGORY_NAME;

	public static String SotwKpiCategory_KPI_RENDERING_TIME;
	public static String SotwKpiCategory_KPI_JAVASCRIPT_TIME;
	public static String SotwKpiCategory_KPI_NETWORK_TIME;
	public static String SotwKpiCategory_KPI_TOTAL_LOAD_TIME;
	public static String SotwKpiCategory_KPI_DYNAMIC_REQUEST_TIME;

	public static String SotwKpiCategory_KPI_CLIENT_TIME;
	public static String SotwKpiCategory_KPI_SERVER_TIME;
	public static String SotwKpiCategory_KPI_TRANSFER_TIME;
	public static String SotwKpiCategory_KPI_ONLOAD_TIME;
	public static String SotwKpiCategory_KPI_FIRST_IMPRESSION;
	public static String SotwKpiCategory_KPI_AVERAGE_WAIT_TIME;

	public static String SotwKpiCategory_KPI_CACHING_RATIO;

	public static String SotwKpiCategory_KPI_TOTAL_BYTES;
	public static String SotwKpiCategory_KPI_NON_CACHABLE_BYTES;

	public static String SotwKpiCategory_KPI_REQUEST_COUNT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instantiation, because the class holds only static fields.
	 */
	private Messages() {
	}
}

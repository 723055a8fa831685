/*
 * Gives this package its user-visible texts as static String fields that the Eclipse NLS class
 * fills from a properties bundle. When the class is first used, its static initializer hands the
 * bundle name and this class to NLS. NLS reads the bundle and sets each field to the text stored
 * under the key equal to that field's name. Callers read a field such as
 * Permission_ACCESS_WEB_UI_DESC directly. The class is never instantiated, and nothing here
 * changes the fields after loading.
 */
package com.dynatrace.diagnostics.sdk.security;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of this package, read from messages.properties beside it.
 */
public class Messages extends NLS {
	/**
	 * Base name in dotted form: NLS resolves it to messages.properties in this package and also
	 * looks for locale-specific variants of that file, so moving or renaming the file means
	 * changing this value as well.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.security.messages"; //$NON-NLS-1$

	/**
	 * Every field must stay public, static and not final, because NLS assigns it by reflection.
	 * Its name is the key looked up in the properties file and must match exactly, including case,
	 * so renaming a field without renaming its key leaves it without its text.
	 */
	public static String DashboardPermissionDeniedException_EXCEPTION_MESSAGE_PERMISSION_DENIED_DASHBOARDNAME_PERMISSION_USER;
	public static String DashboardPermissionDeniedException_EXCEPTION_MESSAGE_PERMISSION_DENIED_DASHBOARDNAME_PERMISSION_USER_USERGROUP;
	public static String DashboardPermissionMapping_PERMISSION_READ;
	public static String DashboardPermissionMapping_PERMISSION_READ_AND_WRITE;
	public static String InteractiveLicenseException_ERROR_MESSAGE_ADVANCED_PROFILING_AGENT_RESTRICTED_BY_LICENSE;
	public static String InteractiveLicenseException_ERROR_MESSAGE_ADVANCED_PROFILING_SYSTEM_PROFILE_RESTRICTED_BY_LICENSE;
	public static String InteractiveLicenseException_ERROR_MESSAGE_CANNOT_PERFORM_ACTION;
	/**
	 * Keys are looked up one by one, so a text exists only where both a field here and a line with
	 * the same key in the properties file are present.
	 */
	public static String PermissionDeniedException_MESSAGE_PERMISSION_DENIED;
	public static String PermissionDeniedException_MESSAGE_PERMISSION_DENIED_WITH_USER_GROUP;
	public static String Permission_ACCESS_WEB_UI_DESC;
	public static String Permission_ACTIVATEAPPLICATIONPROFILE_DESC;
	public static String Permission_ALL_PERMISSIONS;
	public static String Permission_ANALYZEAGGREGATEDPUREPATH_DESC;
	public static String Permission_ANALYZEAPI_DESC;
	public static String Permission_ANALYZEDATABASESTATEMENTS_DESC;
	public static String Permission_ANALYZEDATABASE_DESC;
	public static String Permission_ANALYZEEJB_DESC;
	public static String Permission_ANALYZEEXCEPTION_DESC;
	public static String Permission_ANALYZEGUICONTROL_DESC;
	public static String Permission_ANALYZEHEAP_DESC;
	public static String Permission_ANALYZEINCIDENT_DESC;
	public static String Permission_ANALYZEJMS_DESC;
	public static String Permission_ANALYZEJNDI_DESC;
	public static String Permission_ANALYZELOGGING_DESC;
	public static String Permission_ANALYZEMEMEMORYDUMP_DESC;
	public static String Permission_ANALYZEMETHOD_DESC;
	public static String Permission_ANALYZEPUREPATH_DESC;
	public static String Permission_ANALYZEREMOTING_DESC;
	public static String Permission_ANALYZESAMPLE_DESC;
	public static String Permission_ANALYZESUSPENSION_DESC;
	public static String Permission_ANALYZESYSTEM_DESC;
	public static String Permission_ANALYZETHREADDUMP_DESC;
	public static String Permission_ANALYZETRANSACTION_DESC;
	public static String Permission_ANALYZEWEBPAGE_DESC;
	public static String Permission_ANALYZEWEBREQUEST_DESC;
	public static String Permission_ANALYZEWEBSERVICE_DESC;
	public static String Permission_ANALYZE_AGENT_BREAKDOWN_DESC;
	public static String Permission_ANALYZE_CUSTOM_DESC_PATTERN;
	public static String Permission_BULKCHANGE_DESC;
	public static String Permission_CHANGEUSERPASSWORD_DESC;
	public static String Permission_CLEARAPPLICATIONSESSION_DESC;
	public static String Permission_CLEAR_COLLECTOR_CACHES_DESCRIPTION;
	public static String Permission_COLLECTANDDEPLOYIMAPDATA_DESC;
	public static String Permission_CREATEAPPLICATIONCONFIG_DESC;
	public static String Permission_CREATEMEMORYDUMP_DESC;
	public static String Permission_CREATESAMPLE_DESC;
	public static String Permission_CREATETHREADDUMP_DESC;
	public static String Permission_CREATE_DASHBOARD_DESC;
	public static String Permission_CUSTOM_PERMISSION;
	public static String Permission_DECOMPILE_SOURCE_CODE;
	public static String Permission_DELETEAPPLICATIONSESSION_DESC;
	public static String Permission_DELETESTOREDSESSION_DESC;
	public static String Permission_DELETE_RESOURCE_DUMP_DESC;
	public static String Permission_DEPLOY_LICENSE;
	public static String Permission_EDITSTOREDSESSION_DESC;
	public static String Permission_EXPORTAPPLICATIONSESSION_DESC;
	public static String Permission_EXPORTAPPLICATIONSYSTEMPROFILE_DESC;
	public static String Permission_EXPORTDATATO_DESC;
	public static String Permission_EXPORTSTOREDSESSIONSYSTEMPROFILE_DESC;
	public static String Permission_EXPORTSTOREDSESSION_DESC;
	public static String Permission_EXPORT_RESOURCE_DUMP_DESC;
	public static String Permission_FIND_NODES_DESC;
	public static String Permission_GENERATEREPORTS_DESC;
	public static String Permission_HOTSPOTS_DESC;
	public static String Permission_HOTUPDATEAGENT_DESC;
	public static String Permission_IMPORTSTOREDSESSION_DESC;
	public static String Permission_MANAGEINCIDENT_DESC;
	public static String Permission_MANAGEPLUGINBUNDLES_DESC;
	public static String Permission_MANAGEPLUGINCONFIGS_DESC;
	public static String Permission_MANAGE_BUSINESS_TRANSACTION_EXPORT;
	public static String Permission_MANAGE_CERTIFICATES_DESC;
	public static String Permission_MANAGE_FIXPACKS_PERMISSION_NAME;
	public static String Permission_METHOD_HOTSPOTS_DESC;
	public static String Permission_PERMISSION_TESTBUNDLE_DESC;
	public static String Permission_PERMISSION_VIEW_SYSTEM_INFO_DESC;
	public static String Permission_PLUGIN_DESC_PATTERN;
	public static String Permission_READCHARTDATA_DESC;
	public static String Permission_READCONFIDENTIALSTRINGS_DESC;
	public static String Permission_READSCHEDULES_DESC;
	public static String Permission_READSTOREDSESSION_DESC;
	public static String Permission_REANALYZESESSION_DESC;
	public static String Permission_RENAMESESSION_DESC;
	public static String Permission_RESTART_AGENTS;
	public static String Permission_SEARCHPUREPATH_DESC;
	public static String Permission_SERVER_MANAGEMENT_AND_SYSTEM_PROFILE_PERMISSION;
	public static String Permission_SERVER_MANAGEMENT_PERMISSION;
	public static String Permission_SESSIONRECORDING_DESC;
	public static String Permission_SHOWDATABASEMONITORING_DESC;
	public static String Permission_SHOWINFRASTRUCTURE_DESC;
	public static String Permission_SHUTDOWN_OR_RESTART;
	public static String Permission_SHUTDOWN_OR_RESTART_COLLECTOR;
	public static String Permission_STOREAPPLICATIONSESSION_DESC;
	public static String Permission_SYSTEM_PROFILE_PERMISSION;
	public static String Permission_WEB_SERVICE_INTERFACE_ACCESS;
	public static String Permission_WRITEANALYSISSTREAMCONFIG_DESC;
	public static String Permission_WRITEAPPLICATIONCONFIG_DESC;
	public static String Permission_WRITECOLLECTORCONFIG_DESC;
	public static String Permission_WRITEDATABASEMONITORING_DESC;
	public static String Permission_WRITEINCIDENTCONFIG_DESC;
	public static String Permission_WRITEINFRASTRUCTURECONFIG_DESC;
	public static String Permission_WRITEMONITORCONFIG_DESC;
	public static String Permission_WRITEREPOSITORYCONFIG_DESC;
	public static String Permission_WRITESELFMONITORINGCONFIG_DESC;
	public static String Permission_WRITESENSORPACKS_DESC;
	public static String Permission_WRITESERVERCONFIG_DESC;
	public static String Permission_WRITETASKSMONITORS_DESC;
	public static String Permission_WRITETRANSACTIONCONFIG_DESC;
	/**
	 * New texts are added as a field here plus a key of the same name in the properties file. The
	 * fields are kept in ASCII order of their names, which is why PermissionDeniedException_ comes
	 * before Permission_: the character 'D' sorts before '_'.
	 */
	public static String Permission_WRITEUSERCONFIG_DESC;

	static {
		// Runs once, on first use of the class, before any field can be read from outside, so
		// callers see the loaded texts. Passing this class tells NLS whose fields to fill.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so no instance is made; every text is reached through the static fields.
	 */
	private Messages() {
	}
}

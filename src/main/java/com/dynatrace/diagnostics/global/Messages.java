/*
 * Supplies localised user-interface texts as public static String fields. When the class is first
 * loaded, its static block has Eclipse NLS read the bundle named by BUNDLE_NAME. NLS assigns each
 * entry to the field whose name equals the entry's key, so callers read a field such as
 * Messages.AggregatorType_SUM directly. Field names and property keys must therefore be renamed
 * together.
 */
package com.dynatrace.diagnostics.global;

import org.eclipse.osgi.util.NLS;

/**
 * Message texts of this package, read from messages.properties.
 */
public class Messages extends NLS {

	/**
	 * Resolved as a resource bundle base name: messages.properties in this package plus any locale
	 * variants. The NON-NLS marker stops the Eclipse tooling from flagging the literal as
	 * untranslated.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.global.messages"; //$NON-NLS-1$

	public static String AgentGroupConfig_MATCH_CONTAINS;
	public static String AgentGroupConfig_MATCH_ENDS;
	public static String AgentGroupConfig_MATCH_EQUALS;
	public static String AgentGroupConfig_MATCH_REGEX;
	public static String AgentGroupConfig_MATCH_STARTS;
	public static String AgentInstanceConfig_PLEASE_SPECIFY_AGENT_NAME_DIALOG_PROMPT;
	public static String AgentNameUtil_AGENTNAME_WEBSPHERE_MESSAGE_BROKER;
	public static String AgentNameUtil_AGENTNAME_WEB_SERVER;
	public static String AgentNameUtil_AGENTNAME_ZOS;
	public static String AggregatorType_AVERAGE;
	public static String AggregatorType_COUNT;
	public static String AggregatorType_FIRST;
	public static String AggregatorType_LAST;
	public static String AggregatorType_MAXIMUM;
	public static String AggregatorType_MINIMUM;
	public static String AggregatorType_SUM;
	public static String ApplicationUEMConfiguration_DEFAULT_ACTION_GROUPS_INFO;
	public static String ClientServerConstants_SEVERITY_INFORMATIONAL;
	public static String ClientServerConstants_SEVERITY_SEVERE;
	public static String ClientServerConstants_SEVERITY_WARNING;
	public static String ConnectionStatusResponse_CONNECTION_ERROR;
	public static String ConnectionStatusResponse_CONNECTION_UNTESTED;
	public static String ConnectionStatusResponse_HTTP_RESPONSE;
	public static String ConnectionStatusResponse_LOGIN_ERROR;
	public static String ConnectionStatusResponse_LOGIN_ERROR_NO_USER_NAME_PROVIDED;
	public static String ConnectionStatusResponse_SUCCESSFULLY_CONNECTED_STATUS;
	public static String ConnectionStatusResponse_VERSION_CHECK_ERROR;
	public static String PluginPropertyTypeConfig_EDIT;
	public static String PluginPropertyTypeConfig_HIDDEN;
	public static String PluginPropertyTypeConfig_READ;
	public static String ServiceContext_Browser;
	public static String ServiceContext_EndUser;
	public static String ServiceContext_ServerSidePerformance;
	public static String ServiceContext_Visit;

	static {
		// Runs once at class initialisation, before any field is read. It must be passed this
		// class so NLS finds the fields to fill.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so no instance is ever made; everything here is static.
	 */
	private Messages() {
	}
}

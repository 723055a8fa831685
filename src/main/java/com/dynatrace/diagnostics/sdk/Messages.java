/*
 * Holds localized strings that Eclipse NLS loads from the com.dynatrace.diagnostics.sdk.messages
 * bundle when the class is first initialized. NLS assigns each public static String field the
 * bundle value whose key equals the field name, so a field and its key must be renamed together.
 * The fields are public and non-final because NLS sets them reflectively. Callers such as
 * LocalizedServerSetupMessages read them directly, either as finished text or as templates passed
 * to TextUtils.merge.
 */
package com.dynatrace.diagnostics.sdk;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.messages";
	static {
		// Runs before any field is read, so the fields hold bundle texts on every access.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	/**
	 * Private, so the class is never instantiated and its fields are used only statically.
	 */
	private Messages() {
	}

	public static String AgentPropertyUtils_DbAgent_ConnectionErrorMsg;
	public static String AgentPropertyUtils_DbAgent_ConnectionString;
	public static String AgentPropertyUtils_DbAgent_DbVersion;

	public static String ClientUtils_STATUS_LINE_TEXT_MULTIPLE_ROWS_VISIBLE_IN_ACTIVE_TABLE;
	public static String ClientUtils_STATUS_LINE_TEXT_MULTIPLE_SELECTED_ROWS_IN_ACTIVE_TABLE;
	public static String ClientUtils_STATUS_LINE_TEXT_SINGLE_SELECTED_ROW_IN_ACTIVE_TABLE;
	public static String ClientUtils_STATUS_LINE_TEXT_SINGLE_VISIBLE_ROW_IN_ACTIVE_TABLE;

	public static String PluginType_ACTION;
	public static String PluginType_AGENT_METRIC_GROUP;
	public static String PluginType_LIBRARY;
	public static String PluginType_MONITOR;
	public static String PluginType_MONITOR_METRIC_GROUP;
	public static String PluginType_PATCH;
	public static String PluginType_SYSTEM;
	public static String PluginType_TASK;
	public static String PluginType_WEBSTART;

	public static String LocalizedServerSetupMessages_cpuClockSpeedSetupOk;
	public static String LocalizedServerSetupMessages_cpuCoresSetupOk;
	public static String LocalizedServerSetupMessages_memorySetupOk;
	/**
	 * Uses an upper-case key unlike its neighbours; the bundle key must match this spelling
	 * exactly.
	 */
	public static String LocalizedServerSetupMessages_TOO_LOW_CPU_CLOCK_SPEED;
	public static String LocalizedServerSetupMessages_tooLessCPUCores;
	public static String LocalizedServerSetupMessages_tooLessMemoryForOperatingSystem;
	public static String LocalizedServerSetupMessages_tooLessMemoryOn32BitServerForSmall;
	public static String LocalizedServerSetupMessages_tooLessPhysicalMemory;
	public static String LocalizedServerSetupMessages_unsupportedMemorySetupWarning;

}

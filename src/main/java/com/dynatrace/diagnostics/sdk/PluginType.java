package com.dynatrace.diagnostics.sdk;

/**
 * List of available plugin-types as bit flags, with masks and helpers
 * to map extension points to types.
 */
public class PluginType
{
	/**
	 * Single-bit flags, so a role type can hold several of them combined with OR.
	 */
	public static final int ACTION = 0x01;
	public static final int MONITOR = 0x02;
	public static final int TASK = 0x04;
	public static final int WEBSTART = 0x08;
	public static final int LIBRARY = 0x10;

	/**
	 * Covers ACTION, MONITOR, TASK and WEBSTART (bits 0 to 3). LIBRARY (0x10) is outside this
	 * mask.
	 */
	public static final int MASK_ROLE = 0xf;

	/**
	 * Every plugin-role which is set with at least one of the above roles and eventually a className
	 * masked with b0...0111
	 */
	public static final int MASK_ROLE_WITH_CLASS = 0x7;

	public static final int MONITOR_METRIC_GROUP =    0x20;
	public static final int AGENT_METRIC_GROUP   =    0x40;

	/**
	 * Every plugin-role which is set with at least one of group plugin types for server and one for agent
	 * masked with b0110 0000
	 */
	public static final int MASK_METRIC_GROUP = MONITOR_METRIC_GROUP | AGENT_METRIC_GROUP;

	public static final int SYSTEM_PLUGIN = 0x80;

	public static final int PATCH = 0x100; 

	public static final int INVALID = 0x00;
	/**
	 * Leaves out LIBRARY, SYSTEM_PLUGIN and PATCH.
	 */
	public static final int MASK_ALL = (ACTION | TASK | MONITOR | WEBSTART | MASK_METRIC_GROUP);

	/**
	 * Returns the to the given extension-point matching plugin-class-type (INVALID if extension-point doesn't exist )
	 * @param extensionPoint as defined in the plugin.xml, e.g. "com.dynatrace.diagnostics.pdk.action"
	 * @return {@link PluginType}
	 */
	public static int fromExtensionPoint(String extensionPoint)
	{
		// An unknown or null extension point gives INVALID (0). No extension point maps to
		// LIBRARY, SYSTEM_PLUGIN or PATCH.
		if ("com.dynatrace.diagnostics.pdk.action".equals(extensionPoint))
			return ACTION;
		else if ("com.dynatrace.diagnostics.pdk.monitor".equals(extensionPoint))
			return MONITOR;
		else if ("com.dynatrace.diagnostics.pdk.task".equals(extensionPoint))
			return TASK;
		else if ("com.dynatrace.diagnostics.pdk.webstart".equals(extensionPoint))
			return WEBSTART;
		else if ("com.dynatrace.diagnostics.pdk.monitormetricgroup".equals(extensionPoint))
			return MONITOR_METRIC_GROUP;
		else if ("com.dynatrace.diagnostics.pdk.agentmetricgroup".equals(extensionPoint))
			return AGENT_METRIC_GROUP;
		else
			return INVALID;
	}

	public static boolean isRoleExtensionPoint(String extensionPoint)
	{
		// True for action, monitor, task and webstart; false for the metric group points.
		return (fromExtensionPoint(extensionPoint) & MASK_ROLE) != INVALID;
	}

	public static boolean isRoleExtensionPointWithClass(String extensionPoint)
	{
		return (fromExtensionPoint(extensionPoint) & MASK_ROLE_WITH_CLASS) != INVALID;
	}


	public static boolean isRoleExtensionPointWithClass(int roleType)
	{
		return (roleType & MASK_ROLE_WITH_CLASS) != INVALID;
	}	

	public static boolean isRoleExtensionPointForMetricGroup(int roleType)
	{
		return (roleType & MASK_METRIC_GROUP) != INVALID;
	}

	public static String getMessageConstantFromType(int type)
	{
		// Only single flags match a case. A combined value such as ACTION|MONITOR (0x03) gives
		// null.
		switch (type)
		{
		case ACTION:
			return Messages.PluginType_ACTION;
		case MONITOR:
			return Messages.PluginType_MONITOR;
		case TASK:
			return Messages.PluginType_TASK;
		case WEBSTART:
			return Messages.PluginType_WEBSTART;
		case LIBRARY:
			return Messages.PluginType_LIBRARY;
		case MONITOR_METRIC_GROUP:
			return Messages.PluginType_MONITOR_METRIC_GROUP;
		case AGENT_METRIC_GROUP:
			return Messages.PluginType_AGENT_METRIC_GROUP;
		case SYSTEM_PLUGIN:
			return Messages.PluginType_SYSTEM;
		case PATCH:
			return Messages.PluginType_PATCH;
		default: // INVALID
			return null;
		}
	}

}

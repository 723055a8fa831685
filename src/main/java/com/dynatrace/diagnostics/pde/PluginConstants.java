/*
 * Default values, test prefixes and validation patterns for generating a new plugin. Groups cover
 * bundle and plugin config defaults, id suffixes, metric groups, properties, monitor metrics,
 * regular expressions for bundle ids and Java class names, and support levels. The bundle id
 * pattern needs at least one dotted segment, so myplugin fails while com.mycompany.myplugin
 * passes. PluginManifest reads several of these as the default manifest attributes it fills in.
 */
package com.dynatrace.diagnostics.pde;

/**
 * Eclipse independent plugin default value constants.
 */
public final class PluginConstants {

	/**
	 * PluginManifest takes Bundle-Name from DEFAULT_PLUGINCONFIG_NAME, not from this constant,
	 * though this value equals DEFAULT_PLUGINCONFIG_ID.
	 */
	public static final String DEFAULT_BUNDLE_NAME = "com.mycompany.myplugin"; //$NON-NLS-1$
	/**
	 * Default Bundle-Version in PluginManifest; getBundleVersion parses it with OSGi
	 * Version.parseVersion, so it must stay a valid OSGi version string.
	 */
	public static final String DEFAULT_BUNDLE_VERSION = "1.0.0"; //$NON-NLS-1$
	public static final String DEFAULT_BUNDLE_VENDOR = "My Company Name"; //$NON-NLS-1$

	/**
	 * Becomes the default Bundle-SymbolicName; PluginManifest.set appends ;singleton:=true, and
	 * getSymbolicName cuts that suffix back off.
	 */
	public static final String DEFAULT_PLUGINCONFIG_ID = "com.mycompany.myplugin"; //$NON-NLS-1$
	public static final String DEFAULT_PLUGINCONFIG_NAME = "My Plugin Name"; //$NON-NLS-1$
	public static final String[] CATEGORIES = {""}; //$NON-NLS-1$

	/**
	 * Takes the first entry of CATEGORIES, so reordering that array changes this default.
	 */
	public static final String DEFAULT_PLUGINCONFIG_CATEGORY = CATEGORIES[0];
	public static final String DEFAULT_PLUGINCONFIG_DESCRIPTION = "My Plugin description ..."; //$NON-NLS-1$
	public static final String DEFAULT_LICENSE = "license.txt"; //$NON-NLS-1$
	/**
	 * Each suffix starts with a dot, so appended to com.mycompany.myplugin it gives
	 * com.mycompany.myplugin.monitor, which still matches PATTERN_BUNDLE_ID.
	 */
	public static final String MONITOR_ID_APPENDIX = ".monitor"; //$NON-NLS-1$
	public static final String TASK_ID_APPENDIX = ".task"; //$NON-NLS-1$
	public static final String ACTION_ID_APPENDIX = ".action"; //$NON-NLS-1$
	public static final String DEFAULT_MONITOR_NAME = "My Plugin Monitor";
	public static final String DEFAULT_TASK_NAME = "My Plugin Task";
	public static final String DEFAULT_ACTION_NAME = "My Plugin Action";
	public static final String DEFAULT_PLUGIN_CLASS = "com.mycompany.myplugin.MyPlugin";
	
	//test constants
	public static final String TEST_ID_PREFIX = "com.dynatrace.test."; //$NON-NLS-1$
	public static final String TEST_NAME_PREFIX = "TEST: "; //$NON-NLS-1$
	public static final String DIRECTORY_TEST = "plugins-test"; //$NON-NLS-1$

	//Metric Groups
	public static final String DEFAULT_METRICGROUP_ID = "com.mycompany.mymetricgroup"; //$NON-NLS-1$
	public static final String MONITORMETRICGROUP_ID_APPENDIX = ".metricgroup"; //$NON-NLS-1$
	public static final String DEFAULT_MONITORMETRICGROUP_NAME = "My Monitor Metric Group";
	public static final String DEFAULT_AGENTMETRICGROUP_NAME = "My Metric Group";

	public static final String DEFAULT_PROPERTY_KEY = "myProperty";
	public static final String DEFAULT_PROPERTY_TYPE = "string";
	public static final String DEFAULT_PROPERTY_VALUE = "default";
	public static final String DEFAULT_PROPERTY_LABEL = "My property";
	public static final String DEFAULT_PROPERTY_DESCRIPTION = "My property description ...";

	// List
	public static final String[] DEFAULT_LIST_PROPERTY = new String[]{"listKey", "list value"};

	public static final String DEFAULT_MONITORMETRIC_NAME = "MyMetric";
	public static final String DEFAULT_MONITORMETRIC_UNIT = "ms";

	public static final String DEFAULT_MONITORMETRIC_PROPERTY_KEY = "mymetrickey";
	public static final String DEFAULT_MONITORMETRIC_PROPERTY_VALUE = "mymetricvalue";
	public static final String DEFAULT_MONITORMETRIC_DESCRIPTION = "My metric description ...";

	/** Regular expression: bundle ID */
	public static final String PATTERN_BUNDLE_ID = "^[a-z][a-z0-9_-]*(\\.[a-zA-Z][\\w -]*)+$";//$NON-NLS-1$
	
	/** Regular expression: canonical Java class name */
	public static final String PATTERN_CLASS_NAME = "^([a-z][a-z0-9_]*(\\.[a-zA-Z]\\w*)*\\.)*[A-Z]\\w*$";

	//support levels
	public static final String SUPPORT_LEVEL_CERTIFIED = "certified";
	public static final String SUPPORT_LEVEL_SUPPORTED = "supported";
	public static final String SUPPORT_LEVEL_UNSUPPORTED = "unsupported";

}

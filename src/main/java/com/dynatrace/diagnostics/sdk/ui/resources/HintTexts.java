/*
 * Gives the task scheduler table's column hints as localized strings: when the class loads,
 * Eclipse NLS reads the named properties bundle and sets each public static String field to the
 * value whose key matches the field's name.
 */
package com.dynatrace.diagnostics.sdk.ui.resources;

import org.eclipse.osgi.util.NLS;

public class HintTexts extends NLS {

	/**
	 * Base name of the properties bundle on the classpath, given without locale suffix or
	 * extension; NLS picks the best-matching locale variant.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.resources.hinttexts"; //$NON-NLS-1$

	/**
	 * Each field's name must equal a key in the bundle, because NLS matches the two by exact name.
	 */
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_ID;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_NAME;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_DESCRIPTION;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_TYPE;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_TARGET;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_SYSTEM;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_STATUS;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_LASTRUN;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_LASTRUN_STATUS;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_NEXTRUN;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_DURATION;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_SCHEDULE;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_EXECUTION_OFFSET;
	public static String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_PLUGIN_STATE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, HintTexts.class);
	}

}

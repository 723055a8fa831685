/*
 * Holds localized UI strings for the dialogs as public static String fields. The static
 * initializer fills them once, when the class is first loaded, from the messages bundle named by
 * BUNDLE_NAME, matching each field to the bundle key with the same name.
 */
package com.dynatrace.diagnostics.sdk.ui.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Bundle base name in dotted form, resolved to the messages properties files in this package.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.dialogs.messages"; //$NON-NLS-1$
	/**
	 * Each field name must exactly match a key in the bundle for it to receive a value.
	 */
	public static String AgentBrowserDialog_AGENT_BROWSER_DIALOG_TITLE;
	public static String AgentBrowserDialog_AGENT_CONFIGURATIONS_DIALOG_GROUP;
	public static String AgentBrowserDialog_NO_AGENT_CONFIGURATION_SELECTED_ERROR_MESSAGE;
	public static String AgentBrowserDialog_SELECT_AGENT_INSTANCES_DIALOG_TITLE;
	public static String AgentBrowserDialog_SELECT_AGENT_CONFIGURATIONS_OR_INSTANCES_DIALOG;
	public static String AgentBrowserDialog_TREE_STRUCTURE_LABEL_AGENTS;
	public static String AgentBrowserDialog_USE_ALL_AGENTS_SELECTED_AGENT_GROUP_HINT_TEXT;
	public static String AgentBrowserDialog_USE_ALL_AGENTS_SELECTED_AGENT_MAPPING_HINT_TEXT;
	public static String AgentBrowserDialog_USE_ALL_AGENTS_SELECTED_SYSTEM_PROFILE_HINT_TEXT;
	public static String AgentBrowserDialog_USE_SELECTED_AGENT_HINT_TEXT;
	public static String ConfigurationDialog_APPLY_BUTTON_TEXT;
	public static String ConfigurationDialog_CHANGES_APPLIED_SUCCESSFULLY_STATUS_LINE_MESSAGE;
	public static String ConfigurationDialog_ERROR_OCCURED_WHILE_RUNNING_MESSAGE;
	public static String ConfigurationDialog_FAILED_TO_APPLY_CHANGES_ERROR_MESSAGE;
	static {
		// Runs when the class is first loaded, so the fields hold their strings before any code
		// reads them.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}

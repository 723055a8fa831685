/*
 * Holds localized UI texts as public static String fields, which NLS fills from the bundle named
 * by BUNDLE_NAME when the class is first initialized. Each field name must match a key in that
 * bundle. The fields are grouped by the filter criterion whose summary they describe.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it against the current locale.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.messages"; //$NON-NLS-1$

	/**
	 * Texts for agent and agent group selections, with variants that add correlating agents.
	 */
	public static String AgentFilterCriterion_AGENT;
	public static String AgentFilterCriterion_AGENT_GROUP;
	public static String AgentFilterCriterion_AGENT_GROUP_PLUS_CORRELATING;
	public static String AgentFilterCriterion_AGENT_GROUPS;
	public static String AgentFilterCriterion_AGENT_GROUPS_PLUS_CORRELATING;
	public static String AgentFilterCriterion_AGENT_ID;
	public static String AgentFilterCriterion_AGENT_ID_PLUS_CORRELATING;
	public static String AgentFilterCriterion_AGENT_IDS;
	public static String AgentFilterCriterion_AGENT_IDS_PLUS_CORRELATING;
	public static String AgentFilterCriterion_AGENT_PLUS_CORRELATING;
	public static String AgentFilterCriterion_AGENT_SELECTED_BY_PATTERN;
	public static String AgentFilterCriterion_AGENTS;
	public static String AgentFilterCriterion_AGENTS_PLUS_CORRELATING;
	public static String AgentFilterCriterion_ALL_AGENTS_SELECTED;
	public static String AgentFilterCriterion_DEFAULT_TEXT_AGENT_SELECTION;

	/**
	 * Summary texts for PurePath selections and violating measures, in both singular and counted
	 * forms.
	 */
	public static String PurePathFilterCriterion_SUMMARY_PUREPATHS;
	public static String PurePathFilterCriterion_SUMMARY_ONE_PUREPATH;
	public static String PurePathFilterCriterion_SUMMARY_NUMBER_OF_PURE_PATHS;
	public static String PurePathFilterCriterion_SUMMARY_ONE_PAGE_ACTION_PUREPATH;
	public static String PurePathFilterCriterion_SUMMARY_NUMBER_OF_PAGE_ACTION_PUREPATHS;
	public static String PurePathFilterCriterion_SUMMARY_ONE_VIOLATING_MEASURE;
	public static String PurePathFilterCriterion_SUMMARY_NUMBER_OF_VIOLATING_MEASURES;

	/**
	 * Summary texts for host filters in the all-hosts, host-group and single or counted host
	 * modes.
	 */
	public static String HostFilterCriterion_SUMMARY_ALL_HOSTS;
	public static String HostFilterCriterion_SUMMARY_SELECTED_HOSTS;
	public static String HostFilterCriterion_SUMMARY_ONE_HOST_GROUP;
	public static String HostFilterCriterion_SUMMARY_NUMBER_OF_HOSTGROUPS;
	public static String HostFilterCriterion_SUMMARY_ONE_HOST;
	public static String HostFilterCriterion_SUMMARY_NUMBER_OF_HOSTS;

	/**
	 * Summary texts for API filters.
	 */
	public static String APIFilterCriterion_SUMMARY_NUMBER_OF_APIS;
	public static String APIFilterCriterion_SUMMARY_ALL_APIS;
	public static String APIFilterCriterion_SUMMARY_ONE_API;


	/**
	 * The private constructor blocks instances; the texts are read only through the static fields.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}

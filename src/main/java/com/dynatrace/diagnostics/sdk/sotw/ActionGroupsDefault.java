/*
 * Supplies the built-in action group configurations: six ActionGroupConfig entries, one for each
 * listed type, plus a separate custom template with an empty description. Every entry uses the
 * 4000 threshold. The names and descriptions are read from Messages when this class is
 * initialized, so they hold whatever the NLS bundle supplied. The list is built once and wrapped
 * as unmodifiable, and DEFAULT_ACTIONGROUP_COUNT takes its size at that point.
 */
package com.dynatrace.diagnostics.sdk.sotw;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ActionGroupsDefault {

	/**
	 * The default threshold for action groups.
	 */
	public static final int DEFAULT_THRESHOLD = 4000;

	/** The default custom action group configuration. */
	public static final ActionGroupConfig DEFAULT_ACTION_GROUP_CONFIG = new ActionGroupConfig(false,
			ActionGroupConfig.Type.PAGE_ACTIONS, "Custom Action Group", "",
			DEFAULT_THRESHOLD);

	/**
	 * The default action group configurations.
	 */
	private static final List<ActionGroupConfig> actionGroups = Collections.unmodifiableList(Arrays
			.asList(new ActionGroupConfig(true, ActionGroupConfig.Type.PAGE_ACTIONS,
					Messages.ActionGroupConfig_NAME_PAGE_ACTIONS,
					Messages.ActionGroupConfig_DESCRIPTION_PAGE_ACTIONS, DEFAULT_THRESHOLD), new ActionGroupConfig(true,
							ActionGroupConfig.Type.AJAX_ACTIONS, Messages.ActionGroupConfig_NAME_AJAX_ACTIONS,
							Messages.ActionGroupConfig_DESCRIPTION_AJAX_ACTIONS, DEFAULT_THRESHOLD),
					new ActionGroupConfig(true, ActionGroupConfig.Type.JAVASCRIPT_ADK_ACTIONS,
							Messages.ActionGroupConfig_NAME_JAVASCRIPT_ADK_ACTIONS,
							Messages.ActionGroupConfig_DESCRIPTION_JAVASCRIPT_ADK_ACTIONS, DEFAULT_THRESHOLD),
					new ActionGroupConfig(true, ActionGroupConfig.Type.MOBILE_APPSTART,
							Messages.ActionGroupConfig_NAME_MOBILE_APPSTARTS,
							Messages.ActionGroupConfig_DESCRIPTION_MOBILE_APPSTART, DEFAULT_THRESHOLD),
					new ActionGroupConfig(true, ActionGroupConfig.Type.MOBILE_ACTIONS,
							Messages.ActionGroupConfig_NAME_MOBILE_ACTIONS,
							Messages.ActionGroupConfig_DESCRIPTION_MOBILE_ACTIONS, DEFAULT_THRESHOLD),
					new ActionGroupConfig(true, ActionGroupConfig.Type.MOBILE_ADK_ACTIONS,
							Messages.ActionGroupConfig_NAME_MOBILE_ADK_ACTIONS,
							Messages.ActionGroupConfig_DESCRIPTION_MOBILE_ADK_ACTIONS, DEFAULT_THRESHOLD)));

	/**
	 * Standard action groups count
	 */
	public static final int DEFAULT_ACTIONGROUP_COUNT = actionGroups.size();

	/**
	 * Every caller gets the same shared list. Calling add, remove or set on it throws
	 * UnsupportedOperationException, so callers that need changes must copy it first.
	 */
	public static List<ActionGroupConfig> getDefaultActionGroups() {
		return actionGroups;
	}

}

/*
 * Defines the string keys the client uses for its stored preferences. The full keys cover debug
 * mode, sidebar state, chart options, new-dashboard defaults, launchpad history and client window
 * geometry. The entries that begin with a dot are suffixes that have no meaning alone. The stored
 * string, not the constant name, is what identifies a setting.
 */
package com.dynatrace.diagnostics.sdk.ui.resources.global;

/** Preference key constants used by the client. */
public class Preferences {

	public static final String DEBUG_MODE = "debug";
	public static final String SHOW_SIDEMENUBAR = "showQuickMenuBar";
	public static final String SHOW_SUMMARY_TOOLTIPS = "showHTMLTooltips";
	public static final String SHOW_DASHLET_STATE = "showDashletState";

	public static final String SIDE_BAR_SHELL_WIDTH = "sidebarwidth";
	public static final String SIDE_BAR_SHELL_VISIBLE = "sidebarvis";

	// key suffixes
	public static final String WINDOW_WIDTH = ".window.width";
	/**
	 * Like the other suffixes here, these start with a dot so they can be appended directly to a
	 * prefix.
	 */
	public static final String WINDOW_HEIGHT = ".window.height";
	public static final String WINDOW_POS_X = ".window.x";
	public static final String WINDOW_POS_Y = ".window.y";

	/**
	 * A suffix as well, so it needs a prefix to form a full key.
	 */
	public static final String COLUMN_WIDTH_PERCENTAGE = ".column.width.percentage";

	public static final String USE_CHART_DOUBLEBUFFERING = "useChartDoubleBuffer";
	public static final String USE_CHART_CACHE = "useChartCache";

	/**
	 * Source and session keys come in type/id pairs.
	 */
	public static final String NEW_DASHBOARD_SOURCE_TYPE = "newDashboardSourceType";
	public static final String NEW_DASHBOARD_SOURCE_ID = "newDashboardSourceId";

	public static final String NEW_DASHBOARD_SESSION_TYPE = "newDashboardSessionType";
	public static final String NEW_DASHBOARD_SESSION_ID = "newDashboardSessionId";
	public static final String LATEST_SESSION_IMPORT_TARGET = "latestSessionImportTarget";
	public static final String LATEST_PATH = "latestPath";
	public static final String OPEN_DASHBOARDS_TREE_MODE = "openDashboardsTreeMode";

	// launchpad

	public static final String LAUNCHPAD_LAST_PAGE = "launchpad.last_page";
	/**
	 * The launchpad keys share the "launchpad." prefix as plain literals rather than through a
	 * common constant.
	 */
	public static final String LAUNCHPAD_LAST_SYSTEM_PROFILE = "launchpad.last_profile";
	public static final String LAUNCHPAD_LAST_SERVER = "launchpad.last_server";

	public static final String COMMUNITY_USER_ID = "community.user.id";

	@Deprecated
	public static final String JAVA_DECOMPILE_GUI_BINARY = "java.decompile.gui";

	/**
	 * Keys for the main client window position, size, maximized state and full-screen state.
	 */
	public static final String CLIENT_WINDOW_X = "client.window.x";
	public static final String CLIENT_WINDOW_Y = "client.window";
	public static final String CLIENT_WINDOW_WIDTH = "client.window.width";
	public static final String CLIENT_WINDOW_HEIGHT = "client.window.height";
	public static final String CLIENT_WINDOW_MAXIMIZED = "client.window.maximized";
	public static final String CLIENT_WINDOW_FULL_SCREEN = "client.window.fullscreen";

	/**
	 * The stored key differs from the constant name, so only a change to the string alters which
	 * stored value is read.
	 */
	public static final String WAS_ZERO_DASHBOARD_ACTIVE = "wasZeroConfDashboardActive";

	/**
	 * Private so the class is never instantiated and serves only as a holder of constants.
	 */
	private Preferences() {
	}
}

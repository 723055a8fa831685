package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Only constants. Every String here set from literals or from other such constants is a
 * compile-time constant, and Java copies its value into each class that reads it. After changing a
 * value, recompile those classes or they keep the old string. The array is not a compile-time
 * constant and is read at run time.
 */
public class Constants {

	/**
	 * Base name without any extension. The dashboard file built from it is "Welcome.dashboard.xml"
	 * and its default messages file is "Welcome.dashboard.xml.messages.properties".
	 */
	public static final String DASHBOARD_WELCOME_FILE_NAME = "Welcome";

	/**
	 * Within this class it is only combined after DASHBOARD_FILE_EXTENSION, never used on its own
	 * as a file suffix.
	 */
	public static final String LOCALIZATION_FILE_EXTENSION = ".messages.properties";

	/**
	 * Both derived extensions below start with this value, so changing it renames the default and
	 * the localized messages files along with the dashboard file itself.
	 */
	public static final String DASHBOARD_FILE_EXTENSION = ".dashboard.xml";
	/**
	 * Evaluates to ".dashboard.xml.messages.properties". With DASHBOARD_WELCOME_FILE_NAME in front
	 * it names the default messages file "Welcome.dashboard.xml.messages.properties".
	 */
	public static final String DASHBOARD_DEFAULT_LOCALIZATION_FILE_EXTENSION = DASHBOARD_FILE_EXTENSION
			+ LOCALIZATION_FILE_EXTENSION;
	/**
	 * Evaluates to ".dashboard.xml.messages_". A localized file name is the base name, then this
	 * prefix, then a suffix, then DASHBOARD_LOCALIZATION_FILE_EXTENSION_POSTFIX. For example,
	 * "Welcome" with the suffix "de" gives "Welcome.dashboard.xml.messages_de.properties".
	 */
	public static final String DASHBOARD_LOCALIZATION_FILE_EXTENSION_PREFIX = DASHBOARD_FILE_EXTENSION
			+ ".messages_";
	/**
	 * The default messages file ends in this same ".properties", so a test on the postfix alone
	 * matches it too. Only the prefix with its trailing underscore separates the localized files
	 * from the default one.
	 */
	public static final String DASHBOARD_LOCALIZATION_FILE_EXTENSION_POSTFIX = ".properties";

	public static final String EXTENTION_POINT_DASHLET_CONTEXT_ACTION = "com.dynatrace.diagnostics.sdk.dashletContextAction";
	public static final String EXTENTION_POINT_DASHLET_TOOLBAR_ACTION = "com.dynatrace.diagnostics.sdk.dashletToolbarAction";
	public static final String EXTENTION_POINT_DASHBOARD_TOOLBAR_ACTION = "com.dynatrace.diagnostics.sdk.dashboardToolbarAction";
	public static final String EXTENTION_POINT_DASHLET_MENU_ACTION = "com.dynatrace.diagnostics.sdk.dashletMenuAction";

	/**
	 * IDs of the portlets that get an automatically created dashboard.
	 */
	public static final String[] AUTO_DASHBOARD_PORTLET_IDS = {
			"com.dynatrace.diagnostics.portlets.ApplicationOverview",
			"com.dynatrace.diagnostics.portlets.BaselineDetails",
			"com.dynatrace.diagnostics.portlets.BTOverview",
			"com.dynatrace.diagnostics.portlets.Host",
			"com.dynatrace.diagnostics.portlets.Process" };

	public static final String COCKPIT_PORTLET_ID = "com.dynatrace.diagnostics.portlets.cockpit.Cockpit";
	public static final String WELCOME_PORTLET_ID = "com.dynatrace.diagnostics.portlets.welcome.Welcome";
	public static final String WELCOME_SERVER_PORTLET_ID = "com.dynatrace.diagnostics.portlets.welcome.server.WelcomeServer";
	public static final String SEQUENCE_DIAGRAM_PORTLET_ID = "com.dynatrace.diagnostics.sdviewer.SequenceDiagram";
	public static final String SELECTIVE_MEMORY_PORTLET_ID = "com.dynatrace.diagnostics.portlets.memory.selective.SelectiveMemory";
	public static final String TOTAL_MEMORY_PORTLET_ID = "com.dynatrace.diagnostics.portlets.memory.main.TotalMemory";
	public static final String THREAD_PORTLET_ID = "com.dynatrace.diagnostics.portlets.thread.Thread";
	public static final String SAMPLING_PORTLET_ID = "com.dynatrace.diagnostics.sampling.Sampling";
	public static final String GLOBAL_AGENT_PORTLET_ID = "com.dynatrace.diagnostics.portlets.realtime.global.GlobalAgent";
	/**
	 * This value is also the start of SUPPORT_ARCHIVE_ANALYSER_PORTLET_ID, so a startsWith test on
	 * it matches both portlets. Compare whole strings to tell them apart.
	 */
	public static final String GLOBAL_SUPPORT_PORTLET_ID = "com.dynatrace.diagnostics.sysinfo";
	public static final String GLOBAL_SCHEDULE_PORTLET_ID = "com.dynatrace.diagnostics.portlets.scheduling.GlobalSchedule";
	public static final String GLOBAL_SESSION_PORTLET_ID = "com.dynatrace.diagnostics.portlets.session.GlobalSession";
	public static final String METHOD_PORTLET_ID = "com.dynatrace.diagnostics.portlets.Method";

	public static final String API_BREAKDOWN_PORTLET_ID = "com.dynatrace.diagnostics.portlets.api.Api";
	public static final String BUSINESS_TRANSACTION_PORTLET_ID = "com.dynatrace.diagnostics.portlets.transaction.Transaction";
	public static final String PURE_PATH_PORTLET_ID = "com.dynatrace.diagnostics.portlets.purepath.PurePath";

	public static final String TEXT_DASHLET_PORTLET_ID = "com.dynatrace.diagnostics.portlets.text.Text";
	public static final String SYSTEM_OVERVIEW_PORTLET_ID = "com.dynatrace.diagnostics.portlets.system.System";

	public static final String BROWSER_DIAGNOSTICS_PORTLET_ID = "com.dynatrace.diagnostics.browser.dashlet.Browser";

	/* memory dump portlets */
	public static final String MEMORY_DUMP_ROOT_PATH_PORTLET_ID = "com.dynatrace.diagnostics.portlets.memory.rootPath.MemoryDumpRootPath";
	public static final String REFERENCES_PORTLET_ID = "com.dynatrace.diagnostics.portlets.memory.reference.MemoryDumpReference";

	/**
	 * Unlike the other portlet IDs, this one lies under this package's own name,
	 * com.dynatrace.diagnostics.sdk.dashboard.
	 */
	public static final String ERROR_PLACEHOLDER_PORTLET_ID = "com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortlet";
	public static final String ERROR_DETECTION_PORTLET_ID = "com.dynatrace.diagnostics.portlets.ErrorDetection";
	public static final String GROUPING_PORTLET_ID = "com.dynatrace.diagnostics.portlets.grouping.Grouping";
	public static final String EXCEPTIONS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.exception.Exception";
	public static final String REMOTING_PORTLET_ID = "com.dynatrace.diagnostics.portlets.remoting.Remoting";
	public static final String DATABASE_PORTLET_ID = "com.dynatrace.diagnostics.portlets.database.Database";
	/**
	 * Same value as the first entry of AUTO_DASHBOARD_PORTLET_IDS. That array is written out as
	 * literals rather than built from these constants, so changing this value does not change the
	 * array, and the two would then stop matching.
	 */
	public static final String APPLICATION_OVERVIEW_PORTLET_ID = "com.dynatrace.diagnostics.portlets.ApplicationOverview";
	public static final String ENTRY_SCREEN_PORTLET_ID = "com.dynatrace.diagnostics.portlets.EntryScreen";
	/**
	 * Also written as a literal in AUTO_DASHBOARD_PORTLET_IDS; keep both strings equal when
	 * changing either.
	 */
	public static final String BT_OVERVIEW_PORTLET_ID = "com.dynatrace.diagnostics.portlets.BTOverview";
	public static final String TRANSACTION_FLOW_PORTLET_ID = "com.dynatrace.diagnostics.adm.ADM";

	public static final String INCIDENT_PORTLET_ID = "com.dynatrace.diagnostics.portlets.incident.Incident";
	public static final String PUREPATH_COMPARISON_PORTLET_ID = "com.dynatrace.diagnostics.purepath.comparison.PurePathComparison";
	public static final String BROWSER_TIMELINE_PORTLET_ID = "com.dynatrace.diagnostics.ria.Timeline";
	/**
	 * Ends in ".PurePath" like PURE_PATH_PORTLET_ID; only the full string distinguishes the two.
	 */
	public static final String BROWSER_PUREPATH_PORTLET_ID = "com.dynatrace.diagnostics.ria.PurePath";
	public static final String BROWSER_NETWORK_PORTLET_ID = "com.dynatrace.diagnostics.ria.Network";
	public static final String BROWSER_JAVASCRIPT_ERRORS_PORTLET_ID = "com.dynatrace.diagnostics.ria.JavaScriptErrors";
	public static final String BROWSER_JAVASCRIPT_HOTSPOTS_PORTLET_ID = "com.dynatrace.diagnostics.ria.HotSpots";
	public static final String BROWSER_PERFORMANCE_REPORT_PORTLET_ID = "com.dynatrace.diagnostics.ria.PerformanceReport";

	// various Web Request Analysis Dashlets
	public static final String WEBREQUESTS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.webrequest.WebRequest";
	public static final String TAGGED_WEBREQUESTS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.TaggedWebRequest";
	public static final String WEBSERVICE_PORTLET_ID = "com.dynatrace.diagnostics.portlets.webservice.WebService";

	// Action Center
	public static final String ACTION_CENTER_DASHLET_ID = "com.dynatrace.diagnostics.portlets.welcome.Welcome";

	public static final String BT_COMPARISSON_PORTLET_ID = "com.dynatrace.diagnostics.portlets.chart.BtHistoricalCompare";
	
	public static final String AGENTBREAKDOWN_PORTLET_ID = "com.dynatrace.diagnostics.portlets.agent.AgentBreakdown";
	public static final String MESSAGING_PORTLET_ID = "com.dynatrace.diagnostics.portlets.messaging.Messaging";
	public static final String MEMORY_ALLOCATIONS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.heap.MemoryAllocations";
	public static final String COMPONENTS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.component.Component";
	public static final String GUI_CONTROLS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.guicontrol.GUIControl";
	public static final String ENTRY_POINTS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.EntryPoint";
	public static final String LOGGING_PORTLET_ID = "com.dynatrace.diagnostics.portlets.logging.Logging";
	public static final String NAMING_SERVICES_PORTLET_ID = "com.dynatrace.diagnostics.portlets.jndi.NamingServices";
	public static final String RUNTIME_SUSPENSION_PORTLET_ID = "com.dynatrace.diagnostics.portlets.suspension.Suspension";

	/* AUM */
	public static final String END_USER_PUREPATHS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.purepath.EndUserPurePath";
	public static final String END_USER_ACTIONS_PORTLET_ID = "com.dynatrace.diagnostics.eue.dashlet.Action";
	public static final String SERVER_TIMELINE_PORTLET_ID = "com.dynatrace.diagnostics.servertimeline.ServerTimeline";
	public static final String END_USER_CHARTS_PORTLET_ID = "com.dynatrace.diagnostics.eue.statistic.dashlet.EndUserStatistic";
	
	public static final String VISITS_PORTLET_ID = "com.dynatrace.diagnostics.eue.dashlet.Visit";

	/* Hotspots */
	public static final String HOTSPOTS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.Hotspots";
	public static final String METHOD_HOTSPOTS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.MethodHotspots";
	
	public static final String WORLDMAP_PORTLET_ID = "com.dynatrace.diagnostics.worldmap.WorldMap";

	public static final String BROWSER_ERRORS_PORTLET_ID = "com.dynatrace.diagnostics.eue.dashlet.Error";

	public static final String TEST_AUTOMATION_PORTLET_ID  = "com.dynatrace.diagnostics.ci.TestDashlet";
	public static final String FUNCTIONAL_HEALTH_PORTLET_ID = "com.dynatrace.diagnostics.portlets.health.FunctionalHealth";
	public static final String SELECTIVE_MEMORY_CONTENT_PORTLET_ID = "com.dynatrace.diagnostics.portlets.memory.content.selective.MemoryDumpSelectiveContent";
	
	public static final String SUPPORT_ARCHIVE_ANALYSER_PORTLET_ID = "com.dynatrace.diagnostics.sysinfo.Analyzer";
	
	/**
	 * Also written as a literal in AUTO_DASHBOARD_PORTLET_IDS; keep both strings equal when
	 * changing either.
	 */
	public static final String HOST_PORTLET_ID = "com.dynatrace.diagnostics.portlets.Host";
	/**
	 * Also written as a literal in AUTO_DASHBOARD_PORTLET_IDS; keep both strings equal when
	 * changing either.
	 */
	public static final String PROCESS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.Process";
	public static final String TEXT_AND_MEASUREMENT_PORTLET_ID = "com.dynatrace.diagnostics.portlets.text.measure.MeasureText";
	public static final String THREAD_CONTENT_PORTLET_ID = "com.dynatrace.diagnostics.portlets.thread.content.ThreadContent";
	/**
	 * Also written as a literal in AUTO_DASHBOARD_PORTLET_IDS; keep both strings equal when
	 * changing either.
	 */
	public static final String BASELINE_DETAILS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.BaselineDetails";
	public static final String INFRASTRUCTURE_OVERVIEW_PORTLET_ID = "com.dynatrace.diagnostics.portlets.Infrastructure";
	public static final String WEBSERVER_PORTLET_ID = "com.dynatrace.diagnostics.portlets.Webserver";
	public static final String BASELINE_CHART_PORTLET_ID = "com.dynatrace.diagnostics.portlets.BaselineChart";
	public static final String DATABASE_STATEMENTS_PORTLET_ID = "com.dynatrace.diagnostics.portlets.databasestatements";
	public static final String SESSION2APM_PORTLET_ID = "com.dynatrace.diagnostics.session2apm.SessionExport";
	public static final String REDIRECT_PORTLET_ID = "com.dynatrace.diagnostics.portlets.redirect.Redirect";
	
	/* Business transaction configuration */
	public static final String BT_CONFIG_PORTLET_ID = "com.dynatrace.diagnostics.portlets.btconfig.BTConfig";

	/* filter criteria */

	// Purepath filtering
	public static final String PUREPATH_FILTER_CRITERION_TYPE_ID = "purepaths";
	/**
	 * Filter criterion type IDs are short lower-case tokens without dots, so none of them equals
	 * one of the dotted portlet IDs in this class.
	 */
	public static final String APPLICATION_FILTER_CRITERION_TYPE_ID = "applications";
	// business transaction filtering
	public static final String BTM_FILTER_CRITERION_TYPE_ID = "btm";
	public static final String HOST_FILTER_CRITERION_TYPE_ID = "hosts";
	
	public static final String CHART_PORTLET_ID = "com.dynatrace.diagnostics.portlets.chart.Chart";
	public static final String LAYER_BREAKDOWN_PORTLET_ID = "com.dynatrace.diagnostics.portlets.chart.LayerBreakdown";
	public static final String DYNAMIC_MEASURE_MATRIX_PORTLET_ID = "com.dynatrace.diagnostics.portlets.chart.DynamicMeasureMatrix";
	/**
	 * Differs from INCIDENT_PORTLET_ID only in the package segment, chart versus incident. Both
	 * end in ".Incident", so matching on the last segment alone would confuse the two.
	 */
	public static final String INCIDENT_CHART_PORTLET_ID = "com.dynatrace.diagnostics.portlets.chart.Incident";
	public static final String DUAL_AXIS_CHART_PORTLET_ID = "com.dynatrace.diagnostics.portlets.chart.DualAxisChart";
	public static final String INCIDENT_OVERVIEW_ID = "com.dynatrace.diagnostics.portlets.incident.IncidentManagement";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. These selected records are used
	 * as initial data for portlets for drill-down.
	 *
	 */
	public static final String INITIAL_DATA_DRILLDOWN_SELECTED_RECORDS = "initDataDrillDownSelectedRecords";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. These selected paths are used
	 * as initial data for portlets for drill-down.
	 *
	 */
	public static final String INITIAL_DATA_DRILLDOWN_SELECTED_PATHS = "initDataDrillDownSelectedPaths";
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This web request URI filter is used
	 * as initial data for portlets for drill-down.
	 *
	 */
	public static final String INITIAL_DATA_DRILLDOWN_WEBREQUEST_URI_FILTER = "initDataDrillDownWebRequestUriFilter";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This specifies a list of session
	 * identifiers.
	 */
	public static final String INITIAL_DATA_SESSION_REFERENCES = "initDataSessionReferences";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. The value associated with the
	 * map is a {@link com.dynatrace.diagnostics.server.chart.dashlet.model.webgen.WebChartGenerationModel}
	 */
	public static final String INITIAL_DATA_CHART_CONFIGURATION = "initDataChartConfiguration";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * If a heat field configuration shall be set up as an initial configuration
	 * for a chart
	 */
	public static final String INITIAL_DATA_CHART_HEAT_FIELD_CONFIGURATION = "initDataChartHeatFieldConfiguration";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * If a transaction shall be initialized, this key determines the name of
	 * the transaction.
	 */
	public static final String INITIAL_DATA_TRANSACTION_KEY_ID = "initDataTransactionName";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * 
	 * This Object is interpreted as a {@link Boolean} and if set to true, the
	 * current context will be re-analyzed.
	 */
	public static final String INITIAL_DATA_TRANSACTION_REANALYSE = "initDataTransactionReanalyse";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * If a reference to the analyzed transaction shall be set up as an initial transaction reference.
	 */
	public static final String INITIAL_DATA_TRANSACTION_REFERENCE = "initDataTransactionReference";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * If a special check for built in BT should happen (for edit context menu)
	 */
	public static final String INITIAL_DATA_TRANSACTION_CHECK_IS_BUILT_IN = "initDataTransactionCheckIsBuiltIn";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This associates an {@link com.dynatrace.diagnostics.analysis.profile.ProfileAnalysisContext} with the
	 * ?transaction=<name> sessions
	 * @see #INITIAL_DATA_TRANSACTION_KEY_ID
	 */
	public static final String INITIAL_DATA_TRANSACTION_CONTEXT = "initDataTransactionContext";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * this defines that the agents should be shown. If not set, global session
	 * settings will be used.
	 */
	public static final String INITIAL_DATA_SHOW_OFFLINE_AGENTS = "showOfflineAgents";

	/**
	 * The key for an entry in the optional {@link Map}
	 * passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet} .
	 * (e.g., incident overview dashlet drill down)
	 */
	public static final String INITIAL_DATA_DISPLAY_OPTION = "initDataDisplayOption";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * If this key resolves to <code>true</code>, the selection dialog of
	 * dashlets (e.g. from the Welcome Screen) is shown directly, even if the
	 * selected dashlet does not need configuration
	 */
	public static final String INITIAL_DATA_SHOW_SELECTION_DIALOG = "initDataShowSelectionDialog";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * Specifies how much times should be displayed
	 */
	public static final String INITIAL_DATA_TIMEFRAMES = "initDataTimeframes";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * Specifies how to display the users list
	 */
	public static final String INITIAL_DATA_VISITS_SHOW_FLAT = "initVisitsShowFlat";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * Specifies the grouping filter (machine name OS, Resolution, or Browser version
	 */
	public static final String INITIAL_DATA_VISITS_TREE_GROUPING_FILTER = "initVisitsTreeGroupingFilter";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}.<br>
	 * Specifies the portlet's selection (e.g. for memory dump - the analysed dump, etc.)
	 */
	public static final String INITIAL_DATA_SELECTION = "initDataSelection";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This specifies whether the
	 * worldmap should be shown in geographic or histogram view
	 */
	public static final String INITIAL_DATA_WORLDMAP_VIEW = "initWorldmapView";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This specifies which host support archive
	 * is used for diagnostics during a drill down
	 */
	public static final String INITIAL_DATA_SYSINFO_PARAMETERS_AGENT = "initSysinfoAgent";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This specifies which system monitor
	 * is used for host support archive diagnostics during a drill down
	 */
	public static final String INITIAL_DATA_SYSINFO_PARAMETERS_HOST = "initSysinfoHost";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This specifies whether the dashlet
	 * shall show splitting and filter controls.
	 */
	public static final String INITIAL_DATA_SHOW_SPLITTING_AND_FILTER = "initShowSplittingAndFilter";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This specifies whether the host agent
	 * should be restarted
	 */
	public static final String TRIGGER_HOST_AGENT_RESTART = "restartHostAgent";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This defines the percentile chosen
	 * in the percentage combobox
	 */
	public static final String INITIAL_DATA_PERCENTILE = "initDataPercentile";

	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This defines whether the
	 * transaction flow is configured in bottleneck or transaction view
	 */
	public static final String INITIAL_DATA_TX_VIEWMODE = "initTxViewMode";
	
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. This defines whether the
	 * dashboard was created by a drill down
	 */
	public static final String INITIAL_DATA_CREATED_BY_DRILL_DOWN = "initCreatedByDrillDown";
	
		
	/**
	 * The key for an entry in the optional {@link Map} passed to
	 * {@link com.dynatrace.diagnostics.sdk.resources.SystemProfileMBeanRemote#establishSpecialSessionAndShowDashlet
	 * establishSpecialSessionAndShowDashlet}. The value associated with this key
	 * is the id of the portlet that generated the drilldown.<br>
	 * If this is the {@link #ERROR_DETECTION_PORTLET_ID}, 
	 * a similiar mode of error detection drill down is chosen.
	 */
	public static final String DRILLDOWN_SOURCE_PORTLET_ID = "drilldownSource";
	
	/**
	 * The initial data key of a drill down from the functional health dashlet
	 * to the error detection dashlet.
	 */
	public static final String ERROR_DETECTION_DRILL_DOWN_FROM_FUNCTIONAL_HEALTH_INIT_DATA = "initDataFunctionalHealthToErrorDetection";
	
	public static final String DEFAULT_INCIDENT_DASHBOARD_NAME = "Incident Dashboard";
	public static final String DEFAULT_INCIDENT_ZERO_DASHBOARD_NAME = "Incident Zero Conf Dashboard";
	
	/**
	 * Ends in a slash so that a file name can be appended with no separator. For example, this
	 * followed by "Welcome" and DASHBOARD_FILE_EXTENSION gives "dashboards/Welcome.dashboard.xml".
	 */
	public static final String DASHBOARDS_PATH = "dashboards/";
	
	/**
	 * The four extension point IDs above begin with this same string followed by a dot. Renaming
	 * the value here does not rename them.
	 */
	public static final String SERVER_DASHBOARDS_BUNDLE = "com.dynatrace.diagnostics.sdk";
	public static final String JSAGENT_MODULE_PERCEIVED_RENDERTIME = "com.dynatrace.diagnostics.knowledgesensor.js.perceivedrendertime";
}

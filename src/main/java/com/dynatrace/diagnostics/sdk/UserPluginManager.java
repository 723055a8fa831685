/*
 * Runs user plugins of three kinds (tasks, monitors and actions) for a job scheduler, keeping one
 * PluginContainer per identifier that holds the plugin instance, its class loader, its environment
 * and state flags across runs. Scheduler callbacks create, enable, mark and tear down containers,
 * while executePlugin resolves type and role configuration, loads the plugin on first use, calls
 * setup when the container has no environment and execute on each run, then converts the returned
 * Status into an InternalStatus. Incidents queued by addIncident wait until an action run drains
 * them, grouped into one environment and one container per rule, profile and action name.
 * Listeners for type, role and schedule changes set interrupted or destroyed flags, so the next
 * run reapplies configuration or reloads the class. Before each plugin call the plugin's class
 * loader, log key and task label are set; they are reverted after the call, and the containers map
 * is mostly accessed under its own lock.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.core.plugin.AbstractPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.ActionPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.discovery.Discovery;
import com.dynatrace.diagnostics.global.CoreMeasureInterface;
import com.dynatrace.diagnostics.global.CoreMeasureReference;
import com.dynatrace.diagnostics.global.MonitorMeasureConfig;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfigSetChangedListener;
import com.dynatrace.diagnostics.global.configuration.LoggingConfig;
import com.dynatrace.diagnostics.pdk.Action;
import com.dynatrace.diagnostics.pdk.ActionEnvironment;
import com.dynatrace.diagnostics.pdk.ActionV2;
import com.dynatrace.diagnostics.pdk.Incident;
import com.dynatrace.diagnostics.pdk.Monitor;
import com.dynatrace.diagnostics.pdk.MonitorEnvironment;
import com.dynatrace.diagnostics.pdk.Plugin;
import com.dynatrace.diagnostics.pdk.PluginEnvironment;
import com.dynatrace.diagnostics.pdk.PurePath;
import com.dynatrace.diagnostics.pdk.Sensitivity;
import com.dynatrace.diagnostics.pdk.SourceType;
import com.dynatrace.diagnostics.pdk.Status;
import com.dynatrace.diagnostics.pdk.Status.StatusCode;
import com.dynatrace.diagnostics.pdk.Task;
import com.dynatrace.diagnostics.pdk.TaskEnvironment;
import com.dynatrace.diagnostics.pdk.Violation;
import com.dynatrace.diagnostics.scheduling.api.JobCenterListener;
import com.dynatrace.diagnostics.scheduling.api.Outcome;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.config.HostServiceSpecificConfig;
import com.dynatrace.diagnostics.sdk.notification.RuleActionConfig;
import com.dynatrace.diagnostics.sdk.plugins.logging.CompressingFileHandler;
import com.dynatrace.diagnostics.sdk.plugins.logging.DelegationHandler;
import com.dynatrace.diagnostics.sdk.plugins.logging.PluginLogFormatter;
import com.dynatrace.diagnostics.sdk.plugins.logging.PluginRootLogger;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.util.modern.LogManager;
import com.dynatrace.diagnostics.util.modern.logging.RootLogger;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserPluginManager implements PluginTypeConfigSetChangedListener, JobCenterListener, PluginRoleListener, AutoCloseable {
	
	/**
	 * vetoJobExecution joins these prefixes with a bundle name, type key or role key to build the
	 * "veto.message" attribute; typeInfoProviderMissing and configurationMissing are used as they
	 * stand.
	 */
	private static final String roleBundleMissingPrefix = "Role bundle missing: "; //$NON-NLS-1$
	private static final String pluginBundleMissingPrefix = "Plugin bundle missing: "; //$NON-NLS-1$
	private static final String pluginBundleMissingSecondary = "Plugin bundle missing: "; //$NON-NLS-1$
	private static final String roleInfoMissingPrefix = "Role information for plugin role missing: "; //$NON-NLS-1$
	private static final String typeInfoKeyMissingPrefix = "Type information for plugin key missing: "; //$NON-NLS-1$
	private static final String typeInfoProviderMissing = "Type information provider missing"; //$NON-NLS-1$
	private static final String configurationMissing = "Configuration missing"; //$NON-NLS-1$

	/**
	 * System property read once per instance into handleMultipleIncidents: when true an action
	 * gets all grouped incidents in one run, otherwise it runs once per incident;
	 * setActionHandleMultipleIncidents overrides it.
	 */
	private static final String multipleIncidentsPropertyKey = "com.dynatrace.diagnostics.plugins.action.multipleincidents"; //$NON-NLS-1$
	/**
	 * A teardown thread gets 30 s to finish tearDown, then after an interrupt another 10 s, before
	 * tearDownContainerThread tries to stop it hard.
	 */
	private static final int threadJoinTimeoutMillis = 1000 * 30;
	private static final int threadGracePeriodMillis = 1000 * 10;
	private static final String debugLogFlagName = "com.dynatrace.diagnostics.plugins.action.debugLog"; //$NON-NLS-1$
	/**
	 * Off by default; when on, addIncident logs each incoming incident with its violated measures,
	 * and executeActionPlugin logs the multiple-incident path, all at INFO.
	 */
	private static final DebugFlag debugLogFlag = DebugFlagUtils.getBooleanFlag(debugLogFlagName, false);

	// map for each plugin identifier by pluginName / custom LogLevel
	private final Map<String, Level> pluginLogLevels = new HashMap<>();

	// default log level for logging in Loggerinstance specified for the plugin
	public static final Level LOG_LEVEL = Level.FINE;

	private static final Logger logger = Logger.getLogger(UserPluginManager.class.getName());
	// custom log formatter for logging in upper logfile
	private final PluginLogFormatter logFormatter = new PluginLogFormatter();

	private boolean handleMultipleIncidents = Boolean.getBoolean(multipleIncidentsPropertyKey);

	/**
	 * One container per identifier; scheduler callbacks pre-create entries and
	 * getOrCreateContainer adds missing ones lazily, mostly under synchronized(containers).
	 */
	private final Map<PluginContainerIdentifier, PluginContainer> containers;
	/**
	 * Hash of a rule action's parameters, stored when createActionEnvironments builds a new
	 * environment and compared by applyActionHashCheck to mark a changed action container
	 * interrupted.
	 */
	private final Map<PluginContainerIdentifier, Integer> parameterHashes = new HashMap<>();
	private final MonitorSubscriptionInterface monitorSubscriptions;
	/**
	 * Incidents waiting for an action run; addIncident appends and createActionEnvironments
	 * removes matched entries, both holding the list's own lock.
	 */
	private final List<NotificationEntry> notificationEntries;
	private final ServerAccessAuthority serverAccessAuthority;
	private PluginInstantiator pluginInstantiator;
	private PluginTypeConfigurationProvider typeConfigurationProvider;
	/**
	 * Delegating handler whose setKey selects which plugin's handler receives records; shared by
	 * all plugins, so callers lock on it while adding handlers or changing levels.
	 */
	private DelegationHandler loggingHandler;
	/**
	 * Stays -1 until setServerId is called; createActionEnvironments stamps it onto every pure
	 * path of an incident handed to an action.
	 */
	private int serverId = -1;

	/**
	 * Nothing to prepare here, since containers are created on scheduling or lazily on the first
	 * run.
	 */
	@Override
	public void intializationPhaseFinished() {
		// ignore
	}

	/**
	 * Only builds empty state and the plugin logging setup; no containers exist until scheduler
	 * callbacks or the first executePlugin create them.
	 */
	public UserPluginManager(final MonitorSubscriptionInterface monitorSubscriptions, final int transportPort, final PluginTypeConfigurationProvider typeConfigurationProvider, final String pluginFolderPath, LoggingConfig loggingConfig, ServerAccessAuthority authentificationHandler) {
		
		containers = new HashMap<>();
		this.monitorSubscriptions = monitorSubscriptions;
		this.notificationEntries =  new LinkedList<>();
		this.typeConfigurationProvider = typeConfigurationProvider;
		this.serverAccessAuthority = authentificationHandler;
		this.pluginInstantiator = new PluginInstantiator();

		// init plugin logging
		try {
			// Log file size limit, file count and console level come from loggingConfig; if init
			// or setLogFilePath throws, the failure is logged at FINE and construction continues.
			loggingHandler = PluginRootLogger.init(loggingConfig.getLogfileMaxBytes(), loggingConfig.getLogfileMaxFiles(), loggingConfig.getLogConsoleLevel());
			loggingHandler.setLogFilePath(pluginFolderPath);
		} catch (Exception e) {
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, "Error on init PluginRootLogger:" + e.toString());
			}
		}

		String serverName = null;
		// The server name is used only for the startup log line; a failed host lookup falls back
		// to "localhost:" plus the port, e.g. "localhost:8020" for port 8020.
		try {
			serverName = InetAddress.getLocalHost().getCanonicalHostName() + ":" + transportPort;
		} catch (Exception e) {
			serverName = "localhost:" + transportPort;
		}

		if (logger.isLoggable(Level.INFO)) {
			logger.info("Plugin manager started on " + serverName);
		}
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	
	/**
	 * Queues an incident for a later action run; nothing runs here, and incidents without a rule
	 * action config or with a missing, inactive or unloaded type or role are dropped without any
	 * log.
	 */
	public void addIncident(final Incident incident, final RuleActionConfig ruleActionConfig, String systemProfileName) {
		
		// Debug output comes before the null check, so even a null incident is logged when the
		// flag is on.
		if(debugLogFlag.getValue()){
			if(incident != null){
				logger.info("new incident: " +  incident.getIncidentRule().getName() + ", systemprofile: " + systemProfileName);
				Collection<Violation> violations = incident.getViolations();
				if(violations != null) {
					for (Violation violation : violations) {
						String measureName = violation.getViolatedMeasure().getName();
						SourceType sourceType = violation.getViolatedMeasure().getSource().getSourceType();
						logger.info("-- violating measure: " +  measureName + ", sourceType=" + sourceType);
					}
				} else {
					logger.info(" -- no violations --");
				}
				
			} else {
				logger.info("new incident: null!");
			}
		}
		
		if (incident == null) {
			return;
		}

		// Each check below silently drops the incident; only an active, loaded type with a
		// resolvable and loaded role gets queued.
		if (ruleActionConfig != null) {
			PluginTypeConfig typeConfig = getPluginTypeConfigurationProvider().getPluginTypeConfig(ruleActionConfig.getKey());
			if (typeConfig == null) {
				return;
			}
			if (!typeConfig.isActive()) {
				return;
			}
			if (!typeConfig.isExtensionLoaded()) {
				return;
			}
			PluginRole role = typeConfig.getRolePlugin(ruleActionConfig.getRoleKey());
			if (role == null) {
				return;
			}
			if (!role.isExtensionLoaded()) {
				return;
			}
			
			NotificationEntry notificationEntry = new NotificationEntry(incident, ruleActionConfig, systemProfileName); //$NON-NLS-1$
			// Locked because createActionEnvironments iterates and removes entries from this list
			// on scheduler threads.
			synchronized (notificationEntries) {
				notificationEntries.add(notificationEntry);
			}
		}
	}

	/**
	 * Calls teardown for each container directly on the calling thread, without the timeout thread
	 * of tearDownContainerThread, without locking containers and without removing any entry.
	 */
	public void shutdown() {
		// iterate over existing containers and stop them
		for (Map.Entry<PluginContainerIdentifier, PluginContainer> containerEntry : containers.entrySet()) {
			teardownPluginContainer(containerEntry.getKey(), containerEntry.getValue());
		}
	}

	
	/**
	 * Common method for executing all plugins (Task, Monitor, Action). 
	 * 
	 * @param host Instance of a host on which the plugin should be executed. Can be null.
	 * @param pluginScheduleConfig The plugin schedule config.
	 * @param pluginPropertyInstanceConfigs Positive list of host / service specific plugin configs. Can be null.
	 * @param tryRun True if call was initiated from accessory GUIs, false otherwise.
	 * @param measures Special case for subscribed monitor measures.
	 * @param feedback Internal class to provide a feedback channel for plugins.
	 */
	public InternalStatus executePlugin(final HostImpl host, AbstractPluginScheduleConfig pluginScheduleConfig, List<PluginPropertyInstanceConfig> pluginPropertyInstanceConfigs, boolean tryRun, List<MonitorMeasure30Impl> measures, TaskFeedbackInterface feedback) {
		InternalStatus result = null;

		// get plugin config, role type and role config
		PluginInstanceConfig pluginInstanceConfig = pluginScheduleConfig.getPluginConfig();
		// Resolution runs provider, then type config by key, then role by role key; each missing
		// piece ends with a server error status naming it before any container is touched.
		String roleKey = pluginInstanceConfig.getRoleKey();
		int pluginRoleType = pluginInstanceConfig.getRoleType();

		if (typeConfigurationProvider == null) {
			String text = "No type information provider available"; //$NON-NLS-1$
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Cannot execute Plugin: " + roleKey + ": " + text); //$NON-NLS-1$ //$NON-NLS-2$
			}			
			return new InternalStatus(StatusCode.ErrorDynatraceServer, text); //$NON-NLS-1$
		}
		PluginTypeConfig typeConfig = typeConfigurationProvider.getPluginTypeConfig(pluginInstanceConfig.getKey());
		if (typeConfig == null) {
			String text = "No type information available"; //$NON-NLS-1$
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Cannot execute Plugin: " + roleKey + ": " + text); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return new InternalStatus(StatusCode.ErrorDynatraceServer, text); //$NON-NLS-1$
		}
		// Role type 1 takes the action path, where containers are keyed per incident group; every
		// other role type uses a schedule-derived identifier.
		PluginRole role = typeConfig.getRolePlugin(pluginInstanceConfig.getRoleKey());
		if (role == null) {
			String text = "No role type information available"; //$NON-NLS-1$
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Cannot execute Plugin: " + roleKey + ": " + text); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return new InternalStatus(StatusCode.ErrorDynatraceServer, text); //$NON-NLS-1$
		}

		// distinguish role type for execution
		if (pluginRoleType == 1) {
			// action
			result = executeActionPlugin(host, pluginScheduleConfig, pluginPropertyInstanceConfigs, tryRun, measures, feedback, typeConfig, role);
		} else {
			// monitor, task
			PluginContainerIdentifier identifier = createIdentifier(host, feedback);
			// createIdentifier yields a per-host key when the host has a non-zero runtime id, so
			// monitors on different hosts keep separate containers and plugin instances.
			result = runPluginInstance(host, pluginScheduleConfig, pluginPropertyInstanceConfigs, tryRun, measures, feedback, typeConfig, role, identifier, null);
		}

		// log output if result is an exception with stack trace
		if (result == null) {
			// A null result arises e.g. when executeActionPlugin found no environment with
			// incidents, because nothing was queued for this action; it is reported as an invalid
			// status.
			result = new InternalStatus(StatusCode.ErrorDynatraceServer, "Invalid status", "Plugin returned null as status", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Only statuses built from an exception carry a stack trace; it is logged at WARNING and
		// the status is still returned unchanged.
		if (result.getStackTrace() != null) {
			logger.warning(result.getExceptionClassName() + " - " + result.getExceptionMessage() + "\n" + result.getStackTrace());
		}

		return result;
	}

	
	/**
	 * Builds environments from queued incidents (or one test environment on tryRun) and runs each
	 * non-empty one in its own container keyed by its ActionEnvironmentKey; only the status of the
	 * last environment run is returned. Example: two rules firing the same action give two
	 * environments, two containers and two runs, and the second status wins.
	 */
	private InternalStatus executeActionPlugin(HostImpl host, AbstractPluginScheduleConfig pluginScheduleConfig, List<PluginPropertyInstanceConfig> pluginPropertyInstanceConfigs, boolean tryRun, List<MonitorMeasure30Impl> measures, TaskFeedbackInterface feedback, PluginTypeConfig typeConfig, PluginRole role) {
		InternalStatus result = null;
		PluginInstanceConfig configuration = pluginScheduleConfig.getPluginConfig();
		Map<ActionEnvironmentKey, ActionEnvironment30Impl> actionEnvironmentMap = createActionEnvironments(feedback, configuration, typeConfig, role, tryRun);
		for (Map.Entry<ActionEnvironmentKey, ActionEnvironment30Impl> actionEnvEntry : actionEnvironmentMap.entrySet()) {

			ActionEnvironmentKey actionEnvKey = actionEnvEntry.getKey();
			ActionEnvironment30Impl actionEnv = actionEnvEntry.getValue();
			if (actionEnv != null && actionEnv.getIncidents() != null && actionEnv.getIncidents().size() > 0) {
				PluginContainerIdentifier identifier = new PluginContainerIdentifier(actionEnvKey);
				// The warrant is attached before the runs, so setup and execute both see it on the
				// environment.
				applyServerAccess(actionEnv);
				if (handleMultipleIncidents) {
					if(debugLogFlag.getValue()){
						logger.info("handling Multiple Incidents");
					}
					result = runPluginInstance(host, pluginScheduleConfig, pluginPropertyInstanceConfigs, tryRun, measures, feedback, typeConfig, role, identifier, actionEnv);
				} else {
					result = executeEachIncident(host, pluginScheduleConfig, pluginPropertyInstanceConfigs, tryRun, measures, feedback, typeConfig, role, identifier, actionEnv);
				}

			}
		}
		return result;
	}
	
	/**
	 * Runs the plugin once per incident, each time with a singleton incident list, and keeps the
	 * status with the largest getStatus() value. Example: per-incident values 0, 3 and 1 return
	 * the status with 3; the full list is restored on the environment afterwards.
	 */
	private InternalStatus executeEachIncident(HostImpl host, AbstractPluginScheduleConfig pluginScheduleConfig, List<PluginPropertyInstanceConfig> pluginPropertyInstanceConfigs, boolean tryRun, List<MonitorMeasure30Impl> measures, TaskFeedbackInterface feedback, PluginTypeConfig typeConfig, PluginRole role, PluginContainerIdentifier identifier, ActionEnvironment30Impl actionEnv) {
		// Copied because the environment's incident list is replaced inside the loop and must be
		// put back unchanged afterwards.
		List<Incident> all = new ArrayList<>(actionEnv.getIncidents());
		InternalStatus result = null;
		for (Incident incident : all) {
			// set current incident
			actionEnv.setIncidents(Collections.singletonList(incident));
			// execute Plugin with current incident
			InternalStatus status = runPluginInstance(host, pluginScheduleConfig, pluginPropertyInstanceConfigs, tryRun, measures, feedback, typeConfig, role, identifier, actionEnv);
			// remove task label for next incident logging
			logFormatter.setTaskLabel(null);
			// The first status is taken as is; later ones replace it only when their getStatus()
			// value is strictly larger, so on ties the earlier one stays.
			if(result == null){
				result = status;
			}else{
				if(result.getStatus() < status.getStatus()){
					result = status;
				}
			}
		}
		// set all incident back to current action env
		actionEnv.setIncidents(all);
		return result;
	}


	/**
	 * Central run path: get or create the container, reload it if destroyed, reapply config if
	 * interrupted, load the plugin if absent, set up if no environment, then execute by type.
	 * Every return, also an early one, passes the finally block, which restores the thread's class
	 * loader and logging and reloads a container marked destroyed meanwhile.
	 */
	private InternalStatus runPluginInstance(HostImpl host, AbstractPluginScheduleConfig pluginScheduleConfig, List<PluginPropertyInstanceConfig> pluginPropertyInstanceConfigs, boolean tryRun, List<MonitorMeasure30Impl> measures, TaskFeedbackInterface feedback, PluginTypeConfig typeConfig, PluginRole role,
		PluginContainerIdentifier identifier, ActionEnvironment30Impl actionEnv) {

		String errorStatusText = ""; //$NON-NLS-1$
		// Saved because each helper sets the plugin's class loader as context loader before
		// calling into the plugin; finally puts this one back.
		ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
		InternalStatus result = null;
		PluginContainer container = null;
		// Shared by the setup and execute helpers: result carries the plugin's Status, measures
		// carries monitor measures, and inCall tells the catch block whether plugin code threw.
		ExecutePluginValuesBean executeBean = new ExecutePluginValuesBean();
		executeBean.inCall = false;

		// reference manager creation timestamp used for measurement processing
		long referenceManagerCreationTimestamp = (monitorSubscriptions == null) ? -1L : monitorSubscriptions.getReferenceManagerCreationTimestamp();

		PluginInstanceConfig pluginConfig = pluginScheduleConfig.getPluginConfig();
		try {
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, "executePlugin roleKey=" + pluginConfig.getRoleKey() + " scheduleKey=" + identifier + " tryRun=" + tryRun); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			// get container for schedule for existing or creation
			container = getOrCreateContainer(identifier);

			// check destroyed state
			if (container.destroyed) {
				// Reloading tears down the old instance on a separate thread and clears plugin,
				// class loader and environment, so the code below creates a fresh instance.
				reloadContainerClass(pluginConfig, identifier, container);
			} else if (container.interrupted) {
				// An interrupted container has changed configuration: the environment takes the
				// new type config; if that update fails the run stops, otherwise the old setup is
				// torn down and the environment cleared so setup runs again on the same plugin
				// instance.
				container.interrupted = false;
				container.environment.updateConfig(typeConfig);
				if (!container.environment.isUpdatePassed()) {
					result = new InternalStatus(StatusCode.ErrorDynatraceServer, "Updating plugin instance configuration failed. Plugin execution canceled."); //$NON-NLS-1$
					return result;
				} else {
					try {
						teardownPluginContainer(identifier, container);
					} finally {
						container.environment = null;
					}					
				}
			}

			// may be null if not found in local map
			Level logLevel = typeConfig.getLogLevel();
			// Reached on the first run and after a reload; any exception while loading or
			// validating returns "No instance available" with the exception attached.
			if (container.plugin == null) {
				// create plugin instance using pluginConfig
				try {
					if (logger.isLoggable(LOG_LEVEL)) {
						logger.log(LOG_LEVEL, "Creating new instance of Plugin: " + pluginConfig.getRoleKey()); //$NON-NLS-1$
					}

					// create New instance and remember type of plugin
					container.type = pluginScheduleConfig.getPluginConfig().getRoleType();
					loadPluginInstance(pluginConfig.getRoleKey(), role.getClassname(), container, logLevel, tryRun);

					container.validatePluginType();

				} catch (Exception e) {
					// send status DynatraceServerError
					String text = "No instance available"; //$NON-NLS-1$
					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, "Cannot execute Plugin: " + pluginConfig.getRoleKey() + ": " + text, e); //$NON-NLS-1$ //$NON-NLS-2$
					}
					result = new InternalStatus(StatusCode.ErrorDynatraceServer, text, null, e);
					return result;
				}
			}

			// set log level to match correct
			setPluginLogLevel(pluginConfig.getRoleKey(), logLevel);

			// set up the plugin environment if not yet done
			if (container.environment == null) {
				// Setup runs only when the container has no environment: on the first run, after
				// an interrupt or reload, and for action containers after each
				// teardownActionContainer. A helper returns non-null only when the environment
				// update failed; otherwise the plugin's status sits in executeBean.result.
				if (container.type == PluginType.TASK) {
					errorStatusText = "Calling setup() for task"; //$NON-NLS-1$
					result = setupTask(executeBean, container, host, pluginScheduleConfig, tryRun, feedback, typeConfig);
				} else if (container.type == PluginType.MONITOR) {
					errorStatusText = "Calling setup() for monitor"; //$NON-NLS-1$
					result = setupMonitor(executeBean, container, host, pluginScheduleConfig, pluginPropertyInstanceConfigs, tryRun, measures, feedback, typeConfig, identifier);
				} else if (container.type == PluginType.ACTION) {
					errorStatusText = "Calling setup() for action"; //$NON-NLS-1$
					result = setupAction(executeBean, container, pluginScheduleConfig, feedback, actionEnv);
				}
				// exit
				if (result != null) {
					return result;
				}

				// A null setup status becomes "Invalid status" here, which is neither Success nor
				// PartialSuccess and so counts as a failed setup below.
				InternalStatus status = toInternalStatus(executeBean.result);
				if (logger.isLoggable(LOG_LEVEL)) {
					logger.log(LOG_LEVEL, formatStatusMessage("Setup status of Plugin ", pluginConfig, status)); //$NON-NLS-1$
				}

				// setup failed unless it returned (partial) success
				container.loaded = !(status.getBaseStatus() == (StatusCode.Success.getBaseCode()) || (status.getBaseStatus() == StatusCode.PartialSuccess.getBaseCode()));

				// on failed setup tear down action plugins and return the setup status
				if (container.loaded) {
					// teardownActionContainer acts only on Action instances; task and monitor
					// containers keep the environment set by their setup helper, so a later run
					// skips setup.
					teardownActionContainer(identifier, container);
					return status;
				}
			}

			// don't enter execution phase if update failed
			if (!container.environment.isUpdatePassed()) {
				result = new InternalStatus(StatusCode.ErrorDynatraceServer, "Updating plugin instance configuration failed. Plugin execution canceled."); //$NON-NLS-1$
				return result;
			}
			
			// execute plugin
			result = null;
			// Progress spans 100 steps and is completed after the plugin returns; when execution
			// throws, setProgress(100) is not reached.
			feedback.startProgress(100);
			if (container.type == PluginType.TASK) {
				errorStatusText = "Executing task"; //$NON-NLS-1$
				result = executeTask(pluginScheduleConfig, feedback, container, executeBean);
			} else if (container.type == PluginType.MONITOR) {
				errorStatusText = "Executing monitor"; //$NON-NLS-1$
				result = executeMonitor(pluginScheduleConfig, tryRun, measures, feedback, container, identifier, referenceManagerCreationTimestamp, executeBean);
			} else if (container.type == PluginType.ACTION) {
				errorStatusText = "Executing action"; //$NON-NLS-1$
				result = executeAction(pluginScheduleConfig, feedback, container, executeBean, actionEnv);
				// Action containers are torn down after every execute, so the next action run sets
				// up again with the next incident environment.
				teardownActionContainer(identifier, container);
			}
			feedback.setProgress(100);

			// result default from plugin result
			if (result == null) {
				result = toInternalStatus(executeBean.result);
			}
				
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, formatStatusMessage("Execution status of Plugin ", pluginConfig, result)); //$NON-NLS-1$
			}

		} catch (Exception e) {
			// if in call, Internal! Otherwise Dynatrace server
			if (executeBean.inCall) {
				// The helpers clear inCall only after the plugin returns normally, so a true value
				// means the plugin's setup or execute threw.
				result = new InternalStatus(StatusCode.ErrorInternal, errorStatusText + " failed", null, e); //$NON-NLS-1$
			} else {
				// container retrieval, class loading problems, ...
				result = new InternalStatus(StatusCode.ErrorDynatraceServer, errorStatusText + " failed", null, e); //$NON-NLS-1$
			}
			// Both error kinds mark the outcome failed, so the scheduler sees the run as failed
			// whichever side threw.
			result.setOutcome(Outcome.failed);
		} finally {
			Thread.currentThread().setContextClassLoader(originalClassLoader);
			resetLogging();

			// check if the plugin has been marked destroyed and recreate it. Done in finally because return had occurred in the try block!
			if ((container != null) && identifier != null && container.destroyed) {
				// A role change during the run may set destroyed; markContainersForRole does not
				// reload enabled containers, leaving the reload to this block.
				reloadContainerClass(pluginConfig, identifier, container);
			}
		}

		return result;
	}

	/**
	 * Creates the schedule key from given parameter.
	 * @param host The host.
	 * @param feedback The task feedback.
	 * @return The PluginContainerIdentifier for the given parameter set.
	 */
	private PluginContainerIdentifier createIdentifier(HostImpl host, TaskFeedbackInterface feedback) {
		PluginContainerIdentifier identifier;
		// Host-less runs and hosts with runtime id 0 share the schedule-level key; other hosts get
		// a key including their runtime id, matching the per-host keys created in
		// notifyTaskScheduled.
		if (host == null || host.getRuntimeId() == 0) {
			identifier = new PluginContainerIdentifier(new ScheduleKey(feedback.getScheduleId(), feedback.getSystemProfileId()));
		} else {
			identifier = new PluginContainerIdentifier(new HostMonitorScheduleKey(feedback.getScheduleId(), feedback.getSystemProfileId(), host.getRuntimeId()));
		}
		return identifier;
	}
	
	/**
	 * Gets an already existing plugin container or creates a new one.
	 */
	private PluginContainer getOrCreateContainer(PluginContainerIdentifier identifier) {
		// Runs under the containers lock: a new container starts enabled, an existing disabled one
		// is re-enabled with a FINE log, and existing action containers get their parameter hash
		// compared.
		PluginContainer container;
		synchronized (containers) {
			container = containers.get(identifier);
			if (container == null) {
				container = new PluginContainer();
				containers.put(identifier, container);
				container.enabled = true;
			} else {
				if (!container.enabled) {
					container.enabled = true;
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Invalid schedule key " + identifier + " running flag of container is set to false");//$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				applyActionHashCheck(identifier, container);
			}
		}
		return container;
	}
	
	/**
	 * Compares the current hash code of the action parameter with an existing hash code.
	 * If there exists no valid hash code already, nothing happens.
	 */
	private void applyActionHashCheck(PluginContainerIdentifier identifier, PluginContainer container) {
		// only for action containers
		if (identifier.getActionEnvironmentKey() != null && container.environment instanceof ActionEnvironment30Impl) {
			Integer previousHash = parameterHashes.get(identifier);
			if (previousHash == null) {
				logger.warning("There should be a hash value for an existing action");//$NON-NLS-1$
			} else {
				RuleActionConfig config = ((ActionEnvironment30Impl) container.environment).getRuleActionConfig();
				if (config != null) {
					int currentHash = config.createParameterHash();
					// Example: stored hash 17, current hash 23 sets interrupted and stores 23, so
					// the next comparison does not trigger again for the same parameters.
					if (previousHash.intValue() != currentHash) {
						container.interrupted = true;
						parameterHashes.put(identifier, currentHash);
					}
				}
			}
		}
	}

	/**
	 * Initializes a TaskEnvironment, sets the class loader and calls setup on the plugin.
	 */
	private InternalStatus setupTask(ExecutePluginValuesBean executeValues, PluginContainer container, final HostImpl host, AbstractPluginScheduleConfig pluginScheduleConfig, boolean tryRun, TaskFeedbackInterface feedback, PluginTypeConfig typeConfiguration) throws Exception {
		
		PluginInstanceConfig pluginConfig = pluginScheduleConfig.getPluginConfig();
		
		// create environment
		TaskEnvironment30Impl env = new TaskEnvironment30Impl(host, pluginConfig, typeConfiguration, tryRun, feedback);
		
		// The environment is attached only after its update passed, so a failed update leaves the
		// container without one and the next run tries setup again.
		if (!env.isUpdatePassed()) {
			return new InternalStatus(StatusCode.ErrorDynatraceServer, "Updating plugin instance configuration failed. Plugin execution canceled."); //$NON-NLS-1$
		}
		
		container.environment = env;

		setLogProperties(pluginConfig.getRoleKey(), feedback.getScheduleId());
		
		// set special classloader
		Thread.currentThread().setContextClassLoader(container.classLoader);
		// inCall is true only across the plugin call; if setup throws it stays true and
		// runPluginInstance reports an internal error.
		executeValues.inCall = true;
		// call setup and get status
		executeValues.result = ((Task) container.plugin).setup(env);
		executeValues.inCall = false;
		return null;
	}
	
	/**
	 * Initializes a MonitorEnvironment, sets the measurements, sets the class loader and calls setup on the plugin.
	 */
	private InternalStatus setupMonitor(ExecutePluginValuesBean executeValues, PluginContainer container, final HostImpl host, AbstractPluginScheduleConfig pluginScheduleConfig, List<PluginPropertyInstanceConfig> propertyConfigs, boolean tryRun, List<MonitorMeasure30Impl> measures, TaskFeedbackInterface feedback, PluginTypeConfig typeConfig, PluginContainerIdentifier identifier)
		throws Exception {
		
		// The environment receives a clone of the instance config, and host/service-specific
		// property configs are then applied to it.
		PluginInstanceConfig pluginConfig = pluginScheduleConfig.getPluginConfig();
		
		// create environment
		MonitorEnvironment30Impl env = new MonitorEnvironment30Impl(host, pluginConfig.clone(), typeConfig, tryRun, feedback);

		// apply service specific configuration if available
		if (propertyConfigs != null) {
			env.applyHostServiceSpecificConfigs(propertyConfigs, typeConfig);
		}
		// update failed?
		if (!env.isUpdatePassed()) {
			return new InternalStatus(StatusCode.ErrorDynatraceServer, "Updating plugin instance configuration failed. Plugin execution canceled."); //$NON-NLS-1$
		}

		// provide measures for environment (subscription measures need environment specific metric group details)
		if (tryRun) {
			executeValues.measures = measures;
		} else {
			// get subscription measures
			executeValues.measures = collectMeasureSubscriptions(new ScheduleKey(((MonitorPluginScheduleConfig)pluginScheduleConfig).getMasterMonitorKeyId(), identifier.getScheduleKey().getSystemProfileId()));
		}
		env.setMeasures(executeValues.measures);

		container.environment = env;

		setLogProperties(pluginConfig.getRoleKey(), feedback.getScheduleId());
		
		// set special classloader
		Thread.currentThread().setContextClassLoader(container.classLoader);
		executeValues.inCall = true;
		// call setup and get status
		executeValues.result = ((Monitor) container.plugin).setup(env);
		executeValues.inCall = false;
		return null;
	}
	
	/**
	 * Sets the given ActionEnvironment, sets the class loader and calls setup on the plugin.
	 */
	private InternalStatus setupAction(ExecutePluginValuesBean executeValues, PluginContainer container, AbstractPluginScheduleConfig pluginScheduleConfig, TaskFeedbackInterface feedback, ActionEnvironment30Impl actionEnvironment)
		throws Exception {

		// The environment comes prepared from createActionEnvironments; ActionV2 instances are
		// checked first and any other instance is cast to Action.
		if (!actionEnvironment.isUpdatePassed()) {
			return new InternalStatus(StatusCode.ErrorDynatraceServer, "Updating plugin instance configuration failed. Plugin execution canceled."); //$NON-NLS-1$
		}

		container.environment = actionEnvironment;

		setLogProperties(pluginScheduleConfig.getPluginConfig().getRoleKey(), feedback.getScheduleId());
		
		// set special classloader
		Thread.currentThread().setContextClassLoader(container.classLoader);
		executeValues.inCall = true;
		// call setup and get status
		if(container.plugin instanceof ActionV2) {
			executeValues.result = ((ActionV2)container.plugin).setup(actionEnvironment);
		} else {
			executeValues.result = ((Action) container.plugin).setup(actionEnvironment);
		}
		executeValues.inCall = false;

		return null;
	}
	
	/**
	 * Uses the set up TaskEnvironment, sets the class loader and calls execute on the plugin.
	 */
	private InternalStatus executeTask(AbstractPluginScheduleConfig pluginScheduleConfig, TaskFeedbackInterface feedback, PluginContainer container, ExecutePluginValuesBean executeValues)
		throws ThreadDeath, VirtualMachineError, Exception {
		
		// use old environment
		TaskEnvironment30Impl environment = (TaskEnvironment30Impl) container.environment;

		// Key and task label are set again because the previous run's finally cleared them through
		// resetLogging.
		setLogProperties(pluginScheduleConfig.getPluginConfig().getRoleKey(), feedback.getScheduleId());
		
		// set special classloader
		Thread.currentThread().setContextClassLoader(container.classLoader);
		executeValues.inCall = true;
		// call execute and get status
		executeValues.result = ((Task) container.plugin).execute(environment);
		executeValues.inCall = false;

		return null;
	}

	/**
	 * Uses the set up MonitorEnvironment, sets the measurements, sets the class loader and then calls execute on the plugin.
	 */
	private InternalStatus executeMonitor(AbstractPluginScheduleConfig pluginScheduleConfig, boolean tryRun, List<MonitorMeasure30Impl> measures, TaskFeedbackInterface feedback, PluginContainer container, PluginContainerIdentifier identifier, long referenceManagerCreationTimestamp, ExecutePluginValuesBean executeValues)
		throws ThreadDeath, VirtualMachineError, Exception {
		// use old environment
		MonitorEnvironment30Impl environment = (MonitorEnvironment30Impl) container.environment;
		
		// The master monitor key id serves both the subscription lookup and processResult, so
		// measures found here are reported under the same schedule key.
		String scheduleKeyId = ((MonitorPluginScheduleConfig)pluginScheduleConfig).getMasterMonitorKeyId();
		PluginInstanceConfig pluginConfig = pluginScheduleConfig.getPluginConfig();
		
		// use the measures from setup, otherwise get them
		List<MonitorMeasure30Impl> monitorMeasures;
		// The bean holds measures only when setupMonitor ran in this same call; otherwise a
		// scheduled run collects subscriptions afresh and a try run uses the caller's list.
		if (executeValues.measures == null) {
			if (tryRun) {
				monitorMeasures = measures;				
			} else {
				monitorMeasures = collectMeasureSubscriptions(new ScheduleKey(scheduleKeyId, identifier.getScheduleKey().getSystemProfileId()));
			}
		} else {
			monitorMeasures = executeValues.measures;
		}

		environment.setMeasures(monitorMeasures);

		setLogProperties(pluginConfig.getRoleKey(), feedback.getScheduleId());
		
		// set special classloader
		Thread.currentThread().setContextClassLoader(container.classLoader);
		executeValues.inCall = true;
		// call execute and get status
		executeValues.result = ((Monitor) container.plugin).execute(environment);
		executeValues.inCall = false;

		// Measurements start as null and are attached below only for Success or PartialSuccess; a
		// null Status becomes ErrorInternal here.
		InternalMonitorStatus status = toInternalMonitorStatus(executeValues.result, null);

		// measurement processing for success cases
		if (status.getBaseStatus() == (StatusCode.Success.getBaseCode()) || (status.getBaseStatus() == StatusCode.PartialSuccess.getBaseCode())) {

			// need to use map, because id can be sent multiple times if tags
			// are used
			Map<String, Number> measurements = new HashMap<>();

			// build id cache and retrieve current measurements
			Map<MonitorMeasureKey, Number> monitorKeys = new HashMap<>();
			// Names must be unique in the display map: a repeated measure name gets its metric
			// group appended, e.g. two "CPU" measures from groups A and B become "CPU" and "CPU
			// (B)".
			for (MonitorMeasure30Impl cMeasure : environment.getMeasures()) {
				String key = cMeasure.getMeasureName();
				if (measurements.containsKey(key)) {
					key = key + " (" + cMeasure.getMetricGroupName() + ")";
				}
				measurements.put(key, cMeasure.getMeasurement());
				// Static measures are keyed by runtime id without tags, while dynamic ones below
				// keep their own key including tags, so both reach processResult side by side.
				MonitorMeasureKey cacheKey = new MonitorMeasureKey(cMeasure.getRuntimeId(), null);
				monitorKeys.put(cacheKey, cMeasure.getMeasurement());
			}

			// add dynamic measures
			Map<MonitorMeasureKey, MonitorMeasure30Impl> dynamicMeasures = environment.getDynamicMeasures();
			for (Map.Entry<MonitorMeasureKey, MonitorMeasure30Impl> cEntry : dynamicMeasures.entrySet()) {
				MonitorMeasure30Impl cMeasure = cEntry.getValue();
				// Dynamic names include their tags, then fall back to the metric group suffix on a
				// clash, like static names.
				String key = buildMeasureName(cMeasure, cEntry.getKey());
				if (measurements.containsKey(key)) {
					key = key + " (" + cMeasure.getMetricGroupName() + ")";
				}
				measurements.put(key, cMeasure.getMeasurement());
				monitorKeys.put(cEntry.getKey(), cEntry.getValue().getMeasurement());
			}

			// Try runs only return the measurements in the status; only scheduled runs send them
			// to the subscription service.
			if (!tryRun) {
				if (logger.isLoggable(LOG_LEVEL)) {
					logger.log(LOG_LEVEL, "Processing measurements from monitor " + identifier + " (" + measurements.size() + ") " + measurements);
				}
				// Measurement processing
				monitorSubscriptions.processResult(feedback.getSystemProfileId(), scheduleKeyId, monitorKeys, (HostImpl) environment.getHost(), referenceManagerCreationTimestamp);
			}

			// The name-to-value map is attached to the returned status on both try and scheduled
			// runs.
			status.setMeasurements(measurements);
		}

		return status;
	}

	private InternalStatus executeAction(AbstractPluginScheduleConfig pluginScheduleConfig, TaskFeedbackInterface feedback, PluginContainer container, ExecutePluginValuesBean executeValues, ActionEnvironment30Impl actionEnvironment)
		throws Exception {
		
		// Same pattern as executeTask, with the environment passed in from runPluginInstance
		// instead of read from the container.
		setLogProperties(pluginScheduleConfig.getPluginConfig().getRoleKey(), feedback.getScheduleId());
		
		// set special classloader
		Thread.currentThread().setContextClassLoader(container.classLoader);
		executeValues.inCall = true;
		// execute and get status
		if(container.plugin instanceof ActionV2) {
			executeValues.result = ((ActionV2) container.plugin).execute(actionEnvironment);
		} else {
			executeValues.result = ((Action) container.plugin).execute(actionEnvironment);
		}
		executeValues.inCall = false;

		return null;
	}

	/**
	 * Build name for dynamic measures for execution.
	 */
	private String buildMeasureName(MonitorMeasure30Impl cMeasure, MonitorMeasureKey key) {

		// Example: measure "Requests" with tags {region=eu} gives "Requests (region,eu)"; tags
		// follow the map's iteration order, and no tags give the plain name.
		StringBuilder sb = new StringBuilder(64);
		sb.append(cMeasure.getMeasureName());

		if (key.getTags() != null) {
			for (Map.Entry<String, Object> cEntry : key.getTags().entrySet()) {
				sb.append(" (").append(cEntry.getKey()).append(",").append(cEntry.getValue()).append(")");
			}

		}

		return sb.toString();
	}
	
	/**
	 * Checks if authentification is needed and applies it.
	 * @param actionEnv
	 */
	private void applyServerAccess(ActionEnvironment30Impl actionEnv) {
		// Any missing piece (environment, working config, non-empty user id or authority) leaves
		// server access unset; otherwise the authority issues a warrant for that user.
		if(actionEnv == null) {
			return;
		}
		
		PluginInstanceConfig actionConfig = actionEnv.workingPluginConfig;
		if(actionConfig == null) {
			return;
		}
		
		String userId = actionConfig.getUser();
		if(userId == null || userId.isEmpty()) {
			return;
		}
		
		if(this.serverAccessAuthority != null) {
			actionEnv.setServerAccess(this.serverAccessAuthority.issueWarrant(userId));
		}

	}

	private void reloadContainerClass(PluginInstanceConfig pluginConfig, final PluginContainerIdentifier identifier, PluginContainer container) {

		// Locks the container, not the map; destroyed is cleared first so the finally block in
		// runPluginInstance does not reload again unless the flag is set anew.
		synchronized (container) {
			// mark as available and permit reload
			container.destroyed = false;
			if (logger.isLoggable(LOG_LEVEL)) {
				if (pluginConfig != null) {
					logger.log(LOG_LEVEL, "Class update for Plugin: " + pluginConfig.getRoleKey()); //$NON-NLS-1$
				} else {
					logger.log(LOG_LEVEL, "Class update for Plugin with class: " + (container.plugin == null ? "null" : container.plugin.getClass())); //$NON-NLS-1$
				}
			}
			
			try {
				if (container.environment != null) {
					// The environment is marked stopped before the threaded teardown begins.
					container.environment.setStopped(true);
				}
				
				tearDownContainerThread(identifier, container);
			} finally {
				// The fields are cleared even if the teardown thread timed out, so the next run
				// loads a fresh instance with a new class loader.
				container.plugin = null;
				container.classLoader = null;
				container.environment = null;
			}
		}
	}

	private String formatStatusMessage(String text, PluginInstanceConfig config, InternalStatus result) {

		// Example: text "Setup status of Plugin ", role key "r1", status 0 and short message "ok"
		// give: Setup status of Plugin r1: Code=0 ShortMessage="ok". Only non-null parts are
		// appended.
		StringBuilder sb = new StringBuilder(text);
		sb.append(config.getRoleKey()).append(": ").append("Code="); //$NON-NLS-1$ //$NON-NLS-2$

		sb.append(result.getStatus());

		if (result.getShortMessage() != null) {
			sb.append(" ShortMessage=\""); //$NON-NLS-1$
			sb.append(result.getShortMessage()).append('\"');
		}
		if (result.getMessage() != null) {
			sb.append(" Message=\""); //$NON-NLS-1$
			sb.append(result.getMessage()).append('\"');
		}
		if (result.getExceptionClassName() != null) {
			sb.append(" Exception="); //$NON-NLS-1$
			sb.append(result.getExceptionClassName());
		}
		if (result.getExceptionMessage() != null) {
			sb.append('(');
			sb.append(result.getExceptionMessage());
			sb.append(')');
		}

		return sb.toString();
	}

	public void interruptMonitorPlugin(TaskFeedbackInterface feedback) {
		// Matches by schedule id and system profile id only, so every container of the schedule,
		// per-host ones included, gets its environment stopped; disabled containers and those
		// without an environment are skipped.
		PluginContainerIdentifier identifier = new PluginContainerIdentifier(new ScheduleKey(feedback.getScheduleId(), feedback.getSystemProfileId()));
		synchronized (containers) {
			for (Map.Entry<PluginContainerIdentifier, PluginContainer> containerEntry : containers.entrySet()) {
				PluginContainerIdentifier containerKey = containerEntry.getKey();
				if (containerKey.getScheduleKey().getScheduleId().equals(identifier.getScheduleKey().getScheduleId()) && containerKey.getScheduleKey().getSystemProfileId().equals(identifier.getScheduleKey().getSystemProfileId())) {
					PluginContainer container = containerEntry.getValue();
					if ((container != null) && (container.environment != null) && container.enabled) {
						// interrupt environment instance
						container.environment.setStopped(true);
					}
				}
			}
		}
	}

	
	// Interruption / Running state handling
	
	public void interruptPlugin(TaskFeedbackInterface feedback) {
		// Looks up the single container whose identifier equals a schedule-level key built from
		// the feedback and only stops its environment; the container stays in the map.
		PluginContainerIdentifier key = new PluginContainerIdentifier(new ScheduleKey(feedback.getScheduleId(), feedback.getSystemProfileId()));
		if (logger.isLoggable(LOG_LEVEL)) {
			logger.log(LOG_LEVEL, "interruptPlugin: " + key);//$NON-NLS-1$
		}

		synchronized (containers) {
			PluginContainer eContainer = containers.get(key);

			// only running containers with an environment can be interrupted
			if (eContainer == null || eContainer.environment == null || !eContainer.enabled) {
				return;
			}

			// Interrupt worker, otherwise environment will not be
			// interrupted.
			eContainer.environment.setStopped(true);
		}
	}

	@Override
	public void notifyTaskScheduled(final TaskScheduleReference<?, ?> reference, Map<String, String> attributesMap) {
		
		// Pre-creates empty containers: one per configured host for host-specific monitors,
		// otherwise one schedule-level container; an existing container at the same key is
		// replaced by a fresh one.
		if (reference == null) {
			return;
		}
		TaskSchedule taskSchedule = reference.getDataObjectReadOnly();
		if (taskSchedule == null) {
			return;
		}
		if (!(taskSchedule instanceof PluginSchedule)) {
			return;
		}
		final PluginSchedule pluginSchedule = (PluginSchedule) taskSchedule;
		if (pluginSchedule.getParam() == null) {
			return;
		}
		
		PluginContainerIdentifier identifier = null;
		
		// monitors are handled per host / service
		if (pluginSchedule.getParam() instanceof MonitorPluginScheduleConfig) {
			Collection<HostServiceSpecificConfig> hostSpecificConfigs = ((MonitorPluginScheduleConfig)pluginSchedule.getParam()).getHosts();
			if (hostSpecificConfigs != null) {
				for (HostServiceSpecificConfig useConfig : hostSpecificConfigs) {
					// task gets key per host
					identifier = new PluginContainerIdentifier(new HostMonitorScheduleKey(reference.getKeyId(), reference.getSystemProfileId(), useConfig.getHost().getRuntimeId()));
					PluginContainer container = new PluginContainer();
					synchronized (containers) {
						containers.put(identifier, container);
					}
				}
			} else {
				identifier = new PluginContainerIdentifier(new ScheduleKey(reference.getKeyId(), reference.getSystemProfileId()));
				PluginContainer container = new PluginContainer();
				synchronized (containers) {
					containers.put(identifier, container);
				}
			}
		} else {
			identifier = new PluginContainerIdentifier(new ScheduleKey(reference.getKeyId(), reference.getSystemProfileId()));
			PluginContainer container = new PluginContainer();
			synchronized (containers) {
				containers.put(identifier, container);
			}
		}
		
		// Fills the display attributes, with "-" for unknown names; "pluginrole.name" is written
		// only when the type config was found.
		if (typeConfigurationProvider != null) {
			PluginSchedule schedule = (PluginSchedule) taskSchedule;
			PluginTypeConfig typeConfig = typeConfigurationProvider.getPluginTypeConfig(schedule.getParam().getPluginConfig().getKey());
			attributesMap.put("pluginconfig.name", typeConfig == null ? "-" : typeConfig.getName());
			if (typeConfig != null) {
				PluginRole role = typeConfig.getRolePlugin(schedule.getParam().getPluginConfig().getRoleKey());
				attributesMap.put("pluginrole.name", role == null ? "-" : role.getName());
			}
		}else{
			attributesMap.put("pluginconfig.name", "-");
			attributesMap.put("pluginrole.name", "-");
		}
		
		if (logger.isLoggable(LOG_LEVEL)) {
			logger.log(LOG_LEVEL, "notifyTaskScheduled: " + identifier);
		}
	}

	@Override
	public void notifyTaskUnscheduled(final TaskScheduleReference<?, ?> reference, Map<String, String> attributesMap) {
		
		// A host list on a monitor removes each host's container; otherwise, also for a monitor
		// with a null host list, the schedule-level container is removed.
		if (reference == null) {
			return;
		}
		TaskSchedule taskSchedule = reference.getDataObjectReadOnly();
		if (taskSchedule == null) {
			return;
		}
		if (!(taskSchedule instanceof PluginSchedule)) {
			return;
		}
		// monitors are handled per host / service
		if (taskSchedule.getParam() instanceof MonitorPluginScheduleConfig) {
			Collection<HostServiceSpecificConfig> hostSpecificConfigs = ((MonitorPluginScheduleConfig)taskSchedule.getParam()).getHosts();
			if (hostSpecificConfigs != null) {
				// One mutable key is reused for all hosts; removeContainer only looks up and
				// removes by identifier and never puts it into a map, unlike
				// markContainerStarting.
				HostMonitorScheduleKey key = new HostMonitorScheduleKey(reference.getKeyId(), reference.getSystemProfileId(), 0);
				for (HostServiceSpecificConfig useConfig : hostSpecificConfigs) {
					// task gets key per host
					key.setHostRuntimeId(useConfig.getHost().getRuntimeId());
					removeContainer(new PluginContainerIdentifier(key));
				}
				return;
			}
		}
		
		ScheduleKey key = new ScheduleKey(reference.getKeyId(), reference.getSystemProfileId());
		removeContainer(new PluginContainerIdentifier(key));
	}

	private void removeContainer(PluginContainerIdentifier key) {
		if (logger.isLoggable(LOG_LEVEL)) {
			logger.log(LOG_LEVEL, "notifyTaskUnscheduled: " + key);
		}
		
		PluginContainer container;
		// An enabled container is about to run or running, so it is only flagged through running
		// and its environment stopped; removeAndTeardownContainer removes it after execution. A
		// disabled one is removed with its hash at once.
		synchronized (containers) {
			container = containers.get(key);
			if (container == null) {
				return;
			}
			// remove or setup either removal
			if (container.enabled) {
				// Execution will occur or currently is being executed. Mark to
				// be removed after execution.
				container.running = true;
				if (container.environment != null) {
					container.environment.setStopped(true);
				}
				return;
			}
			// Job will not run in future, so remove immediately to avoid
			// leakage.
			containers.remove(key);
			// remove also hash, if existing 
			parameterHashes.remove(key);
		}
		// Teardown runs outside the containers lock, so a slow plugin teardown, up to 40 s with
		// the grace period, does not block other callbacks.
		tearDownContainerThread(key, container);
	}

	/**
	 * Runs teardown on a new thread so the caller waits a bounded time: join for 30 s, interrupt,
	 * join for another 10 s, then try Thread.stop; an interrupted wait is only logged.
	 */
	private void tearDownContainerThread(final PluginContainerIdentifier identifier, final PluginContainer container) {
		
		// Run taskCleaner in a separate thread which will run the
		// plugins tearDown() method and then try to terminate it.
		final Runnable plugin = new Runnable() {
			@Override
			public void run() {
				teardownPluginContainer(identifier, container);
			}
		};
		
		// Now comes the code to stop the plugin if it takes to long
		final Thread taskCleaner = new Thread(plugin);

		// Wait for thread to finish or interrupts by timeout
		taskCleaner.start();
		try {
			taskCleaner.join(threadJoinTimeoutMillis);
		} catch (final InterruptedException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "interrupt received while waiting for tearDownThread of Job " + identifier + " to die."); //$NON-NLS-1$
			}
			// Interruption of calling thread or Thread.stop
			// expected
		}

		// if the taskcleaner Thread is still running
		if (taskCleaner.isAlive()) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "Execution of method tearDown of Job " + identifier + " to did not return within timeout period. Interrupting thread."); //$NON-NLS-1$
			}
			// Stop task
			taskCleaner.interrupt();
			try {
				taskCleaner.join(threadGracePeriodMillis);
			} catch (final InterruptedException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "interrupt received while waiting for tearDownThread of Job " + identifier + " to die."); //$NON-NLS-1$
				}
			}

			// If the task cleaner Thread still did not react, stop it hard
			if (taskCleaner.isAlive()) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "Execution of method tearDown of Job " + identifier + " to did not react on interrupt within grace period. Killing thread."); //$NON-NLS-1$
				}
				if (taskCleaner.isAlive()) {
					try {
						// Any exception from stop is only logged, and the teardown thread is then
						// left to itself.
						taskCleaner.stop();
					} catch (Exception e) {
						if (logger.isLoggable(Level.WARNING)) {
							logger.log(Level.WARNING, "Terminating tearDownThread for Job " + identifier + " caused exception", e);
						}
					}
				}
			}

		}
	}

	@Override
	public void notifyExecutionVetoed(final String reason, Map<String, String> attributesMap) {
		// ignore
	}

	@Override
	public void notifyExecutionStarting(final TaskScheduleReference<?, ?> reference, Map<String, String> attributesMap) {
		
		if (reference == null) {
			return;
		}
		TaskSchedule taskSchedule = reference.getDataObjectReadOnly();
		if (taskSchedule == null) {
			return;
		}
		if (!(taskSchedule instanceof PluginSchedule)) {
			return;
		}
		// Host-specific monitors mark each host's container; a monitor config with a null host
		// list returns without marking anything, unlike the other callbacks, which fall back to
		// the schedule-level key.
		if (taskSchedule.getParam() instanceof MonitorPluginScheduleConfig) {
			Collection<HostServiceSpecificConfig> hostSpecificConfigs = ((MonitorPluginScheduleConfig)taskSchedule.getParam()).getHosts();
			if (hostSpecificConfigs != null) {
				// A new key object is created for each host, because markContainerStarting may
				// store the identifier on first sight and a stored key must not change later.
				for (HostServiceSpecificConfig useConfig : hostSpecificConfigs) {
					// task gets key per host
					HostMonitorScheduleKey identifier = new HostMonitorScheduleKey(reference.getKeyId(), reference.getSystemProfileId(), useConfig.getHost().getRuntimeId());
					markContainerStarting(new PluginContainerIdentifier(identifier));
				}
			}
			return;
		}
		ScheduleKey identifier = new ScheduleKey(reference.getKeyId(), reference.getSystemProfileId());
		markContainerStarting(new PluginContainerIdentifier(identifier));
	}

	private void markContainerStarting(PluginContainerIdentifier identifier) {
		if (logger.isLoggable(LOG_LEVEL)) {
			logger.log(LOG_LEVEL, "notifyExecutionStarting: " + identifier);
		}
		// Creates the container if missing, enables it and clears a stop left by interrupt or
		// unschedule calls, so the run about to start sees a live environment.
		synchronized (containers) {
			PluginContainer container = containers.get(identifier);
			if (container == null) {
				container = new PluginContainer();
				containers.put(identifier, container);
			}
			container.enabled = true;
			if (container.environment != null) {
				container.environment.setStopped(false);
			}
		}
	}

	@Override
	public void notifyExecutionFinished(final TaskScheduleReference<?, ?> reference, Map<String, String> attributesMap) {
		// Finished and killed executions share one path, so a killed run also removes or tears
		// down its containers.
		teardownScheduleContainers(reference);
	}

	@Override
	public void notifyExecutionKilled(final TaskScheduleReference<?, ?> reference, Map<String, String> attributesMap) {
		teardownScheduleContainers(reference);
	}

	/**
	 * Resolves the same host or schedule-level identifiers as notifyTaskUnscheduled and hands each
	 * to removeAndTeardownContainer.
	 */
	private void teardownScheduleContainers(final TaskScheduleReference<?, ?> reference) {
		if (reference == null) {
			return;
		}
		TaskSchedule taskSchedule = reference.getDataObjectReadOnly();
		if (taskSchedule == null) {
			return;
		}
		if (!(taskSchedule instanceof PluginSchedule)) {
			return;
		}
		// monitors are handled per host / service
		if (taskSchedule.getParam() instanceof MonitorPluginScheduleConfig) {
			Collection<HostServiceSpecificConfig> hostSpecificConfigs = ((MonitorPluginScheduleConfig)taskSchedule.getParam()).getHosts();
			if (hostSpecificConfigs != null) {
				// One mutable key is reused per host; removeAndTeardownContainer only looks up and
				// removes by the identifier and never stores it.
				HostMonitorScheduleKey identifier = new HostMonitorScheduleKey(reference.getKeyId(), reference.getSystemProfileId(), 0);
				for (HostServiceSpecificConfig useConfig : hostSpecificConfigs) {
					// task gets key per host
					identifier.setHostRuntimeId(useConfig.getHost().getRuntimeId());
					removeAndTeardownContainer(new PluginContainerIdentifier(identifier));
				}
				return;
			}
		}

		ScheduleKey identifier = new ScheduleKey(reference.getKeyId(), reference.getSystemProfileId());
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "teardownContainer: " + identifier);
		}
		removeAndTeardownContainer(new PluginContainerIdentifier(identifier));
	}

	private void removeAndTeardownContainer(PluginContainerIdentifier identifier) {
		if (logger.isLoggable(LOG_LEVEL)) {
			logger.log(LOG_LEVEL, "removeAndTeardownContainer: " + identifier);
		}
		
		PluginContainer container;
		// After a run the container is disabled; if removal was requested meanwhile it leaves the
		// map and is torn down, a destroyed one is reloaded instead and stays, and one whose setup
		// succeeded stays loaded for the next execution.
		synchronized (containers) {
			container = containers.get(identifier);
			if (container == null) {
				return;
			}
			// set marked for removal regardless of removal timing
			container.enabled = false;

			if (container.running) {
				// marked for removal: remove the container
				containers.remove(identifier);
				// remove hash in this case as well
				parameterHashes.remove(identifier);
			} else {
				// if marked for destroyed, reload before teardown
				if (container.destroyed) {
					reloadContainerClass((container.environment != null) ? container.environment.workingPluginConfig : null, identifier, container);
					return;
				}
				// teardown only if setup failed
				if (!container.loaded) {
					return;
				}
			}
		}
		
		// Plugin and environment are cleared even when teardown times out, so the next run loads a
		// new instance.
		try {
			tearDownContainerThread(identifier, container);
		} finally {
			container.environment = null;
			container.plugin = null;
		}
	}

	@Override
	public boolean vetoJobExecution(TaskScheduleReference<?, ?> reference, Map<String, String> attributesMap) {
		// Returns true to veto; the first failing check sets "veto.message" and returns, and
		// non-plugin schedules are never vetoed.
		if (reference == null) {
			return false;
		}
		TaskSchedule taskSchedule = reference.getDataObjectReadOnly();
		if (taskSchedule == null) {
			return false;
		}
		if (!(taskSchedule instanceof PluginSchedule)) {
			return false;
		}
		PluginSchedule schedule = (PluginSchedule) taskSchedule;

		// Cleared first so a message from an earlier veto does not outlive a check that now
		// passes.
		attributesMap.remove("veto.message");//$NON-NLS-1$

		// check for valid bundles
		if ((schedule.getParam() == null) || schedule.getParam().getPluginConfig() == null) {
			attributesMap.put("veto.message", configurationMissing); //$NON-NLS-1$
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, configurationMissing);
			}
			return true;
		}
		
		if (typeConfigurationProvider == null) {
			attributesMap.put("veto.message", typeInfoProviderMissing); //$NON-NLS-1$
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, typeInfoProviderMissing);
			}
			return true;
		}
		
		PluginTypeConfig typeConfig = typeConfigurationProvider.getPluginTypeConfig(schedule.getParam().getPluginConfig().getKey());
		if (typeConfig == null) {
			attributesMap.put("veto.message", typeInfoKeyMissingPrefix + schedule.getParam().getPluginConfig().getKey()); //$NON-NLS-1$
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, typeInfoKeyMissingPrefix + schedule.getParam().getPluginConfig().getKey());
			}
			return true;
		}
		// Names are written as soon as they are known, so a vetoed job still shows the type name
		// when only its role is missing.
		attributesMap.put("pluginconfig.name", typeConfig.getName());
		PluginRole role = typeConfig.getRolePlugin(schedule.getParam().getPluginConfig().getRoleKey());
		if (role == null) {
			attributesMap.put("veto.message", roleInfoMissingPrefix + schedule.getParam().getPluginConfig().getRoleKey()); //$NON-NLS-1$
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, roleInfoMissingPrefix + schedule.getParam().getPluginConfig().getRoleKey());
			}
			return true;
		}
		attributesMap.put("pluginrole.name", role.getName());

		// do we have a valid plugin bundle?
		if (typeConfig.isExtensionLoaded() == false) {
			attributesMap.put("veto.message", pluginBundleMissingPrefix + typeConfig.getSourceBundleName()); //$NON-NLS-1$
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, pluginBundleMissingPrefix + typeConfig.getSourceBundleName());
			}
			return true;
		}

		// do we have a valid role bundle?
		if (role.isExtensionLoaded() == false) {
			attributesMap.put("veto.message", roleBundleMissingPrefix + role.getSourceBundleName()); //$NON-NLS-1$
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, roleBundleMissingPrefix + role.getSourceBundleName());
			}
			return true;
		}

		// do we have active plugin?
		if (typeConfig.isActive() == false) {
			attributesMap.put("veto.message", "Plugin is not active."); //$NON-NLS-1$
		}

		// An inactive plugin is the last reason to veto; an active one with loaded bundles runs.
		return !typeConfig.isActive();
	}

	
	// Helpers

	private InternalStatus toInternalStatus(Status status) {
		// A null Status becomes a server error "Invalid status"; otherwise code, base code,
		// messages and exception details are copied.
		if (status == null) {
			return new InternalStatus(StatusCode.ErrorDynatraceServer, "Invalid status", "Plugin returned null as status", null);
		} else {
			return new InternalStatus(status.getStatusCode().getCode(), status.getStatusCode().getBaseCode(), status.getShortMessage(), status.getMessage(), status.getStacktrace(), status.getExceptionMessage(), status.getExceptionClassName());
		}
	}

	/**
	 * Unlike toInternalStatus, a null Status maps to ErrorInternal here; the measurement map is
	 * passed through unchanged.
	 */
	private InternalMonitorStatus toInternalMonitorStatus(Status status, Map<String, Number> measurements) {
		if (status == null) {
			return new InternalMonitorStatus(StatusCode.ErrorInternal, "Invalid status", "Plugin returned null as status", null, measurements);
		} else {
			return new InternalMonitorStatus(status.getStatusCode().getCode(), status.getStatusCode().getBaseCode(), status.getShortMessage(), status.getMessage(), status.getStacktrace(), status.getExceptionMessage(), status.getExceptionClassName(), measurements);
		}
	}

	
	// Plugin handling
	
	private void loadPluginInstance(String pluginName, String pluginClassname, PluginContainer container, Level logLevel, boolean tryRun) throws Exception {

		// check if plugin has already their own logger
		try {
			// Under the handler lock, adds the shared console handler once and one file handler
			// per plugin name; handler errors are only logged, so the plugin still loads without
			// its log file.
			synchronized (loggingHandler) {
				try {
					// add console logger
					if (!loggingHandler.isAlreadyAdded("console")) {
						// The console handler is shared by all plugins and uses the shared
						// formatter, whose task label is whatever was set last.
						ConsoleHandler consoleHandler = new RootLogger.SysoutHandler();
						if (pluginName != null) {
							logFormatter.setTaskLabel(pluginName);
						} else {
							if (logger.isLoggable(Level.WARNING)) {
								logger.warning("roleKey of plugin is null. Can not log out in specified logfile for plugin");
							}
						}
						consoleHandler.setFormatter(logFormatter);
						consoleHandler.setLevel(loggingHandler.getConsoleLevel());
						loggingHandler.addHandler("console", consoleHandler);
					}

					if (!loggingHandler.isAlreadyAdded(pluginName)) {
						FileHandler fileHandler = null;
						// check if folder exists / create it when not
						File logFilePath = new File(loggingHandler.getLogFilePath());
						if (!logFilePath.exists()) {
							if (!logFilePath.mkdirs()) {
								logger.warning("could not create log path " + logFilePath);
							}
						}

						// Example: log path "/logs" and plugin "p" give "/logs/p.%u.%g.log", where
						// FileHandler fills %u with a uniqueness number and %g with the rotation
						// generation; files are appended to and rotate at getMaxBytes.
						if (tryRun) {
							// no gzipping in RunTask mode
							fileHandler = new FileHandler(loggingHandler.getLogFilePath() + "/" + pluginName + ".%u.%g" + ".log", loggingHandler.getMaxBytes(), loggingHandler.getMaxFiles(), true);
						} else {
							// gzipping is active
							fileHandler = new CompressingFileHandler(loggingHandler.getLogFilePath() + "/" + pluginName + ".%u.%g" + ".log", loggingHandler.getMaxBytes(), loggingHandler.getMaxFiles(), true);
						}

						// With a null plugin name the created file handler is never registered and
						// only a warning is logged.
						if (pluginName != null) {
							logFormatter.setTaskLabel(pluginName);
							fileHandler.setFormatter(logFormatter);
							if (logLevel != null) {
								fileHandler.setLevel(logLevel);
							}
							loggingHandler.addHandler(pluginName, fileHandler);
						} else {
							logger.warning("roleKey of plugin is null. Can not log out in specified logfile for plugin");
						}
					}
				} catch (Exception e) {
					// catch errors in restricted environments
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, "Error on adding File- or Console-Handler:", e);
					}
				}

				// setup Log for Plugin
				LogManager.setRoot(PluginRootLogger.getLoggerInstance());
				// register the plugin key for logging
				LogManager.setPluginKey(pluginName);
				// The plugin key stays set only through the instantiation below; the finally block
				// resets root, key and label.
				loggingHandler.setKey(pluginName);
			}

			container.pluginName = pluginName;
			// Instantiation happens outside the handler lock, so a slow plugin constructor does
			// not block other plugins' logging setup.
			Plugin newInstance = pluginInstantiator.createInstance(pluginName, pluginClassname);
			container.plugin = newInstance;
			// This class loader becomes the context loader for every later setup, execute and
			// teardown call of this container.
			container.classLoader = newInstance.getClass().getClassLoader();

			
		} catch (Exception e) {
			// Plugin and class loader are cleared before rethrowing, so a failed load leaves
			// plugin null and the next run tries again.
			container.plugin = null;
			container.classLoader = null;
			throw e;
		} finally {
			resetLogging();
			LogManager.clearPluginKey();
		}
	}

	private void setPluginLogLevel(String pluginName, Level level) {

		// Sets the plugin's own file handler level when both handler and level exist, then lowers
		// the shared root level to the most verbose level recorded for any plugin.
		synchronized (loggingHandler) {
			Handler ruleHandler = loggingHandler.getDelegate(pluginName);
			if (ruleHandler != null && level != null) {
				ruleHandler.setLevel(level);
			}
		}

		// remember the level of each plugin and choose the minimum level,
		// starting at INFO

		// calculate minimum log level
		Level minLogLevel = Level.INFO;
		// Example: recorded levels {a=FINE, b=null, c=WARNING} give FINE, since FINE is below the
		// INFO start and null is ignored; each plugin's file handler still filters by its own
		// level.
		synchronized (pluginLogLevels) {
			pluginLogLevels.put(pluginName, level);

			for (Level logLevel : pluginLogLevels.values()) {
				if (logLevel != null && logLevel.intValue() < minLogLevel.intValue()) {
					minLogLevel = logLevel;
				}
			}
		}

		// set this minimum levels
		PluginRootLogger.getLoggerInstance().setLevel(minLogLevel);

		// The logging facade gets the minimum level too, registered under this plugin's name.
		LogManager.setPluginLogLevel(pluginName, minLogLevel);
	}

	private void teardownActionContainer(PluginContainerIdentifier identifier, PluginContainer container) {
		// Teardown applies only when the instance is an Action; the environment is cleared even if
		// teardown throws, forcing a new setup next run.
		if (container.plugin instanceof Action) {
			// tear down only in case of Action plugin
			try {
				teardownPluginContainer(identifier, container);
			} finally {
				container.environment = null;
			}
		}
	}

	/**
	 * Calls teardown on the plugin.
	 * @param identifier
	 * @param container
	 */
	private void teardownPluginContainer(PluginContainerIdentifier identifier, PluginContainer container) {
		// No instance means nothing was loaded or it was already cleared by a reload, so there is
		// nothing to call.
		if (container.plugin == null) {
			return;
		}

		ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			// use newer LogLevel set by schedule
			if (identifier != null && container.pluginName != null && identifier.getScheduleKey() != null) {
				// Log properties use the schedule id as label, so teardown output lands in the
				// plugin's own log file.
				setLogProperties(container.pluginName, identifier.getScheduleKey().getScheduleId());
			}
			
			Thread.currentThread().setContextClassLoader(container.classLoader);
			// switch depending on plugin type
			switch (container.type) {
			case PluginType.MONITOR:
				((Monitor) container.plugin).teardown((MonitorEnvironment) container.environment);
				break;
			case PluginType.TASK:
				((Task) container.plugin).teardown((TaskEnvironment) container.environment);
				break;
			// Action teardown also removes the stored parameter hash, so applyActionHashCheck
			// finds none for this identifier until createActionEnvironments stores one again.
			case PluginType.ACTION:
				// v2.x v3.x check (also loaded actionV2)
				if(container.plugin instanceof ActionV2) {
					((ActionV2) container.plugin).teardown((ActionEnvironment) container.environment);
				} else {
					((Action) container.plugin).teardown((ActionEnvironment) container.environment);
				}
				// remove parameter hash code
				parameterHashes.remove(identifier);
				break;
			default:
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning("Plugin of schedule " + identifier + " has unknown type: " + container.type);
				}
				break;
			}
		} catch (Exception e) {
			// only log on finest, because setup may have failed
			if (logger.isLoggable(LOG_LEVEL)) {
				logger.log(LOG_LEVEL, "Teardown of Plugin of schedule " + identifier + " failed: ", e);
			}
		} finally {
			Thread.currentThread().setContextClassLoader(originalClassLoader);
			resetLogging();
		}
	}

	private List<MonitorMeasure30Impl> collectMeasureSubscriptions(final ScheduleKey key) {
		
		// Always returns a list, empty when nothing is subscribed; null references, missing data
		// or config and unsubscribed measures are skipped.
		List<MonitorMeasure30Impl> measures = new ArrayList<>();
		// retrieve subscribed measures
		List<CoreMeasureReference<MonitorMeasureConfig>> coreMeasures = monitorSubscriptions.getMeasureSubscriptions(key);
		if (coreMeasures == null || coreMeasures.size() == 0) {
			return measures;
		}

		for (CoreMeasureReference<MonitorMeasureConfig> cMeasure : coreMeasures) {
			if (cMeasure == null) {
				continue;
			}
			CoreMeasureInterface<?> measure = cMeasure.getDataObjectReadOnly();
			if ((measure == null) || (measure.getConfig() == null)) {
				continue;
			}
			// filter not subscribed
			if (((MonitorMeasureConfig) measure.getConfig()).isSubscribed()) {
				MonitorMeasure30Impl measureImpl = MonitorMeasure30Impl.fromCoreMeasure(cMeasure);
				measures.add(measureImpl);
			}
		}

		return measures;
	}
	
	private Map<ActionEnvironmentKey, ActionEnvironment30Impl> createActionEnvironments(TaskFeedbackInterface pluginFeedback, final PluginInstanceConfig pluginConfig, PluginTypeConfig pluginTypeConfig, PluginRole pluginRole, boolean tryRun) {
		
		// A try run gets one synthetic environment. Otherwise queued entries matching this role
		// key and type key are grouped by rule, system profile and action name into one
		// environment each and removed from the queue. Example: two incidents from rule R and one
		// from rule S, all in profile P for action A, give two environments holding two and one
		// incidents.
		Map<ActionEnvironmentKey, ActionEnvironment30Impl> environments = new HashMap<>();
		if(tryRun) {
			return createTestActionEnvironments(pluginFeedback, pluginConfig, pluginTypeConfig);
		} else {
			// iterate all notifications list and look for target action
			synchronized (notificationEntries) {
				for (Iterator<NotificationEntry> entryIterator = notificationEntries.iterator(); entryIterator.hasNext();) {
					NotificationEntry notificationEntry = entryIterator.next();
					RuleActionConfig ruleActionConfig = notificationEntry.ruleActionConfig;
					// Entries with an incomplete config, or for another role or type, stay in the
					// queue for a later action run.
					if (ruleActionConfig == null || ruleActionConfig.getKey() == null || ruleActionConfig.getRoleKey() == null) {
						continue;
					}
					if (!ruleActionConfig.getRoleKey().equals(pluginRole.getKey())) {
						continue;
					}
					if (!ruleActionConfig.getKey().equals(pluginConfig.getKey())) {
						continue;
					}

					// create or get existing environment
					String ruleName = notificationEntry.incident.getIncidentRule().getName();
					String systemName = notificationEntry.systemProfileName;
					String actionName = ruleActionConfig.getName();
					ActionEnvironmentKey environmentKey = new ActionEnvironmentKey(ruleName, systemName, actionName);
					ActionEnvironment30Impl specificEnvironment = environments.get(environmentKey);
					if (specificEnvironment == null) {
						// create new environment and remember hashcode
						specificEnvironment = new ActionEnvironment30Impl(new HostImpl(),  ruleActionConfig, pluginTypeConfig, false, pluginFeedback, systemName);
						environments.put(environmentKey, specificEnvironment);
						int hashCode = ruleActionConfig.createParameterHash();
						parameterHashes.put(new PluginContainerIdentifier(environmentKey), hashCode);
					}

					// align values of incident with type configuration (modify reference object since it will nowhere be re-used)
					ruleActionConfig.alignPropertyConfgsWithCorrespondingType(pluginTypeConfig);

					specificEnvironment.getIncidents().add(notificationEntry.incident);
					// Every pure path gets this server's id, or -1 if setServerId was never
					// called.
					for (PurePath pp : notificationEntry.incident.getPurePaths()) {
						((PurePath30Impl) pp).setServerId(serverId);
					}
					// Removed through the iterator while the lock is held, so each incident is
					// handed to only one action run.
					entryIterator.remove();
				}
			}
		}
		return environments;
	}

	private Map<ActionEnvironmentKey, ActionEnvironment30Impl> createTestActionEnvironments(TaskFeedbackInterface pluginFeedback, PluginInstanceConfig pluginConfig, PluginTypeConfig pluginTypeConfig) {
		
		// Builds one placeholder incident with fixed texts, a random key, no violations and no
		// pure paths, under an all-null environment key; no parameter hash is recorded.
		IncidentRule30Impl incidentRule = new IncidentRule30Impl("incidentRuleName", "incidentRuleDescription", new Condition30Impl(), 
				new Sensitivity30Impl(Sensitivity.Type.PerViolation, new Duration30Impl(), new Duration30Impl(), new Duration30Impl()));
		
		UUID keyID = UUID.randomUUID();
		KeyImpl30 incidentKey = new KeyImpl30(keyID.toString(), "systemProfile");
		int id = 2;

		Set<Violation> violations = new HashSet<>();
		String recordingSessionId = "recordedSessionId";
		String recordingSessionName = "recordedSessionName";
		List<PurePath> purePaths = new ArrayList<>();
		Timestamp30Impl detectionTime = new Timestamp30Impl();
		Timestamp30Impl resultPageDeadline = new Timestamp30Impl();
		Incident.Severity severity = Incident.Severity.Error;

		Incident incident = new Incident30Impl(incidentKey, id, "An incident solely created for testing purposes", "serverName", incidentRule, violations, recordingSessionId, recordingSessionName, detectionTime, resultPageDeadline, severity, purePaths);
		ActionEnvironment30Impl actionEnv = new ActionEnvironment30Impl(new HostImpl(), pluginConfig, pluginTypeConfig, false, pluginFeedback, "testing system profile");
		actionEnv.getIncidents().add(incident);
		ActionEnvironmentKey actionEnvironmentKey = new ActionEnvironmentKey(null, null, null);
		Map<ActionEnvironmentKey, ActionEnvironment30Impl> environments = new HashMap<>();
		environments.put(actionEnvironmentKey, actionEnv);
		return environments;
	}

	public void setPluginTypeConfigurationProvider(PluginTypeConfigurationProvider provider) {
		this.typeConfigurationProvider = provider;
	}
	
	public PluginTypeConfigurationProvider getPluginTypeConfigurationProvider() {
		return typeConfigurationProvider;
	}

	@Override
	public void pluginConfigTypeSetChanged(Collection<PluginTypeConfig> previousInstances, Collection<PluginTypeConfig> currentInstances) {
		// Collects types that are new or differ from their previous version by key, then marks
		// every container whose working config uses such a key as interrupted; types missing from
		// currentInstances mark nothing.
		Map<String, PluginTypeConfig> changedInstances = new HashMap<>();
		for (PluginTypeConfig type : currentInstances) {
			PluginTypeConfig previous = findTypeConfig(previousInstances, type.getKey());
			if (previous == null) {
				changedInstances.put(type.getKey(), type);
			} else {
				if (previous.hasDifferentConfig(type)) {
					changedInstances.put(type.getKey(), type);
				}
			}
		}

		// interrupt
		synchronized (containers) {
			// Only containers with an environment and working config are checked; idle ones pick
			// up the new type config at their next setup anyway.
			for (PluginContainer container : containers.values()) {
				if (container != null && container.environment != null && container.environment.workingPluginConfig != null) {
					PluginInstanceConfig instance = container.environment.workingPluginConfig;
					PluginTypeConfig changedType = changedInstances.get(instance.getKey());
					if (changedType != null) {
						container.interrupted = true;
					}
				}
			}
		}
	}

	private PluginTypeConfig findTypeConfig(Collection<PluginTypeConfig> instanceList, String key) {
		// Linear search by key; returns null when no entry matches.
		for (PluginTypeConfig instance : instanceList) {
			if (instance.getKey().equals(key)) {
				return instance;
			}
		}
		return null;
	}

	@Override
	public void addedPluginTypeConfig(PluginTypeConfig instance) {
		// cannot handle
	}

	@Override
	public void removedPluginTypeConfig(PluginTypeConfig instance) {
		// cannot handle
	}

	@Override
	public void decorateTaskRecords(Collection<TaskRecord> records) {
		// Uses the "pluginconfig.key" and "pluginrole.key" details to set the active flag and
		// current display names; records lacking them or with unknown types stay unchanged.
		PluginTypeConfigurationProvider provider = getPluginTypeConfigurationProvider();
		if (provider != null) {
			for (TaskRecord record : records) {
				Map<String, String> details = record.getTaskDetails();
				if (details != null) {
					String typeKey = details.get("pluginconfig.key");
					if (typeKey != null) {
						PluginTypeConfig typeConfig = provider.getPluginTypeConfig(typeKey);
						if (typeConfig != null) {
							record.setPluginActive(typeConfig.isActive());
							details.put("pluginconfig.name", typeConfig.getName());
							String roleKey = details.get("pluginrole.key");
							if (roleKey != null) {
								PluginRole role = typeConfig.getRolePlugin(roleKey);
								if (role != null) {
									details.put("pluginrole.name", role.getName());
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void notifyTaskChanged(TaskScheduleReference<?, ?> reference, Map<String, String> attributesMap) {
		// Action schedules are skipped, since their parameter changes are caught by the hash
		// check; monitors with a non-empty host list are reconciled per host, all others update
		// their schedule-level container.
		if (reference == null) {
			return;
		}
		TaskSchedule taskSchedule = reference.getDataObjectReadOnly();
		if (taskSchedule == null) {
			return;
		}
		if (!(taskSchedule instanceof PluginSchedule)) {
			return;
		}
		
		PluginSchedule pluginSchedule = (PluginSchedule) taskSchedule;
		AbstractPluginScheduleConfig pluginConfig = pluginSchedule.getParam();
		
		if (pluginConfig instanceof ActionPluginScheduleConfig) {
			return;
		}
		
		// monitors with host specific configs are handled per host
		if (pluginConfig instanceof MonitorPluginScheduleConfig && ((MonitorPluginScheduleConfig)pluginConfig).getHosts() != null && ((MonitorPluginScheduleConfig)pluginConfig).getHosts().isEmpty() == false) {

			boolean running = false;
			Map<PluginContainerIdentifier, PluginContainer> inspectMap = new HashMap<>();
			synchronized (containers) {
				for (Map.Entry<PluginContainerIdentifier, PluginContainer> container : containers.entrySet()) {
					PluginContainerIdentifier identifier = container.getKey();
					if (identifier.getScheduleKey().getScheduleId().equals(reference.getKeyId()) && identifier.getScheduleKey().getSystemProfileId().equals(reference.getSystemProfileId())) {
						inspectMap.put(identifier, container.getValue());
					}
					
					// running turns true when any container in the whole map is enabled, including
					// those of other schedules.
					if (container.getValue().enabled) {
						running = true;
					}
				}

				// update containers of configured hosts and create missing ones
				Collection<HostServiceSpecificConfig> hostConfigs = ((MonitorPluginScheduleConfig)pluginConfig).getHosts();
				// One key is reused for lookups; when a new container is stored, a copy is made so
				// the stored key never changes later.
				HostMonitorScheduleKey hostKey = new HostMonitorScheduleKey(reference.getKeyId(), reference.getSystemProfileId(), 0);
				for (HostServiceSpecificConfig hostConfig : hostConfigs) {
					hostKey.setHostRuntimeId(hostConfig.getHost().getRuntimeId());
					PluginContainerIdentifier hostIdentifier = new PluginContainerIdentifier(hostKey);
					if (inspectMap.containsKey(hostIdentifier)) {
						// Configured hosts with a container are updated and dropped from
						// inspectMap, so what remains belongs to hosts no longer configured.
						updateContainerConfig(pluginSchedule, hostIdentifier, pluginConfig);
						inspectMap.remove(hostIdentifier);
					} else {
						HostMonitorScheduleKey clone = new HostMonitorScheduleKey(hostKey.getScheduleId(), hostKey.getSystemProfileId(), hostKey.getHostRuntimeId());
						PluginContainer container = new PluginContainer();
						synchronized (containers) {
							containers.put(new PluginContainerIdentifier(clone), container);
						}
					}
				}
				// When running, leftover containers are only flagged for removal after execution;
				// otherwise they are removed now and torn down after the lock is released.
				if (running) {
					for (Entry<PluginContainerIdentifier, PluginContainer> en : inspectMap.entrySet()) {
						en.getValue().running = true;
					}
				} else {
					for (PluginContainerIdentifier containerIdentifier : inspectMap.keySet()) {
						containers.remove(containerIdentifier);
					}
				}
			}
			if (!running) {
				for (Entry<PluginContainerIdentifier, PluginContainer> en : inspectMap.entrySet()) {
					tearDownContainerThread(en.getKey(), en.getValue());
				}
			}
			return;
		}
		
		// Tasks, monitors without host list and monitors with an empty one use the schedule-level
		// container.
		updateContainerConfig(pluginSchedule, new PluginContainerIdentifier(new ScheduleKey(reference.getKeyId(), reference.getSystemProfileId())), pluginConfig);
	}

	private void updateContainerConfig(PluginSchedule schedule, PluginContainerIdentifier key, AbstractPluginScheduleConfig pluginConfig) {
		
		// get type config
		PluginTypeConfig typeConfig = typeConfigurationProvider.getPluginTypeConfig(schedule.getParam().getPluginConfig().getKey());
		if (typeConfig == null) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("No type information found for updating config of schedule " + key + ". Missing type:" + schedule.getParam().getPluginConfig().getKey() + ". Update discarded.");
			}
			return;
		}
		
		// update config reference (also used for tasks and tests)
		PluginInstanceConfig pluginConfiguration = pluginConfig.getPluginConfig();
		pluginConfiguration.alignPropertyConfgsWithCorrespondingType(typeConfig);

		// perform only for active containers
		synchronized (containers) {
			PluginContainer container = containers.get(key);
			if ((container != null) && (container.environment != null) && (container.environment.workingPluginConfig != null)) {
				// Compare host to old one
				boolean changed = false;

				// only mark for tasks or for monitors on changed hosts
				if (pluginConfig instanceof MonitorPluginScheduleConfig) {
					Collection<HostServiceSpecificConfig> configs = ((MonitorPluginScheduleConfig)pluginConfig).getHosts();
					PluginEnvironment.Host environmentHost = container.environment.getHost();
					if (environmentHost != null) {
						// More than one configured host counts as changed; with a single host the
						// host is compared with the environment's by equals.
						if (configs.size() > 1) {
							// multiple also means different ...
							changed = true;
						} else {
							for (HostServiceSpecificConfig hostServiceConfig : configs) {
								HostImpl configHost = hostServiceConfig.getHost();
								if (configHost != null && !configHost.equals(environmentHost)) {
									changed = true;
								}
							}
						}
					}
				}

				// same properties?
				if (container.environment.workingPluginConfig.getPluginPropertyConfigs().size() == pluginConfiguration.getPluginPropertyConfigs().size()) {
					Collection<PluginPropertyInstanceConfig> oldProperties = container.environment.workingPluginConfig.getPluginPropertyConfigs();
					Collection<PluginPropertyInstanceConfig> newProperties = pluginConfiguration.getPluginPropertyConfigs();
					for (PluginPropertyInstanceConfig oldProperty : oldProperties) {
						if (newProperties.contains(oldProperty) == false) {
							changed = true;
							break;
						}
					}
					if (!changed) {
						for (PluginPropertyInstanceConfig newProperty : newProperties) {
							if (oldProperties.contains(newProperty) == false) {
								changed = true;
								break;
							}
						}
					}
					// Check values
					if (!changed) {
						for (PluginPropertyInstanceConfig newProperty : newProperties) {
							PluginPropertyInstanceConfig oldProperty = container.environment.workingPluginConfig.getPluginPropertyConfig(newProperty.getKey());
							// The old property is looked up by the new property's key, and values
							// are compared with equals.
							if (!newProperty.getValue().equals(oldProperty.getValue())) {
								changed = true;
								break;
							}
						}
					}
				} else {
					changed = true;
				}

				// A change only sets interrupted; the new config is applied at the next run of
				// runPluginInstance.
				if (changed) {
					container.interrupted = true;
				}
			}
		}
	}

	/**
	 * Adding and removing a role both mark containers the same way, so either event forces a
	 * reload of matching plugins.
	 */
	@Override
	public void pluginRoleAdded(String typeKey, PluginRole role, boolean testCase) {
		// mark containers
		markContainersForRole(typeKey, role);
	}

	@Override
	public void pluginRoleRemoved(String typeKey, PluginRole role, boolean testCase) {
		// mark containers
		markContainersForRole(typeKey, role);
	}

	private void markContainersForRole(String typeKey, PluginRole role) {
		// Idle Action containers (loaded, no environment) are marked destroyed when any role of
		// type 1 changes, without comparing keys; containers whose working config matches the type
		// and role key are marked, and reloaded now unless enabled.
		synchronized (containers) {
			for (Entry<PluginContainerIdentifier, PluginContainer> entry : containers.entrySet()) {
				PluginContainer container = entry.getValue();

				// action containers with a loaded plugin but no environment
				// are marked destroyed when an action role changes
				if (role.getType() == 1) {
					if ((container != null) && (container.environment == null) && (container.plugin != null) && (container.plugin instanceof Action)) {
						// mark as destroyed
						container.destroyed = true;
					}
				}

				if ((container != null) && (container.environment != null) && (container.environment.workingPluginConfig != null)) {
					String roleKey = container.environment.workingPluginConfig.getRoleKey();
					String workingTypeKey = container.environment.workingPluginConfig.getKey();
					if ((roleKey != null) && (workingTypeKey != null)) {
						if (roleKey.equals(role.getKey()) && workingTypeKey.equals(typeKey)) {
							container.destroyed = true;
							if (!container.enabled) {// do not touch running plugins!
								reloadContainerClass(container.environment.workingPluginConfig, entry.getKey(), container);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Set/change Loghandler and Loglevel for handlers
	 * for plugins in PluginRootLogger. Set RootLogger and Key for logging.
	 * 
	 * @param pluginName
	 * @param taskLabel
	 */
	public void setLogProperties(String pluginName, String taskLabel) {
		// With a null plugin name only a warning is logged and the task label is left as it was;
		// otherwise the key, the root logger and the label are set.
		if (pluginName != null) {
			loggingHandler.setKey(pluginName);
			PluginRootLogger.update(loggingHandler);
			LogManager.setRoot(PluginRootLogger.getLoggerInstance());
		} else {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("roleKey of plugin is null. Can not log out in specified logfile for plugin");
			}
			return;
		}

		// set taskLabel of given feedback
		logFormatter.setTaskLabel(taskLabel);
	}

	/**
	 * Removes plugin logger from PluginRootLogger.
	 */
	private void resetLogging() {
		// Called in finally blocks after each plugin call and after loading, so log records of the
		// manager itself are not written with a plugin's key or label.
		LogManager.setRoot(null);
		loggingHandler.setKey(null);
		logFormatter.setTaskLabel(null);
	}

	// wraps instantiation of plugins so it can be replaced, e.g. in tests
	public static class PluginInstantiator {

		/**
		 * Loads the class through discovery by plugin name and class name, then calls its
		 * no-argument constructor; the cast fails if the class does not implement Plugin.
		 */
		public Plugin createInstance(String pluginName, String classname) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
			Class<?> pluginClass = Discovery.instance().loadClass(pluginName, classname);
			return (Plugin) pluginClass.newInstance();
		}
	}

	/**
	 * Replaces how plugins are created for all later loads; already loaded instances stay in their
	 * containers.
	 */
	public void setPluginInstantiator(PluginInstantiator instantiator) {
		this.pluginInstantiator = instantiator;
	}
	
	/**
	 * Overrides the value read from the system property at construction; takes effect on the next
	 * action run.
	 */
	public void setActionHandleMultipleIncidents(boolean newValue) {
		handleMultipleIncidents = newValue;
	}

	private static class ExecutePluginValuesBean {
		
		/**
		 * Set only across a plugin call; the catch in runPluginInstance reads it to choose the
		 * error status.
		 */
		boolean inCall;
		Status result;
		/**
		 * Filled only by setupMonitor, so executeMonitor in the same call reuses the measures
		 * instead of collecting them twice.
		 */
		List<MonitorMeasure30Impl> measures;
	}
	
	/**
	 * Bean for storing incident data.
	 */
	private static class NotificationEntry {
		/**
		 * Fields keep the incident, its action config and the profile name as passed to
		 * addIncident; the name becomes part of the ActionEnvironmentKey.
		 */
		final Incident incident;
		final RuleActionConfig ruleActionConfig;
		final String systemProfileName;

		public NotificationEntry(Incident incident, RuleActionConfig ruleActionConfig, String systemProfileName) {
			this.incident = incident;
			this.ruleActionConfig = ruleActionConfig;
			this.systemProfileName = systemProfileName;
		}
	}
	
	@Override
	public void close() throws Exception {
		// Closes only the logging handler; containers are torn down by shutdown, not here.
		if(loggingHandler != null) {
			loggingHandler.close();
		}

	}
}

/*
 * Hosts task, monitor and action plugins for a job scheduler, keeping one PluginContainer per
 * schedule id and system profile in instanceRepo. The scheduler callbacks create, start, stop,
 * tear down and remove these containers. executePlugin loads the plugin class when needed, builds
 * an environment, calls setup and then execute, and turns the returned Status into an
 * InternalStatus. Configuration and role listeners mark containers for a config or class reload;
 * the reload happens on the next execution, or at once when the container is idle. Incidents
 * queued by addIncident in a bounded ring buffer are grouped and handed to action plugins. Around
 * each plugin call, per-plugin logging routing and the context class loader are set, then
 * restored.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.core.plugin.AbstractPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.ActionPluginScheduleConfig;
import com.dynatrace.diagnostics.discovery.Discovery;
import com.dynatrace.diagnostics.global.CoreMeasure;
import com.dynatrace.diagnostics.global.CoreMeasureReference;
import com.dynatrace.diagnostics.global.MonitorMeasureConfig;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfigSetChangedListener;
import com.dynatrace.diagnostics.global.configuration.LoggingConfig;
import com.dynatrace.diagnostics.pdk.Action;
import com.dynatrace.diagnostics.pdk.ActionEnvironment;
import com.dynatrace.diagnostics.pdk.Incident;
import com.dynatrace.diagnostics.pdk.IncidentRule;
import com.dynatrace.diagnostics.pdk.Measure;
import com.dynatrace.diagnostics.pdk.Monitor;
import com.dynatrace.diagnostics.pdk.MonitorEnvironment;
import com.dynatrace.diagnostics.pdk.Plugin;
import com.dynatrace.diagnostics.pdk.PluginEnvironment;
import com.dynatrace.diagnostics.pdk.PurePath;
import com.dynatrace.diagnostics.pdk.Sensitivity;
import com.dynatrace.diagnostics.pdk.Source;
import com.dynatrace.diagnostics.pdk.Status;
import com.dynatrace.diagnostics.pdk.Task;
import com.dynatrace.diagnostics.pdk.TaskEnvironment;
import com.dynatrace.diagnostics.pdk.Threshold;
import com.dynatrace.diagnostics.pdk.Violation;
import com.dynatrace.diagnostics.scheduling.api.JobCenterListener;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.notification.RuleActionConfig;
import com.dynatrace.diagnostics.sdk.plugins.logging.DelegationHandler;
import com.dynatrace.diagnostics.sdk.plugins.logging.PluginLogFormatter;
import com.dynatrace.diagnostics.sdk.plugins.logging.PluginRootLogger;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.util.modern.LogManager;
import com.dynatrace.diagnostics.util.modern.RingBuffer;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * New Plugin Manager
 */
public class NewPluginManager implements JobCenterListener, PluginTypeConfigSetChangedListener, PluginRoleListener {
    /**
     * System property that decides whether an action receives all incidents of a group in one
     * execute() call; it is read once, in the static initializer below.
     */
    private static final String PROPERTY_HANDLE_MULTIPLE_INCIDENTS = "com.dynatrace.diagnostics.plugins.action.multipleincidents";
    /**
     * When false (the default), executePlugin calls Action.execute once per incident with a
     * one-element list and reports the worst result; when true, one call gets the whole group.
     */
    private static boolean actionHandleMultipleIncidents = false;
    /**
     * Recomputed from a system property at the start of every executePlugin call; when false,
     * executePlugin returns an ErrorLicense status before touching any container.
     */
    private static boolean isPluginSupportedByLicense = true;
    static {
		// An absent property keeps the default false; Boolean.parseBoolean yields true only for
		// "true" in any letter case, so "yes" or "1" leave multi-incident handling off.
		String multiple = System.getProperty(PROPERTY_HANDLE_MULTIPLE_INCIDENTS);
		if (multiple != null) {
			try {
				actionHandleMultipleIncidents = Boolean.parseBoolean(multiple);
			} catch (Exception t) {
			}
		}
    }

	/**
	 * Level used for this class's trace messages; each log call checks isLoggable first, so the
	 * message strings are not built when the level is disabled.
	 */
	public static final Level LOG_LEVEL = Level.FINE; // FINE/DEBUG
	private static final Logger log = Logger.getLogger(NewPluginManager.class.getName());

	/**
	 * Immutable record queued by addIncident and read by makeIncidentsList; the rule action config
	 * supplies the plugin key and role key used for matching, and the property values used for
	 * grouping.
	 */
	private static class NotificationEntry {
		final Incident incident;
		final RuleActionConfig ruleActionConfig;
		final String systemProfile;
		
		public NotificationEntry(Incident incident, RuleActionConfig ruleActionConfig, String systemProfile) {
			this.incident = incident;
			this.ruleActionConfig = ruleActionConfig;
			this.systemProfile = systemProfile;
		}
		
	}
	
	/**
	 * Per-schedule state: the loaded plugin, its class loader and its current environment. A null
	 * instance means the next execution loads the class again; a null environment means the next
	 * execution builds a new environment and runs setup.
	 */
	private static class PluginContainer {
		Plugin instance;
		ClassLoader classLoader;
		PluginEnvironment30Impl environment;
		/**
		 * Holds the role type (4, 2 or 1) copied by executePlugin before class loading; it is 0 in
		 * placeholders and after a failed validatePluginType, and teardown only logs a warning for
		 * 0.
		 */
		int pluginType;
		/**
		 * Set by notifyExecutionStarting (or forced by executePlugin) and cleared by the finished
		 * or killed callbacks; while true, unscheduling and role changes postpone cleanup instead
		 * of tearing down at once.
		 */
		boolean running;
		/**
		 * Only notifyTaskUnscheduled sets this, and only while the plugin is running;
		 * notifyExecutionFinished or notifyExecutionKilled then removes the container and tears it
		 * down.
		 */
		boolean unscheduled; // currently scheduled or has been unscheduled?
		/**
		 * True when the last setup returned a base code other than Success or PartialSuccess; the
		 * finished and killed callbacks then tear down and drop instance and environment so the
		 * next run starts over.
		 */
		boolean setupFailed; // setup reports success?
		// to inform the container that the plugin configuration has changed
		volatile boolean configUpdateRequired;
		// set when the plugin role changes, evaluated in execution, update should result in class-reload
		volatile boolean classUpdateRequired;
		// role key used to select the plugin log file, e.g. during teardown
		String roleKey;

		/**
		 * The scheduler callbacks and executePlugin build placeholders with all nulls and type 0;
		 * the real plugin, loader and environment are filled in later by executePlugin.
		 */
		public PluginContainer(Plugin plugin, ClassLoader classLoader, PluginEnvironment30Impl environment,
				int pluginType, String roleKey) {
			this.instance = plugin;
			this.classLoader = classLoader;
			this.environment = environment;
			this.pluginType = pluginType;
			this.running = false;
			this.unscheduled = false;
			this.setupFailed = false;
			this.configUpdateRequired = false;
			this.classUpdateRequired = false;
			this.roleKey = roleKey;
		}
	}
	
	/**
	 * Set in the constructor to "host:port" and used here only in the startup log message.
	 */
	private String serverAddress;
	/**
	 * Map from schedule to container; its monitor guards lookups, insertions and removals, and the
	 * running and unscheduled checks made in the scheduler callbacks.
	 */
	private final Map<ScheduleKey, PluginContainer> instanceRepo;

	/**
	 * Supplies the measure subscriptions of a monitor schedule and receives the measurements of
	 * non-try-run monitor executions.
	 */
	private final MonitorSubscriptionInterface monitorRepo;
	/**
	 * Bounded queue of incidents waiting for action plugins; addIncident and makeIncidentsList
	 * both lock on this object, so reads and writes do not interleave.
	 */
	private final RingBuffer<NotificationEntry> notificationBuffer;

	/**
	 * May be null or replaced through the setter; executePlugin and vetoJobExecution check for
	 * null before using it.
	 */
	private PluginTypeConfigurationProvider pluginTypeConfigurationProvider;

	/**
	 * @param subscriptionRepository
	 * @param serverPort -
	 *            port server runs on
	 * @param pluginTypeConfigurationProvider
	 * @param logFilePath
	 * @param loggingConfig
	 */
	public NewPluginManager(MonitorSubscriptionInterface subscriptionRepository, int serverPort,
			PluginTypeConfigurationProvider pluginTypeConfigurationProvider, String logFilePath,
			LoggingConfig loggingConfig) {
		this.instanceRepo = new HashMap<ScheduleKey, PluginContainer>();
		this.monitorRepo = subscriptionRepository;
		this.notificationBuffer = new RingBuffer<NotificationEntry>(BUFFER_SIZE);
		this.pluginTypeConfigurationProvider = pluginTypeConfigurationProvider;

		// Logging set-up failures are logged at LOG_LEVEL and construction continues.
		try {
	        int maxBytes = loggingConfig.getLogfileMaxBytes();
	        int maxFiles = loggingConfig.getLogfileMaxFiles();
	        boolean append = loggingConfig.isLogfileAppend();
	        delegateHandler = PluginRootLogger.init(maxBytes, maxFiles, append, loggingConfig.getLogConsoleLevel(),
	                loggingConfig.getLogFileLevel());
			delegateHandler.setLogFilePath(logFilePath);
		} catch (Exception e) {
			if (log.isLoggable(LOG_LEVEL)) {
				log.log(LOG_LEVEL, "Error on init PluginRootLogger:"
						+ e.toString());
			}
		}

		// Resolves the local canonical host name; if the lookup fails the address falls back to
		// localhost, e.g. port 8080 gives "localhost:8080".
		try {
			InetAddress address = InetAddress.getLocalHost();
			String canonicalHostname = address.getCanonicalHostName();
			this.serverAddress = canonicalHostname + ":" + serverPort;
		} catch (Exception e) {
			this.serverAddress = "localhost:" + serverPort;
		}
		if (log.isLoggable(Level.INFO)) {
			log.info("Plugin manager started on " + this.serverAddress);
		}
	}

	/**
	 * Capacity of the notification ring buffer created in the constructor.
	 */
	private static final int BUFFER_SIZE = 500;

	/**
	 * Queues an incident for an action plugin only when the rule action config is present, its
	 * plugin type exists, is active and has its extension loaded, and the referenced role exists
	 * and is loaded; otherwise the incident is dropped without notice.
	 */
	public void addIncident(Incident incident, RuleActionConfig ruleActionConfig, String systemProfile) {
		if (incident == null) {
			return;
		}
		if (ruleActionConfig != null) {
			PluginTypeConfig pluginTypeConfigForIncident = getPluginTypeConfigurationProvider()
					.getPluginTypeConfig(ruleActionConfig.getKey());
			if (pluginTypeConfigForIncident == null) {
				// pluginTypeConfigForIncident missing
				return;
			}
			if (!pluginTypeConfigForIncident.isActive() || !pluginTypeConfigForIncident.isExtensionLoaded()) {
				// No notification to plugin not active
				return;
			}
			// The role is looked up by the rule's own role key, so an incident aimed at a role
			// that has been removed is discarded here rather than queued.
			PluginRole rolePlugin = pluginTypeConfigForIncident.getRolePlugin(ruleActionConfig.getRoleKey());
			if (rolePlugin == null) {
				// rolePlugin missing
				return;
			}
			if (!rolePlugin.isExtensionLoaded()) {
				return;
			}
			NotificationEntry notificationEntry = new NotificationEntry(incident, ruleActionConfig, systemProfile);
			// buffer the incident; the action plugin picks it up from the
			// buffer on its next execution
			synchronized (this.notificationBuffer) {
				this.notificationBuffer.put(notificationEntry);
			}
		}
	}

	/**
	 * Does nothing; containers are released only through the scheduler callbacks.
	 */
	public void shutdown() {
	}

	/**
	 * 
	 * @param pluginConfig
	 *            instance of plugin configuration data
	 * @param tryRun
	 *            invoked for try-run execution
	 * @param tryRunMeasures
	 *            contains TryRun configuration for type Monitor
	 * @param feedback
	 *            - callback for progress messages
	 * @return Information about execution result and status
	 */
	public InternalStatus executePlugin(PluginEnvironment.Host host, PluginInstanceConfig pluginConfig, boolean tryRun,
			List<MonitorMeasure30Impl> tryRunMeasures, TaskFeedbackInterface feedback) {
		// status receives its value only at the end of the normal path; the early error exits
		// return their own InternalStatus objects directly.
		InternalStatus status = null;
		PluginContainer container = null;
		ScheduleKey scheduleKey = null;
		try {

			// Tracks whether a throwable came from plugin code (reported as ErrorInternal) or from
			// the manager's own preparation (reported as ErrorDynatraceServer).
			boolean executingPluginMethod = false;
			// checking license for Plugin support
			isPluginSupportedByLicense = System.getProperty("com.dynatrace.diagnostics.pluggableSupport.license", "true").equals("true");
			if (!isPluginSupportedByLicense) {
				String message = "Plugins support is unavailable for this License";
				InternalStatus errorStatus = new InternalStatus(
						Status.StatusCode.ErrorLicense.getCode(),
						Status.StatusCode.ErrorLicense.getBaseCode(),
						message,
						null,
						null);
				return errorStatus;
			}
			// Create ScheduleKey
			scheduleKey = new ScheduleKey(feedback.getScheduleId(), feedback
					.getSystemProfileId());
	
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				log.log(NewPluginManager.LOG_LEVEL, "executePlugin roleKey=" + pluginConfig.getRoleKey()
						+ " scheduleKey=" + scheduleKey + " tryRun=" + tryRun);
			}
	
			// A missing or non-running container does not stop the run: a placeholder is stored,
			// or running is forced to true, and only a FINE message records the condition.
			synchronized (instanceRepo) {
				container = instanceRepo.get(scheduleKey);
				if (container == null || !container.running) {
					String message = "Invalid schedule key " + scheduleKey;
					if (container == null) {
						message += " container  is null";
						container = new PluginContainer(null, null, null, 0, null);
						instanceRepo.put(scheduleKey, container);
					} else {
						message += " running flag of container is set to false";
						container.running = true;
					}
					if (log.isLoggable(Level.FINE)) {
						log.fine("Cannot execute Plugin: " + pluginConfig.getRoleKey() + ": " + message);
					}
				} 
			}
	
			PluginRole pluginRole = null;
			if (this.pluginTypeConfigurationProvider == null) {
				// no type information available
				String message = "No type information provider available";
				if (log.isLoggable(Level.FINE)) {
					log.fine("Cannot execute Plugin: " + pluginConfig.getRoleKey() + ": " + message);
				}
				InternalStatus errorStatus = new InternalStatus(
						Status.StatusCode.ErrorDynatraceServer.getCode(),
						Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
						message,
						null,
						null);
				return errorStatus;
			}
			// Type information is looked up by the instance's plugin key; a missing type or a
			// missing role below each end the run with an ErrorDynatraceServer status that carries
			// no exception.
			PluginTypeConfig pluginTypeConfig = this.pluginTypeConfigurationProvider.getPluginTypeConfig(pluginConfig
					.getKey());
	
			if (pluginTypeConfig == null) {
				// no type information available
				String message = "No type information available";
				if (log.isLoggable(Level.FINE)) {
					log.fine("Cannot execute Plugin: " + pluginConfig.getRoleKey() + ": " + message);
				}
	
				InternalStatus errorStatus = new InternalStatus(
						Status.StatusCode.ErrorDynatraceServer.getCode(),
						Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
						message,
						null,
						null);
				return errorStatus;
			}
			pluginRole = pluginTypeConfig.getRolePlugin(pluginConfig.getRoleKey());
			if (pluginRole == null) {
				// no type information available
				String message = "No role type information available";
				if (log.isLoggable(Level.FINE)) {
					log.fine("Cannot execute Plugin: " + pluginConfig.getRoleKey() + ": " + message);
				}
	
				InternalStatus errorStatus = new InternalStatus(
						Status.StatusCode.ErrorDynatraceServer.getCode(),
						Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
						message,
						null,
						null);
				return errorStatus;
			}
	
			// A class update takes precedence: handleRequiredClassUpdate tears down and clears
			// instance, loader and environment, so the code below reloads the class and repeats
			// setup. A config update keeps the instance but drops the environment, so setup runs
			// again with fresh configuration.
			if (container.classUpdateRequired) {
				handleRequiredClassUpdate(pluginConfig, scheduleKey, container);
			} else if (container.configUpdateRequired) {
				// The flag is cleared before the update is attempted, and the environment is
				// updated with the new type config before teardown so a failed update returns
				// without tearing the plugin down.
				container.configUpdateRequired = false;
				container.environment.updateConfig(pluginTypeConfig);
				// return error state on config update error
				if (!container.environment.isUpdatePassed()) {
					String message = "Updating plugin instance configuration failed. Plugin execution canceled.";
					InternalStatus internalStatus = new InternalStatus(
							Status.StatusCode.ErrorDynatraceServer.getCode(),
							Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
							message,
							null,
							null);
					return internalStatus;
				}
				// Teardown needs the old environment, so it runs first; the finally clears the
				// environment even if teardown rethrows ThreadDeath or a VirtualMachineError.
				try {
					teardown(scheduleKey, container);
				} finally {
					container.environment = null;
				}
			}
	
			// The instance is null on first use, after a class update, after setupFailed cleanup
			// in the finished or killed callbacks, or after an earlier load failure.
			if (container.instance == null) {
				// no instance available, try to create it
				try {
					if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
						log.log(NewPluginManager.LOG_LEVEL, "Creating new instance of Plugin: "
								+ pluginConfig.getRoleKey());
					}
	
					// The role type is stored before loading so validatePluginType can compare it
					// with the loaded class; createInstance and validatePluginType clear instance
					// and loader on failure, so the next run tries again.
					container.pluginType = pluginConfig.getRoleType();
					createInstance(pluginConfig.getRoleKey(), pluginRole.getClassname(), container);
					validatePluginType(container);
				} catch (Exception ex) {
					String message = "No instance available";
					if (log.isLoggable(Level.FINE)) {
						log.log(Level.FINE, "Cannot execute Plugin: " + pluginConfig.getRoleKey() + ": " + message, ex);
					}
	
					InternalStatus errorStatus = new InternalStatus(
							Status.StatusCode.ErrorDynatraceServer.getCode(),
							Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
							message,
							null,
							ex);
					return errorStatus;
				}
			}
	
			// Saved so that every finally block below can restore the caller's loader after plugin
			// code has run under the plugin's own loader.
			ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
	
			Status execStatus = null;
			InternalStatus internalStatus = null;
			// Carries the monitor measures resolved during setup into the execute branch, so one
			// call does not query subscriptions twice.
			Object envObject = null;
	
			// The environment is null on the first run of a new or reloaded instance and after a
			// config update; only then is an environment built and setup called.
			if (container.environment == null) {
				// first execution: create the environment and call setup()
				try {
					// plugin types: 4 = task, 2 = monitor, 1 = action
					if (container.pluginType == 4) {
						TaskEnvironment30Impl taskEnv = new TaskEnvironment30Impl(host, pluginConfig,
								pluginTypeConfig, tryRun, feedback);
						// A failed configuration in the constructor returns before the environment
						// is stored, so the next execution builds it again.
						if (!taskEnv.isUpdatePassed()) {
							String message = "Updating plugin instance configuration failed. Plugin execution canceled.";
							InternalStatus errorStatus = new InternalStatus(
									Status.StatusCode.ErrorDynatraceServer.getCode(),
									Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
									message,
									null,
									null);
							return errorStatus;
						}
						container.environment = taskEnv;

						// good time to set logproperties

						setLogProperties(pluginConfig.getRoleKey(), feedback
							.getScheduleId());

						// The plugin's class loader is the context loader only around the plugin
						// call; the finally below restores the saved one.
						Thread.currentThread().setContextClassLoader(container.classLoader);
						executingPluginMethod = true;
						execStatus = ((Task) container.instance).setup(taskEnv);
						executingPluginMethod = false;
					} else if (container.pluginType == 2) {
						MonitorEnvironment30Impl monitorEnv = new MonitorEnvironment30Impl(host,
								pluginConfig, pluginTypeConfig, tryRun, feedback);
						if (!monitorEnv.isUpdatePassed()) {
							String message = "Updating plugin instance configuration failed. Plugin execution canceled.";
							InternalStatus errorStatus = new InternalStatus(
									Status.StatusCode.ErrorDynatraceServer.getCode(),
									Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
									message,
									null,
									null);
							return errorStatus;
						}
						List<MonitorMeasure30Impl> monitorMeasures;
						// In a try run the caller's measures are used, so tryRunMeasures must be
						// non-null, and each measure config is stamped with the current schedule
						// id; otherwise the schedule's subscribed measures are used.
						if (tryRun) {
							// measures configured for the try run
							monitorMeasures = tryRunMeasures;
							for(MonitorMeasure30Impl monitorMeasure30Impl : monitorMeasures) {
								MonitorMeasureConfig config = monitorMeasure30Impl.getConfig();
								config.setMonitorScheduleId(feedback.getScheduleId());
							}
						} else {
							monitorMeasures = getMeasureSubscriptions(scheduleKey);
						}
						envObject = monitorMeasures;
						monitorEnv.setMeasures(monitorMeasures);
						container.environment = monitorEnv;

						// good time to set logproperties
						setLogProperties(pluginConfig.getRoleKey(), feedback
								.getScheduleId());

						Thread.currentThread().setContextClassLoader(container.classLoader);
						executingPluginMethod = true;
						execStatus = ((Monitor) container.instance).setup(monitorEnv);
						executingPluginMethod = false;
					} else if (container.pluginType == 1) {
						// Actions get a base environment with an empty system profile and no setup
						// call here; Action.setup runs later once per incident group, so the
						// first-run status is simply Success.
						ActionEnvironment30Impl actionEnv = new ActionEnvironment30Impl(host,
								pluginConfig, pluginTypeConfig, tryRun, feedback,
								"");
						if (!actionEnv.isUpdatePassed()) {
							String message = "Updating plugin instance configuration failed. Plugin execution canceled.";
							InternalStatus errorStatus = new InternalStatus(
									Status.StatusCode.ErrorDynatraceServer.getCode(),
									Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
									message,
									null,
									null);
							return errorStatus;
						}
						container.environment = actionEnv;
						execStatus = new Status(Status.StatusCode.Success);
					} 
				} catch (ThreadDeath td) {
					throw td; // Propagate ThreadDeath to handle Thread.stop
	
				}
				// Catch Throwable to report plugin errors; VirtualMachineErrors are rethrown
				catch (Throwable t) {
					// Any other throwable becomes a status instead of propagating; the flag
					// decides between ErrorInternal (thrown by setup itself) and
					// ErrorDynatraceServer (thrown while preparing the environment).
					if (t instanceof VirtualMachineError) {
						throw (VirtualMachineError) t;
					} else if (executingPluginMethod){
						internalStatus = new InternalStatus(
								Status.StatusCode.ErrorInternal.getCode(),
								Status.StatusCode.ErrorInternal.getBaseCode(),
								"Calling setup() failed",
								null,
								t);
					} else {
						internalStatus = new InternalStatus(
								Status.StatusCode.ErrorDynatraceServer.getCode(),
								Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
								"Calling setup() failed",
								null,
								t);
					}
				} finally {
					// Clears the per-plugin logging state set by setLogProperties, in addition to
					// restoring the caller's context class loader.
					Thread.currentThread().setContextClassLoader(contextClassLoader);
					LogManager.setRoot(null);
					delegateHandler.setKey(null);
					this.plf.setTaskLabel(null);
					executingPluginMethod = false;
				}
				if (internalStatus == null) {
					internalStatus = createInternalStatus(execStatus);
				}
				if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
					log.log(NewPluginManager.LOG_LEVEL, createLogMessage("Setup status of Plugin ",
							pluginConfig, internalStatus));
				}

				// Any base code other than Success or PartialSuccess, including statuses built
				// from exceptions, counts as failure; the run then returns without execute, and
				// the finished or killed callback discards the instance.
				container.setupFailed = (internalStatus.getBaseStatus() != Status.StatusCode.Success.getBaseCode()) && 
					(internalStatus.getBaseStatus() != Status.StatusCode.PartialSuccess.getBaseCode());
				if (container.setupFailed) {
					return internalStatus;
				}
				// Cleared so the status reported at the end comes from execute, not from setup.
				internalStatus = null;
			}
	
			// update instance config items (e.g. for Actions)
			if (container.pluginType == 1) {
				container.environment.updateConfig(pluginConfig, pluginTypeConfig, host);
			}
			// For actions this checks the refresh just made; for the other types it rechecks the
			// environment's stored update state before anything is executed.
			if (!container.environment.isUpdatePassed()) {
				String message = "Updating plugin instance configuration failed. Plugin execution canceled.";
				InternalStatus errorStatus = new InternalStatus(
						Status.StatusCode.ErrorDynatraceServer.getCode(),
						Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
						message,
						null,
						null);
				return errorStatus;
			}
	
			// Progress runs from 0 to 100; it is set to 100 in the report step once the
			// type-specific execution is over.
			feedback.startProgress(100);
	
			// Task execution reuses the environment created at setup; errors are classified the
			// same way as in setup.
			if (container.pluginType == 4) {
				TaskEnvironment30Impl taskEnv = (TaskEnvironment30Impl) container.environment;
				try {
	
					// good time to set logproperties
					setLogProperties(pluginConfig.getRoleKey(), feedback
							.getScheduleId());
					Thread.currentThread().setContextClassLoader(container.classLoader);
					executingPluginMethod = true;
					execStatus = ((Task) container.instance).execute(taskEnv);
					executingPluginMethod = false;
				} catch (ThreadDeath td) {
					throw td; // Propagate ThreadDeath to handle Thread.stop
	
				}
				// Catch Throwable to report plugin errors; VirtualMachineErrors are rethrown
				catch (Throwable t) {
					if (t instanceof VirtualMachineError) {
						throw (VirtualMachineError) t;
					} else if (executingPluginMethod) {
						internalStatus = new InternalStatus(
								Status.StatusCode.ErrorInternal.getCode(),
								Status.StatusCode.ErrorInternal.getBaseCode(),
								"Executing task caused error",
								null,
								t);
					} else {
						internalStatus = new InternalStatus(
								Status.StatusCode.ErrorDynatraceServer.getCode(),
								Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
								"Executing task caused error",
								null,
								t);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(contextClassLoader);
					LogManager.setRoot(null);
					delegateHandler.setKey(null);
					this.plf.setTaskLabel(null);
					executingPluginMethod = false;
				}
			} else if (container.pluginType == 2) {
				MonitorEnvironment30Impl monitorEnv = (MonitorEnvironment30Impl) container.environment;
				List<MonitorMeasure30Impl> monitorMeasures;
				// envObject is null when setup did not run during this call, so the measures are
				// resolved again: the caller's list for try runs, the current subscriptions
				// otherwise.
				if (envObject == null) {
					if (tryRun) {
						monitorMeasures = tryRunMeasures;
					} else {
						monitorMeasures = getMeasureSubscriptions(scheduleKey);
					}
				} else {
					monitorMeasures = (List<MonitorMeasure30Impl>) envObject;
				}
				monitorEnv.setMeasures(monitorMeasures);
				
				try {
					
					// good time to set logproperties
					setLogProperties(pluginConfig.getRoleKey(), feedback
							.getScheduleId());
					
					Thread.currentThread().setContextClassLoader(container.classLoader);
					executingPluginMethod = true;
					execStatus = ((Monitor) container.instance).execute(monitorEnv);
					executingPluginMethod = false;
				} catch (ThreadDeath td) {
					throw td; // Propagate ThreadDeath to handle Thread.stop
	
				}
				// Catch Throwable to report plugin errors; VirtualMachineErrors are rethrown
				catch (Throwable t) {
					if (t instanceof VirtualMachineError) {
						throw (VirtualMachineError) t;
					} else  if (executingPluginMethod) {
						internalStatus = new InternalStatus(
								Status.StatusCode.ErrorInternal.getCode(),
								Status.StatusCode.ErrorInternal.getBaseCode(),
								"Executing monitor caused error",
								null,
								t);
					} else {
						internalStatus = new InternalStatus(
								Status.StatusCode.ErrorDynatraceServer.getCode(),
								Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
								"Executing monitor caused error",
								null,
								t);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(contextClassLoader);
					LogManager.setRoot(null);
					delegateHandler.setKey(null);
					this.plf.setTaskLabel(null);
					executingPluginMethod = false;
				}
				// Passing null measurements is intended; they are attached below only on success.
				// A null return from execute becomes ErrorInternal here, not ErrorDynatraceServer
				// as in createInternalStatus.
				if (internalStatus == null) {
					internalStatus = createInternalMonitorStatus(execStatus, null);
				}
				// Statuses built from exceptions are plain InternalStatus objects with error
				// codes, so only a status from createInternalMonitorStatus is expected to pass
				// this test and reach the cast below.
				if (internalStatus.getBaseStatus() == Status.StatusCode.Success
						.getBaseCode()
						|| internalStatus.getBaseStatus() == Status.StatusCode.PartialSuccess
								.getBaseCode()) {
					// copy measurements into status and process
					// measures
					Map<String, Number> measurements = new HashMap<String, Number>();
					Map<Integer, Number> runtimeMeasurements = new HashMap<Integer, Number>();
					for (MonitorMeasure30Impl measure : monitorEnv.getMeasures()) {
						measurements.put(measure.getMeasureName(), measure
								.getMeasurement());
						runtimeMeasurements.put(measure.getRuntimeId(), measure
								.getMeasurement());
					}
					// Try-run measurements appear in the returned status but are never passed to
					// monitorRepo.
					if (tryRun == false) {
						if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
							log.log(NewPluginManager.LOG_LEVEL,
									"Processing measurements from monitor "
											+ scheduleKey + " (" 
											+ measurements.size() + ") "
											+ measurements);
						}
						monitorRepo.processResult(feedback
								.getSystemProfileId(), runtimeMeasurements);
					}
					((InternalMonitorStatus) internalStatus)
							.setMeasurements(measurements);
				}
			} else if (container.pluginType == 1) {
				// Environment separation by incident rule, system profile and plugin configuration
				Map<ActionEnvironmentKey, ActionEnvironment30Impl> incidentsMap = 
					makeIncidentsList(container, pluginConfig, pluginTypeConfig, pluginRole, tryRun);
					
				// Each entry is one group of incidents sharing rule name, system profile and
				// property values, with its own action environment.
				Set<Map.Entry<ActionEnvironmentKey, ActionEnvironment30Impl>> entrySet = incidentsMap.entrySet();
					
				for (Map.Entry<ActionEnvironmentKey, ActionEnvironment30Impl> entry: entrySet) {
					ActionEnvironment30Impl actionEnv = entry.getValue();
					ActionEnvironmentKey actionEnvKey = entry.getKey();
					// rare case - incidentBuffer is empty or was filtered to zero incidents
					if (actionEnv != null && actionEnv.getIncidents() != null
						&& actionEnv.getIncidents().size() > 0) {
						// Reset for each group, so the status reported at the end is that of the
						// last group that had incidents.
						internalStatus = null;
						try {
		
					
							// good time to set logproperties
							setLogProperties(pluginConfig.getRoleKey(), feedback
									.getScheduleId());
							
							Thread.currentThread().setContextClassLoader(container.classLoader);
							executingPluginMethod = true;
							// Action.setup is called for each group with that group's environment,
							// not once per container as for tasks and monitors.
							execStatus = ((Action) container.instance).setup(actionEnv);
							executingPluginMethod = false;
						} catch (ThreadDeath td) {
							throw td; // Propagate ThreadDeath to handle Thread.stop
		
						}
						// Catch Throwable to report plugin errors; VirtualMachineErrors are rethrown
						catch (Throwable t) {
		
							if (t instanceof VirtualMachineError) {
								throw (VirtualMachineError) t;
							} else if (executingPluginMethod) {
								internalStatus = new InternalStatus(
										Status.StatusCode.ErrorInternal.getCode(),
										Status.StatusCode.ErrorInternal.getBaseCode(),
										"Setup action caused error",
										null,
										t);
							} else {
								internalStatus = new InternalStatus(
										Status.StatusCode.ErrorDynatraceServer.getCode(),
										Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
										"Setup action caused error",
										null,
										t);
							}
						} finally {
							Thread.currentThread().setContextClassLoader(contextClassLoader);
							LogManager.setRoot(null);
							delegateHandler.setKey(null);
							this.plf.setTaskLabel(null);
							executingPluginMethod = false;
						}
						if (internalStatus == null) {
							internalStatus = createInternalStatus(execStatus);
						}
						// Unlike the task and monitor setup check, the full code has to equal
						// Success, so a PartialSuccess setup also skips execute; continue also
						// skips this group's teardown.
						if (internalStatus.getStatus() != Status.StatusCode.Success.getCode()) {
							// action setup fails, execute() will not be called
							// just log about unsuccessful setup
							if (log.isLoggable(Level.WARNING)) {
								log.log(Level.WARNING, "Setup for action plugin "
										+ pluginConfig.getRoleKey()
										+ ", configured for incident "
										+ actionEnvKey.getActionRuleKey()
										+ "  failed. " +
												"Please see plugin log file for detailed information.");
							}
							continue;
						}
						// One execute call receives the whole group's incident list; its status
						// becomes the group status.
						if (actionHandleMultipleIncidents) {
							try {
								// good time to set logproperties
								setLogProperties(pluginConfig.getRoleKey(), feedback
										.getScheduleId());
								Thread.currentThread().setContextClassLoader(container.classLoader);
								executingPluginMethod = true;
								execStatus = ((Action) container.instance).execute(actionEnv);
								executingPluginMethod = false;
							} catch (ThreadDeath td) {
								throw td; // Propagate ThreadDeath to handle Thread.stop
			
							}
							// Catch Throwable to report plugin errors; VirtualMachineErrors are rethrown
							catch (Throwable t) {
			
								if (t instanceof VirtualMachineError) {
									throw (VirtualMachineError) t;
								} else if (executingPluginMethod) {
									internalStatus = new InternalStatus(
											Status.StatusCode.ErrorInternal.getCode(),
											Status.StatusCode.ErrorInternal.getBaseCode(),
											"Executing action caused error",
											null,
											t);
								} else {
									internalStatus = new InternalStatus(
											Status.StatusCode.ErrorDynatraceServer.getCode(),
											Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
											"Executing action caused error",
											null,
											t);
								}
							} finally {
								Thread.currentThread().setContextClassLoader(contextClassLoader);
								LogManager.setRoot(null);
								delegateHandler.setKey(null);
								this.plf.setTaskLabel(null);
								executingPluginMethod = false;
							}
						} else {
							// Each incident is handled alone: the environment's incident list is
							// swapped for a reused one-element list. The incidents are first
							// copied into a separate list because setIncidents replaces the list
							// they came from.
							List<Incident> isolatedIncidentList = new ArrayList<Incident>(1);
							List<InternalStatus> isolatedStati = new ArrayList<InternalStatus>();
							InternalStatus isolatedStatus = null;
							Status isolatedExecStatus = null;
							List<Incident> incidents = new ArrayList<Incident>(actionEnv.getIncidents());
							for (Incident incident : incidents) {
								isolatedIncidentList.clear();
								isolatedIncidentList.add(incident);
								actionEnv.setIncidents(isolatedIncidentList);
								// isolate failure for every execute for sure - for every incident create individual state
								isolatedStatus = null;
		
								try {
									// good time to set logproperties
									setLogProperties(pluginConfig.getRoleKey(), feedback
											.getScheduleId());
									Thread.currentThread().setContextClassLoader(container.classLoader);
									executingPluginMethod = true;
									isolatedExecStatus = ((Action) container.instance).execute(actionEnv);
									executingPluginMethod = false;
								} catch (ThreadDeath td) {
									throw td; // Propagate ThreadDeath to handle Thread.stop
			
								}
								// Catch Throwable to report plugin errors; VirtualMachineErrors are rethrown
								catch (Throwable t) {
			
									if (t instanceof VirtualMachineError) {
										throw (VirtualMachineError) t;
									} else if (executingPluginMethod) {
	
										isolatedStatus = new InternalStatus(
												Status.StatusCode.ErrorInternal.getCode(),
												Status.StatusCode.ErrorInternal.getBaseCode(),
												"Executing action caused error",
												null,
												t);
									} else {
	
										isolatedStatus = new InternalStatus(
												Status.StatusCode.ErrorDynatraceServer.getCode(),
												Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
												"Executing action caused error",
												null,
												t);
									}
								} finally {
									Thread.currentThread().setContextClassLoader(contextClassLoader);
									LogManager.setRoot(null);
									delegateHandler.setKey(null);
									executingPluginMethod = false;
									this.plf.setTaskLabel(null);
		
									// Building the status inside finally also produces an entry
									// when execute returns null: createInternalStatus turns that
									// into an "Invalid status" error.
									if (isolatedStatus == null) {
										isolatedStatus = createInternalStatus(isolatedExecStatus);
									}
								}
								// After the loop the environment holds only the last incident, and
								// isolatedStati holds one status per incident, in incident order.
								isolatedStati.add(isolatedStatus);
							}
							// Keeps the status with the largest getStatus() value; on a tie the
							// earlier one stays, e.g. codes 0, 2, 2 give the first status with 2.
							for (InternalStatus isolatedInternalStatus : isolatedStati) {
								if (internalStatus == null) {
									internalStatus = isolatedInternalStatus;
								} else if (internalStatus.getStatus() < isolatedInternalStatus.getStatus()) {
									internalStatus = isolatedInternalStatus;
								}
							}
						}
					
						// teardown with the environment of this incident group, then restore
						PluginEnvironment30Impl savedEnvironment = container.environment;
						container.environment =  actionEnv;
						teardown(scheduleKey, container);
						container.environment = savedEnvironment;
					} 
				}  //  actionEnvs loop
			} // ACTION ( ... else)
	
			// Report
			feedback.setProgress(100);
			// For actions whose groups were all empty, execStatus is the Success from environment
			// creation on a first run, otherwise null, which createInternalStatus reports as
			// "Invalid status".
			if (internalStatus == null) {
				internalStatus = createInternalStatus(execStatus);
			}
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				log.log(NewPluginManager.LOG_LEVEL, createLogMessage("Execution status of Plugin ", pluginConfig, 
						internalStatus));
			}
			status = internalStatus;

		} finally {
			// Role changes that arrive while a run is in progress only set classUpdateRequired; it
			// is acted on here, so the next run reloads the class.
			LogManager.setRoot(null);
			delegateHandler.setKey(null);
			if (container != null && scheduleKey != null && container.classUpdateRequired) {
				handleRequiredClassUpdate(pluginConfig, scheduleKey, container);
			}
		}
		return status;
	}

	/**
	 * Locks the container itself so two callers cannot reset it at the same time. The flag is
	 * cleared first, then teardown runs, and the finally clears instance, loader and environment
	 * so the next executePlugin loads the class again. pluginConfig may be null and is used only
	 * for logging.
	 */
	private void handleRequiredClassUpdate(PluginInstanceConfig pluginConfig, ScheduleKey scheduleKey,
			PluginContainer container) {
		synchronized (container){
			container.classUpdateRequired = false;
			
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				if (pluginConfig != null)
				log.log(NewPluginManager.LOG_LEVEL, "Class update for Plugin: "
						+ pluginConfig.getRoleKey());
				else
					log.log(NewPluginManager.LOG_LEVEL, "Class update for Plugin with class: " + (container.instance == null ? "null" : container.instance.getClass()));
			}
	
			// handle update: tear down and drop the instance so the class
			// is reloaded on the next execution
			try {
				teardown(scheduleKey, container);
			} finally {
				container.instance = null;
				container.classLoader = null;
				container.environment = null;
			}
		}
	}

	/**
	 * Builds a one-line summary, e.g. prefix "Setup status of Plugin ", role "r", code 0 and short
	 * message "ok" give Setup status of Plugin r: Code=0 ShortMessage="ok". An exception message
	 * is put in parentheses right after the class name, e.g. Exception=java.io.IOException(boom).
	 */
	private String createLogMessage(String prefix, PluginInstanceConfig pluginConfig, InternalStatus status) {
		StringBuilder buf = new StringBuilder(prefix);
		buf.append(pluginConfig.getRoleKey());
		buf.append(": Code=").append(status.getStatus());
		if (status.getShortMessage() != null) {
			buf.append(" ShortMessage=\"");
			buf.append(status.getShortMessage()).append('"');
		}
		if (status.getMessage() != null) {
			buf.append(" Message=\"");
			buf.append(status.getMessage()).append('"');
		}
		if (status.getExceptionClassName() != null) {
			buf.append(" Exception=").append(status.getExceptionClassName());
		}
		if (status.getExceptionMessage() != null) {
			buf.append('(').append(status.getExceptionMessage()).append(')');
		}
		return buf.toString();
	}

	/**
	 * @param feedback
	 */
	public void interruptPlugin(TaskFeedbackInterface feedback) {
		// Does not interrupt any thread; it only sets the environment's stopped flag, and only
		// when the container exists, has an environment and is running.
		ScheduleKey scheduleKey = new ScheduleKey(feedback.getScheduleId(), feedback.getSystemProfileId());
		if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
			log.log(NewPluginManager.LOG_LEVEL, "interruptPlugin: " + scheduleKey);
		}
		synchronized (instanceRepo) {
			PluginContainer container = instanceRepo.get(scheduleKey);
			if (container == null || container.environment == null || !container.running) {
				return;
			}
			container.environment.setStopped(true);
		}
	}

	@Override
	public void notifyTaskScheduled(TaskScheduleReference<?, ?> scheduleReference) {
		if (scheduleReference == null) {
			return;
		}
		TaskSchedule<?, ?> schedule = scheduleReference.getDataObjectReadOnly();
		if (schedule == null) {
			return;
		}
		if (!(schedule instanceof PluginSchedule)) {
			return;
		}
		ScheduleKey scheduleKey = new ScheduleKey(scheduleReference.getKeyId(), scheduleReference.getSystemProfileId());
		if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
			log.log(NewPluginManager.LOG_LEVEL, "notifyTaskScheduled: " + scheduleKey);
		}
		PluginContainer container = new PluginContainer(null, null, null, 0, null);
		synchronized (instanceRepo) {
			instanceRepo.put(scheduleKey, container);
		}
	}

	@Override
	public void notifyTaskUnscheduled(TaskScheduleReference<?, ?> scheduleReference) {
		if (scheduleReference == null) {
			return;
		}
		TaskSchedule<?, ?> schedule = scheduleReference.getDataObjectReadOnly();
		if (schedule == null) {
			return;
		}
		if (!(schedule instanceof PluginSchedule)) {
			return;
		}
		ScheduleKey scheduleKey = new ScheduleKey(scheduleReference.getKeyId(), scheduleReference.getSystemProfileId());
		if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
			log.log(NewPluginManager.LOG_LEVEL, "notifyTaskUnscheduled: " + scheduleKey);
		}
		PluginContainer container;
		synchronized (instanceRepo) {
			container = instanceRepo.get(scheduleKey);
			if (container == null) {
				return;
			}
			if (container.running) {
				// this can be considered as the insurance, the plugin container
				// will be cleaned after execution is finished
				container.unscheduled = true;
				if (container.environment != null) {
					container.environment.setStopped(true);
				}
				return;
			} else {
				instanceRepo.remove(scheduleKey);
			}
		}
		teardown(scheduleKey, container);
	}

	@Override
	public void notifyExecutionStarting(TaskScheduleReference<?, ?> scheduleReference) {
		if (scheduleReference == null) {
			return;
		}
		TaskSchedule<?, ?> schedule = scheduleReference.getDataObjectReadOnly();
		if (schedule == null) {
			return;
		}
		if (!(schedule instanceof PluginSchedule)) {
			return;
		}
		ScheduleKey scheduleKey = new ScheduleKey(scheduleReference.getKeyId(), scheduleReference.getSystemProfileId());
		if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
			log.log(NewPluginManager.LOG_LEVEL, "notifyExecutionStarting: " + scheduleKey);
		}
		synchronized (instanceRepo) {
			PluginContainer container = instanceRepo.get(scheduleKey);
			if (container == null) {
				container = new PluginContainer(null, null, null, 0, null);
				instanceRepo.put(scheduleKey, container);
			}
			container.running = true;
			if (container.environment != null)
				container.environment.setStopped(false);
		}
	}

	@Override
	public void notifyExecutionFinished(TaskScheduleReference<?, ?> scheduleReference) {
		if (scheduleReference == null) {
			return;
		}
		TaskSchedule<?, ?> schedule = scheduleReference.getDataObjectReadOnly();
		if (schedule == null) {
			return;
		}
		if (!(schedule instanceof PluginSchedule)) {
			return;
		}
		ScheduleKey scheduleKey = new ScheduleKey(scheduleReference.getKeyId(), scheduleReference.getSystemProfileId());
		if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
			log.log(NewPluginManager.LOG_LEVEL, "notifyExecutionFinished: " + scheduleKey);
		}
		PluginContainer container;
		synchronized (instanceRepo) {
			container = instanceRepo.get(scheduleKey);
			if (container == null) {
				// may be plugin removed already
				return;
			}
			container.running = false;
			if (container.unscheduled) {
				instanceRepo.remove(scheduleKey);
			} else if (container.classUpdateRequired) {

				// The working config, when an environment exists, serves only for the log message
				// in handleRequiredClassUpdate; the update itself runs here while the instanceRepo
				// lock is held.
				handleRequiredClassUpdate(container.environment != null ? container.environment.workingPluginConfig
						: null, scheduleKey, container);
				return;
			} else if (!container.setupFailed) {
				return;
			}
		}
		try {
			teardown(scheduleKey, container);
		} finally {
			container.environment = null;
			container.instance = null;
		}
	}

	@Override
	public void notifyExecutionKilled(TaskScheduleReference<?, ?> scheduleReference) {
		if (scheduleReference == null) {
			return;
		}
		TaskSchedule<?, ?> schedule = scheduleReference.getDataObjectReadOnly();
		if (schedule == null) {
			return;
		}
		if (!(schedule instanceof PluginSchedule)) {
			return;
		}
		ScheduleKey scheduleKey = new ScheduleKey(scheduleReference.getKeyId(), scheduleReference.getSystemProfileId());
		if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
			log.log(NewPluginManager.LOG_LEVEL, "notifyExecutionKilled: " + scheduleKey);
		}
		PluginContainer container;
		synchronized (instanceRepo) {
			container = instanceRepo.get(scheduleKey);
			if (container == null) {
				return;
			}
			container.running = false;
			if (container.unscheduled) {
				instanceRepo.remove(scheduleKey);
			} else if (container.classUpdateRequired) {
				handleRequiredClassUpdate(container.environment != null ? container.environment.workingPluginConfig
						: null, scheduleKey, container);
			} else if (!container.setupFailed) {
				return;
			}
		}
		try {
			teardown(scheduleKey, container);
		} finally {
			container.environment = null;
			container.instance = null;
		}
	}

	/**
	 * Decides whether this job will be executed or vetoed. Execution will be
	 * vetoed (vetoJobExecution returns true) if: <br>
	 * 1. No or/and inconsistent pivotal data existing<br>
	 * 2. plugin type is not active<br>
	 * 3. Missing bundle: plugin or role bundle is not loaded<br>
	 */
	@Override
	public boolean vetoJobExecution(TaskScheduleReference<?, ?> scheduleReference) {
		if (scheduleReference == null) {
			return false;
		}
		TaskSchedule<?, ?> schedule = scheduleReference.getDataObjectReadOnly();
		if (schedule == null) {
			return false;
		}
		if (!(schedule instanceof PluginSchedule)) {
			return false;
		}
		PluginSchedule pluginSchedule = (PluginSchedule) schedule;
		if (pluginSchedule.getParam() == null || pluginSchedule.getParam().getPluginConfig() == null) {
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				log.log(NewPluginManager.LOG_LEVEL, "Vetoing job execution due to missing configuration");
			}
			return true;
		}
		if (this.pluginTypeConfigurationProvider == null) {
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				log.log(NewPluginManager.LOG_LEVEL,
						"Vetoing job execution due to missing type information provider");
			}
			return true;
		}
		PluginTypeConfig typeConfig = this.pluginTypeConfigurationProvider.getPluginTypeConfig(pluginSchedule
				.getParam().getPluginConfig().getKey());
		if (typeConfig == null) {
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				log.log(NewPluginManager.LOG_LEVEL,
						"Vetoing job execution due to missing type information for plugin key: "
								+ pluginSchedule.getParam().getPluginConfig().getKey());
			}
			return true;
		}

		PluginRole rolePlugin = typeConfig.getRolePlugin(pluginSchedule.getParam().getPluginConfig().getRoleKey());
		if (rolePlugin == null) {
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				log.log(NewPluginManager.LOG_LEVEL,
						"Vetoing job execution due to missing role information for plugin role: "
								+ pluginSchedule.getParam().getPluginConfig().getRoleKey());
			}
			return true;
		}

		if (!typeConfig.isExtensionLoaded()) {
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				log.log(NewPluginManager.LOG_LEVEL,
						"Vetoing job execution due to missing plugin bundle: "
								+ typeConfig.getSourceBundleName());
			}
			return true;
		}
		if (!rolePlugin.isExtensionLoaded()) {
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				log.log(NewPluginManager.LOG_LEVEL,
						"Vetoing job execution due to missing role bundle: "
								+ rolePlugin.getSourceBundleName());
			}
			return true;
		}

		return !typeConfig.isActive();
	}

	/**
	 * 
	 * @param status
	 * @return internal representation of the status
	 */
	private InternalStatus createInternalStatus(Status status) {
		InternalStatus returnStatus;
		if (status == null) {
			returnStatus = new InternalStatus(
				Status.StatusCode.ErrorDynatraceServer.getCode(),
				Status.StatusCode.ErrorDynatraceServer.getBaseCode(),
				"Invalid status",
				"Plugin returned null as status",
				null);
		} else {
			returnStatus = new InternalStatus(
				status.getStatusCode().getCode(),
				status.getStatusCode().getBaseCode(),
				status.getShortMessage(),
				status.getMessage(),
				status.getStacktrace(),
				status.getExceptionMessage(),
				status.getExceptionClassName());
		}
		return returnStatus;
	}

	/**
	 * Same mapping as createInternalStatus but with a measurement map, and with ErrorInternal
	 * rather than ErrorDynatraceServer for a null status.
	 */
	private InternalMonitorStatus createInternalMonitorStatus(Status status, Map<String, Number> measurements) {
		InternalMonitorStatus returnStatus;
		if (status == null) {
			returnStatus = new InternalMonitorStatus(
				Status.StatusCode.ErrorInternal.getCode(),
				Status.StatusCode.ErrorInternal.getBaseCode(),
				"Invalid status",
				"Plugin returned null as status",
				null,
				measurements);
		} else {
			returnStatus = new InternalMonitorStatus(
				status.getStatusCode().getCode(),
				status.getStatusCode().getBaseCode(),
				status.getShortMessage(),
				status.getMessage(),
				status.getStacktrace(),
				status.getExceptionMessage(),
				status.getExceptionClassName(),
				measurements);
		}
		return returnStatus;
	}

	/**
	 * Created in the constructor by PluginRootLogger.init; its key, set to a role key during
	 * plugin calls, selects which registered handlers receive log records.
	 */
	private DelegationHandler delegateHandler;
	/**
	 * One formatter shared by every handler registered here; its task label holds the schedule id
	 * during plugin calls and is cleared to null afterwards.
	 */
	private final PluginLogFormatter plf = new PluginLogFormatter();

	/**
	 * Registers the shared console handler once under "console", and one rotating, appending file
	 * handler per role at logFilePath/roleKey.log, e.g. path "logs" and role "x" give
	 * "logs/x.log". Handler failures are only logged. It then loads the class through Discovery,
	 * instantiates it and records its class loader.
	 */
	private void createInstance(String extensionId, String classname, PluginContainer container) throws Exception {
		try {
			// good time to add handlers for logging
			try {
				if (!this.delegateHandler.isAlreadyAdded("console")) {
					ConsoleHandler consoleHandler = new ConsoleHandler();
					// set taskLabel in plf
					if (extensionId != null) {
						this.plf.setTaskLabel(extensionId);
					} else {
						if (log.isLoggable(Level.WARNING)) {
							log.warning("roleKey of plugin is null. Can not log out in specified logfile for plugin");
						}
					}
					consoleHandler.setFormatter(this.plf);
					consoleHandler.setLevel(this.delegateHandler.getConsoleLevel());
		
					this.delegateHandler.addHandler("console", consoleHandler);
				}
	
				if (!this.delegateHandler.isAlreadyAdded(extensionId)) {
					
					File logPath = new File(this.delegateHandler.getLogFilePath());
					
					// Creates the log directory, including missing parents, before the FileHandler
					// opens its file there.
					if (!logPath.exists()) {
						logPath.mkdirs();
					}
					
					FileHandler fHandler = new FileHandler(this.delegateHandler.getLogFilePath() + "/"
							+ extensionId + ".log", this.delegateHandler.getMaxBytes(),
							this.delegateHandler.getMaxFiles(), true);
					if (extensionId != null) {
						// set taskLabel in plf
						this.plf.setTaskLabel(extensionId);
						fHandler.setFormatter(this.plf);
						fHandler.setLevel(this.delegateHandler.getLogfileLevel());
						this.delegateHandler.addHandler(extensionId, fHandler);
					} else {
						if (log.isLoggable(Level.WARNING)) {
							log.warning("roleKey of plugin is null. Can not log out in specified logfile for plugin");
						}
					}
				}
			} catch (Exception e) {
				if (log.isLoggable(Level.WARNING)) {
					log.log(Level.WARNING, "Error on adding File- or Console-Handler:", e);
				}
			}
			// end of logging stuff
			LogManager.setRoot(Logger.getLogger("dynatrace.rootlogger."));
			this.delegateHandler.setKey(extensionId);
			// preserving the roleKey
			container.roleKey = extensionId;
	        // newInstance needs an accessible no-argument constructor; a class that is not a
	        // Plugin fails at the cast with ClassCastException, which the catch below turns into
	        // cleared fields and a rethrow.
	        Class<?> pluginClass = Discovery.instance().loadClass(extensionId, classname);
	        container.instance = (Plugin)pluginClass.newInstance();
			container.classLoader = pluginClass.getClassLoader();

		} catch (Exception ex) {
			container.instance = null;
			container.classLoader = null;
			throw ex;
		} finally {
			LogManager.setRoot(null);
			this.plf.setTaskLabel(null);
			this.delegateHandler.setKey(null);
		}
	}

	/**
	 * @param container
	 * @throws Exception
	 */
	private void validatePluginType(PluginContainer container) throws Exception {
		Plugin instance = container.instance;
		int pluginType = container.pluginType;
		if ((pluginType == 4 && instance instanceof Task)
				|| (pluginType == 2 && instance instanceof Monitor)
				|| (pluginType == 1 && instance instanceof Action)) {
			return;
		}
		container.instance = null;
		container.classLoader = null;
		container.pluginType = 0;
		throw new Exception("Unknown Plugin type " + pluginType + " for class " + instance.getClass().getName());
	}

	/*
	 * Helper method for teardown
	 */
	private void teardown(ScheduleKey scheduleKey, PluginContainer container) {
		if (container.instance == null) {
			// a plugin instance is required to perform teardown
			return; // nothing to do
		}
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			// Log routing is set only when both the schedule key and the role key are known;
			// teardown itself still runs without it.
			if (scheduleKey != null) {
				if (container.roleKey != null) {
					// good time to set logproperties					
					setLogProperties(container.roleKey, 
							scheduleKey.getScheduleId());
				} else {
					if (log.isLoggable(Level.WARNING)) {
						log.warning("roleKey or scheduleKey of plugin is null. Can not log out in specified logfile for plugin");
					}
				}
			} else {
				if (log.isLoggable(Level.WARNING)) {
					log.warning("roleKey or scheduleKey of plugin is null. Can not log out in specified logfile for plugin");
				}
			}
			Thread.currentThread().setContextClassLoader(container.classLoader);
			switch (container.pluginType) {
			case 4:
				((Task) container.instance).teardown((TaskEnvironment)container.environment);
				break;
			case 2:
				((Monitor) container.instance).teardown((MonitorEnvironment)container.environment);
				break;
			case 1:
				((Action) container.instance).teardown((ActionEnvironment)container.environment);
				break;
			default:
				if (log.isLoggable(Level.WARNING)) {
					log.warning("Plugin of schedule " + scheduleKey + " has unknown type: " + container.pluginType);
				}
			}
		} catch (ThreadDeath td) {
			throw td; // Propagate ThreadDeath to handle Thread.stop

		}
		// Catch Throwable to report plugin errors; VirtualMachineErrors are rethrown
		catch (Throwable t) {

			if (t instanceof VirtualMachineError) {
				throw (VirtualMachineError) t;
			}
			if (log.isLoggable(NewPluginManager.LOG_LEVEL)) {
				log.log(NewPluginManager.LOG_LEVEL, "Teardown of Plugin of schedule " + scheduleKey + " failed: " + t);
			}
		} finally {
			Thread.currentThread().setContextClassLoader(contextClassLoader);
			LogManager.setRoot(null);
			delegateHandler.setKey(null);
			this.plf.setTaskLabel(null);
		}
	}

	/**
	 * Returns a new list that is empty when there are no subscriptions; null references, missing
	 * data objects, null configs and unsubscribed measures are skipped.
	 */
	private List<MonitorMeasure30Impl> getMeasureSubscriptions(ScheduleKey scheduleKey) {
		List<MonitorMeasure30Impl> monitorMeasures = new ArrayList<MonitorMeasure30Impl>();
		List<CoreMeasureReference<MonitorMeasureConfig>> coreMeasures = this.monitorRepo
				.getMeasureSubscriptions(scheduleKey);
		if (coreMeasures == null || coreMeasures.size() == 0) {
			return monitorMeasures;
		}
		for (CoreMeasureReference<MonitorMeasureConfig> coreMeasureReference : coreMeasures) {
			if (coreMeasureReference == null)
				continue;
			CoreMeasure<MonitorMeasureConfig> coreMeasure = coreMeasureReference.getDataObjectReadOnly();
			if (coreMeasure == null) {
				continue;
			}
			MonitorMeasureConfig config = coreMeasure.getConfig();
			if (config != null && config.isSubscribed()) {
				monitorMeasures.add(MonitorMeasure30Impl.fromCoreMeasure(coreMeasureReference));
			}
		}
		return monitorMeasures;
	}

	public void setPluginTypeConfigurationProvider(PluginTypeConfigurationProvider pluginTypeConfigurationProvider) {
		this.pluginTypeConfigurationProvider = pluginTypeConfigurationProvider;
	}

	public PluginTypeConfigurationProvider getPluginTypeConfigurationProvider() {
		return pluginTypeConfigurationProvider;
	}

	/**
	 * Single added or removed types cause no action here.
	 */
	@Override
	public void addedPluginTypeConfig(PluginTypeConfig config) {
	}

	@Override
	public void removedPluginTypeConfig(PluginTypeConfig config) {
	}

	/**
	 * Collects keys of types that are new or whose property definitions changed, then flags each
	 * container whose working config uses such a key; removed types are not considered. Containers
	 * without an environment are skipped, because their next setup already reads the current type.
	 */
	@Override
	public void pluginConfigTypeSetChanged(Collection<PluginTypeConfig> oldValue,
			Collection<PluginTypeConfig> newValue) {
		// Flag containers whose plugin type configuration has changed
		Map<String, PluginTypeConfig> configsToUpdate = new HashMap<String, PluginTypeConfig>();
		for (PluginTypeConfig newPluginTypeConfig : newValue) {
			PluginTypeConfig oldPropertyConfig = getPropertyConfigForKey(oldValue, newPluginTypeConfig.getKey());
			if (oldPropertyConfig == null) {
				// Definetly new Type -> Add
				configsToUpdate.put(newPluginTypeConfig.getKey(), newPluginTypeConfig);
			} else if (isUpdateRequired(oldPropertyConfig, newPluginTypeConfig)) {
				configsToUpdate.put(newPluginTypeConfig.getKey(), newPluginTypeConfig);
			}
		}
		synchronized (this.instanceRepo) {
			Set<ScheduleKey> keys = this.instanceRepo.keySet();
			for (ScheduleKey scheduleKey : keys) {
				PluginContainer pluginContainer = this.instanceRepo.get(scheduleKey);
				if (pluginContainer != null) {
					if (pluginContainer.environment != null &&
                    	         pluginContainer.environment.workingPluginConfig != null) {
						String key = pluginContainer.environment.workingPluginConfig.getKey();
						PluginTypeConfig newPropertyConfig = configsToUpdate.get(key);
						if (newPropertyConfig != null) {
							// required config update for affected plugin
							pluginContainer.configUpdateRequired = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Linear search that returns the first config whose key equals the given key, or null when
	 * none matches.
	 */
	private PluginTypeConfig getPropertyConfigForKey(Collection<PluginTypeConfig> configs, String key) {
		for (PluginTypeConfig pluginTypeConfig : configs) {
			if (pluginTypeConfig.getKey().equals(key)) {
				return pluginTypeConfig;
			}
		}
		return null;
	}

	/**
	 * Compare Values of two configs independed of being the same object
	 * 
	 * @param oldConfig
	 * @param newConfig
	 * @return true if the property definitions differ
	 */
	private boolean isUpdateRequired(PluginTypeConfig oldConfig, PluginTypeConfig newConfig) {
		// First check for missing or excessive properties
		if (oldConfig.getPluginPropertyConfigs().size() != newConfig.getPluginPropertyConfigs().size()) {
			return true;
		}
		// Check Collection (Test for missing)
		for (PluginPropertyTypeConfig typeConfig : oldConfig.getPluginPropertyConfigs()) {
			if (!newConfig.getPluginPropertyConfigs().contains(typeConfig)) {
				return true;
			}
		}
		// Check Collection (Test for excessive)
		for (PluginPropertyTypeConfig typeConfig : newConfig.getPluginPropertyConfigs()) {
			if (!oldConfig.getPluginPropertyConfigs().contains(typeConfig)) {
				return true;
			}
		}
		// property definitions are identical here (just the order may be different)
		for (PluginPropertyTypeConfig newTypeConfig : newConfig.getPluginPropertyConfigs()) {
			PluginPropertyTypeConfig oldTypeConfig = oldConfig.getPluginPropertyConfig(newTypeConfig.getKey());
			// Property Type has different Value Types
			if (!oldTypeConfig.isTypeCompatible(newTypeConfig)) {
				return true;
			}
			// Check Input Request type (input, edit) for changes
			if ((oldTypeConfig.getInputState().equals(PluginPropertyTypeConfig.InputStateType.edit) && !newTypeConfig
					.getInputState().equals(PluginPropertyTypeConfig.InputStateType.edit))
					|| (!oldTypeConfig.getInputState().equals(PluginPropertyTypeConfig.InputStateType.edit) && newTypeConfig
							.getInputState().equals(PluginPropertyTypeConfig.InputStateType.edit))) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Compares Scheduled config with new config.
	 */
	@Override
	public void notifyTaskChanged(TaskScheduleReference<?, ?> scheduleReference) {
		if (scheduleReference == null) {
			return;
		}
		TaskSchedule<?, ?> schedule = scheduleReference.getDataObjectReadOnly();
		if (schedule == null) {
			return;
		}
		if (!(schedule instanceof PluginSchedule)) {
			return;
		}
		PluginSchedule pluginSchedule = (PluginSchedule) schedule;
		ScheduleKey scheduleKey = new ScheduleKey(scheduleReference.getKeyId(), scheduleReference.getSystemProfileId());
		AbstractPluginScheduleConfig param = pluginSchedule.getParam();
		if (param instanceof ActionPluginScheduleConfig) {
			// action schedules are not handled here
			return;
		}
		// check for valid configuration for taskchanged config
		PluginTypeConfig pluginTypeConfig = this.pluginTypeConfigurationProvider.getPluginTypeConfig(pluginSchedule
				.getParam().getPluginConfig().getKey());
		if (pluginTypeConfig == null) {
			if (log.isLoggable(Level.WARNING)) {
				log.warning("No type information found for updating config of schedule " + scheduleKey
						+ ". Missing type:" + pluginSchedule.getParam().getPluginConfig().getKey()
						+ ". Update discared.");
			}
			return;
		}
		PluginInstanceConfig pluginConfig = param.getPluginConfig();
		pluginConfig.alignPropertyConfgsWithCorrespondingType(pluginTypeConfig);
		synchronized (this.instanceRepo) {
			PluginContainer pluginContainer = this.instanceRepo.get(scheduleKey);
			if (pluginContainer != null) {
				if ((pluginContainer.environment != null) && 
						(pluginContainer.environment.workingPluginConfig != null)) {
					boolean updateRequired = false;
					// Quick pre-qualification to compare the number of elements
					// lowers the costs of value comparison
					if (pluginContainer.environment.workingPluginConfig.getPluginPropertyConfigs().size() == pluginConfig
							.getPluginPropertyConfigs().size()) {
						Collection<PluginPropertyInstanceConfig> oldPluginPropertyConfigs = pluginContainer.environment.workingPluginConfig
								.getPluginPropertyConfigs();
						Collection<PluginPropertyInstanceConfig> newPluginPropertyConfigs = pluginConfig
								.getPluginPropertyConfigs();
						for (PluginPropertyInstanceConfig oldPluginPropertyInstanceConfig : oldPluginPropertyConfigs) {
							if (!newPluginPropertyConfigs.contains(oldPluginPropertyInstanceConfig)) {
								updateRequired = true;
								break;
							}
						}
						if (!updateRequired) {
							// Now check for added properties
							for (PluginPropertyInstanceConfig newPluginPropertyInstanceConfig : newPluginPropertyConfigs) {
								if (!oldPluginPropertyConfigs.contains(newPluginPropertyInstanceConfig)) {
									updateRequired = true;
									break;
								}
							}
						}
						if (!updateRequired) {
							// Now check for changed property values
							for (PluginPropertyInstanceConfig newPluginPropertyInstanceConfig : newPluginPropertyConfigs) {
								PluginPropertyInstanceConfig pluginPropertyConfig = pluginContainer.environment.workingPluginConfig
										.getPluginPropertyConfig(newPluginPropertyInstanceConfig.getKey());
								// Values are compared per key; a property whose value changed but
								// which is still reported as contained above is caught by this
								// pass.
								if (!newPluginPropertyInstanceConfig.getValue().equals(pluginPropertyConfig.getValue())) {
									updateRequired = true;
									break;
								}
							}
						}
					} else {
						updateRequired = true;
					}
					if (updateRequired) {
						pluginContainer.configUpdateRequired = true;
					}
				}
			}
		}
	}

	/**
	 * Finds containers whose working config has the given role key and config id and marks them
	 * for a class reload; idle ones are reloaded at once while the instanceRepo lock is held,
	 * running ones at the end of executePlugin or in the finished or killed callback.
	 */
	@Override
	public void pluginRoleAdded(String configId, PluginRole pluginRole) {
		// process possible schedules - role has returned and containers have
		// workingPluginConfig with
		// correspondent roleKey
		synchronized (this.instanceRepo) {
			Set<Map.Entry<ScheduleKey, PluginContainer>> entries = this.instanceRepo.entrySet();
			for (Map.Entry<ScheduleKey, PluginContainer> pluginEntry : entries) {
				PluginContainer pluginContainer = pluginEntry.getValue();
				ScheduleKey scheduleKey = pluginEntry.getKey();
				if (pluginContainer != null) {
					if (pluginContainer.environment != null && 
						pluginContainer.environment.workingPluginConfig != null) {
						String activeRoleKey = pluginContainer.environment.workingPluginConfig.getRoleKey();
						String activeConfigKey = pluginContainer.environment.workingPluginConfig.getKey();
						if (activeRoleKey != null && activeConfigKey != null) {
							if (activeRoleKey.equals(pluginRole.getKey()) && activeConfigKey.equals(configId)) {
								pluginContainer.classUpdateRequired = true;
								if (!pluginContainer.running)
									handleRequiredClassUpdate(pluginContainer.environment.workingPluginConfig, scheduleKey,
											pluginContainer);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching and handling as pluginRoleAdded: matching containers are marked for a class
	 * reload, at once when idle and after the current run otherwise.
	 */
	@Override
	public void pluginRoleRemoved(String configId, PluginRole pluginRole, boolean keepRoleConfig) {
		// process possible schedules - role is removed and opposite as above
		synchronized (this.instanceRepo) {
			Set<Map.Entry<ScheduleKey, PluginContainer>> entries = this.instanceRepo.entrySet();
			for (Map.Entry<ScheduleKey, PluginContainer> pluginEntry : entries) {
				PluginContainer pluginContainer = pluginEntry.getValue();
				ScheduleKey scheduleKey = pluginEntry.getKey();
				if (pluginContainer != null) {
					if (pluginContainer.environment != null && 
						pluginContainer.environment.workingPluginConfig != null) {
						String activeRoleKey = pluginContainer.environment.workingPluginConfig.getRoleKey();
						String activeConfigKey = pluginContainer.environment.workingPluginConfig.getKey();
						if (activeRoleKey != null && activeConfigKey != null) {
							if (activeRoleKey.equals(pluginRole.getKey()) && activeConfigKey.equals(configId)) {
								// this is where we got required class update
								pluginContainer.classUpdateRequired = true;
								if (!pluginContainer.running)
									handleRequiredClassUpdate(pluginContainer.environment.workingPluginConfig, scheduleKey,
											pluginContainer);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Routes log records to the role's handlers: it sets the handler key, refreshes the root
	 * logger, installs it as root and labels records with the schedule id. A null role key only
	 * logs a warning and changes nothing; callers reset this state in their finally blocks.
	 */
	public void setLogProperties(String roleKey, String scheduleID) {
		if (roleKey == null) {
			if (log.isLoggable(Level.WARNING)) {
				log.warning("roleKey of plugin is null. Can not log out in specified logfile for plugin");
			}
			return;
		}
		this.delegateHandler.setKey(roleKey);
		PluginRootLogger.update(this.delegateHandler);
		Logger logger = Logger.getLogger("dynatrace.rootlogger.");
		LogManager.setRoot(logger);
		this.plf.setTaskLabel(scheduleID);
	}

	/**
	 * Grouping key for action incidents, made of rule name, system profile and a private copy of
	 * the property values; equals and hashCode use all three. makeIncidentsList mutates one
	 * instance for lookups, and updateEnvironmentMap stores a fresh copy so keys already in the
	 * map stay unchanged.
	 */
	private static class ActionEnvironmentKey {
		private String actionRuleKey;
		private String systemProfile;
		private final Map<String, String> pluginConfigs = new HashMap<String, String>();

		public ActionEnvironmentKey(String actionRuleKey, String systemProfile,
				Map<String, String> pluginConfigs) {
			this.actionRuleKey = actionRuleKey;
			this.systemProfile = systemProfile;
			if (pluginConfigs != null) {
				this.pluginConfigs.putAll(pluginConfigs);
			}
		}
		
		@Override
		public int hashCode() {
			// Combines the three field hashes with the multiplier 31 in the same order equals
			// compares them, so equal keys hash equally.
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((actionRuleKey == null) ? 0 : actionRuleKey.hashCode());
			result = prime
					* result
					+ ((pluginConfigs == null) ? 0 : pluginConfigs.hashCode());
			result = prime
					* result
					+ ((systemProfile == null) ? 0 : systemProfile.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ActionEnvironmentKey other = (ActionEnvironmentKey) obj;
			if (actionRuleKey == null) {
				if (other.actionRuleKey != null)
					return false;
			} else if (!actionRuleKey.equals(other.actionRuleKey))
				return false;
			if (pluginConfigs == null) {
				if (other.pluginConfigs != null)
					return false;
			} else if (!pluginConfigs.equals(other.pluginConfigs))
				return false;
			if (systemProfile == null) {
				if (other.systemProfile != null)
					return false;
			} else if (!systemProfile.equals(other.systemProfile))
				return false;
			return true;
		}
		public void setActionRuleKey(String actionRuleKey) {
			this.actionRuleKey = actionRuleKey;
		}
		public String getActionRuleKey() {
			return actionRuleKey;
		}
		public void setSystemProfile(String systemProfile) {
			this.systemProfile = systemProfile;
		}
		public String getSystemProfile() {
			return systemProfile;
		}
		/**
		 * Replaces the contents of the final map instead of the map itself; getPluginConfig
		 * returns that same live map, which makeIncidentsList clears and refills in place.
		 */
		public void setPluginConfig(Map<String, String> newConfigs) {
			this.pluginConfigs.clear();
			if (newConfigs != null) {
				this.pluginConfigs.putAll(newConfigs);
			} 
		}
		public Map<String, String> getPluginConfig() {
			return this.pluginConfigs;
		}	
	}

	/**
	 * Keyed by System.identityHashCode of a container; holds the last incident delivered to that
	 * container so later runs skip buffered entries already handed over. Within this class it is
	 * read and written only under the notificationBuffer lock.
	 */
	final Map<Integer, Incident> lastIncidents = new HashMap<Integer, Incident>();

	// Now make a list for each distinct actionenv
	private Map<ActionEnvironmentKey, ActionEnvironment30Impl> makeIncidentsList(PluginContainer container,
			PluginInstanceConfig pluginConfig, PluginTypeConfig pluginTypeConfig, PluginRole pluginRole, boolean forTryRun) {

		Map<ActionEnvironmentKey, ActionEnvironment30Impl> actionEnvironmentMap = 
			new HashMap<ActionEnvironmentKey, ActionEnvironment30Impl>();
		ActionEnvironmentKey queryKey = new ActionEnvironmentKey(null, null, null);
		String systemProfile = null;
		if (forTryRun) {
			// add a test incident to the action environment and return to execute()
	    	Metric30Impl metric = new Metric30Impl("name", "description", "group", "unit");
	    	Source source = new AgentSource30Impl("host", "name");
			Threshold30Impl upperSevere = new Threshold30Impl(Threshold.Type.UpperSevere, new Value30Impl(13.0, "ms"));
	    	Threshold30Impl upperWarning = new Threshold30Impl(Threshold.Type.UpperWarning, new Value30Impl(12.0, "ms"));
	    	Threshold30Impl lowerWarning = new Threshold30Impl(Threshold.Type.LowerWarning, new Value30Impl(11.0, "ms"));
	    	Threshold30Impl lowerSevere = new Threshold30Impl(Threshold.Type.LowerSevere, new Value30Impl(10.0, "ms"));
	    	Collection<Measure> measures = new ArrayList<Measure>();
	    	measures.add(new Measure30Impl("name", "description", "configuration", "unit", metric, source, upperSevere, upperWarning, lowerWarning, lowerSevere));

			IncidentRule incidentRule = new IncidentRule30Impl("incidentRuleName", "incidentRuleDescription", new Condition30Impl(), new Sensitivity30Impl(Sensitivity.Type.PerViolation, new Duration30Impl(), new Duration30Impl(), new Duration30Impl()));
	    	UUID id = UUID.randomUUID();
	    	String message = "An incident solely created for testing purposes";
			String serverName = "serverName";
	    	Collection<Violation> violations = new HashSet<Violation>();
	    	String recordedSessionId = "recordedSessionId";
	    	String recordedSessionName = "recordedSessionName";
	    	Collection<PurePath> paths = new ArrayList<PurePath>();

	    	Incident30Impl testIncident = new Incident30Impl( 
	    			id, 
	    			message, 
	    			serverName,  
	    			incidentRule, 
					violations,
					recordedSessionId,
					recordedSessionName, 
					new Timestamp30Impl(), 
					new Timestamp30Impl(),
					Incident.Severity.Error,
					paths);

			ActionEnvironmentKey actionEnvironemntKey = new ActionEnvironmentKey(queryKey.getActionRuleKey(), queryKey.getSystemProfile(), 
					queryKey.getPluginConfig());
	    	ActionEnvironment30Impl actionEnvironmentImpl = 
	    		new ActionEnvironment30Impl(new Host30Impl(), pluginConfig, pluginTypeConfig, false, container.environment.getFeedback(), "testing system profile");
	    	actionEnvironmentImpl.getIncidents().add(testIncident);
	    	actionEnvironmentMap.put(actionEnvironemntKey, actionEnvironmentImpl);
	    	return actionEnvironmentMap;
		}
		
		// not for tryrun, take all from buffer
		synchronized (this.notificationBuffer) {
			// One delivery record per container, so separate schedules of the same action each
			// receive the buffered incidents.
			int key = System.identityHashCode(container);

			Incident lastIncident = this.lastIncidents.get(key);
			Incident curIncident = null;

			int curIdx = 0;
			int splitIdx = -1;

			for (NotificationEntry entry : this.notificationBuffer) {
				// selection of entries according to the plugin instance which we work for
				if (entry.ruleActionConfig != null && entry.ruleActionConfig.getKey() != null &&
						entry.ruleActionConfig.getRoleKey() != null &&
						entry.ruleActionConfig.getRoleKey().equals(pluginRole.getKey()) &&
						entry.ruleActionConfig.getKey().equals(pluginConfig.getKey())) {
					// queryKey is reused for every entry; its plugin config map is cleared and
					// refilled from the current entry.
					queryKey.setSystemProfile(entry.systemProfile);
					// The incident rule's name serves as the action rule key, so incidents of
					// differently named rules end up in separate groups.
					queryKey.setActionRuleKey(entry.incident.getIncidentRule().getName());
					Map<String, String> queryPluginConfigs = queryKey.getPluginConfig();
					queryPluginConfigs.clear();
					Collection<PluginPropertyInstanceConfig> pluginPropertyConfigs = entry.ruleActionConfig.getPluginPropertyConfigs();
					for (PluginPropertyInstanceConfig pluginPropertyInstanceConfig : pluginPropertyConfigs) {
						queryPluginConfigs.put(pluginPropertyInstanceConfig.getKey(),pluginPropertyInstanceConfig.getValue());
					}	
					// ok, EntrySystemProfile, incidentName, entry.ruleActionCOnfig 
					// are now set correspondently to current entry
					if (systemProfile == null && entry.systemProfile != null) { // for debug interest
						systemProfile = entry.systemProfile;
					}
					
					// Without a delivery record every matching entry is added. With one, older
					// entries are skipped and newer ones added, e.g. last at time 5 and buffer
					// A(4), L(5), C(7), D(9) add C and D. Entries sharing the last incident's time
					// are added only after splitIdx was set.
					if (lastIncident == null) { 
						// no last incidents
						updateEnvironmentMap(container, pluginTypeConfig, actionEnvironmentMap, queryKey, entry);
						curIncident = entry.incident;
						curIdx++;
					} else {
						Incident30Impl entryIncidentImpl = (Incident30Impl) entry.incident;
						Incident30Impl lastIncidentImpl = (Incident30Impl) lastIncident;
				
						// When the last delivered incident itself is reached after at least one
						// incident was added this pass, and that added incident is not newer,
						// splitIdx records how many were added so far.
						if (entry.incident == lastIncident) {
							if (curIncident != null) { 
								Incident30Impl curIncidentImpl = (Incident30Impl) curIncident;
								
								if (curIncidentImpl.getConstructionTime() <= lastIncidentImpl.getConstructionTime()) {
									// entries sorted by constructionTime
									splitIdx = curIdx;
								} 
							}
						} else if (entryIncidentImpl.getConstructionTime() == 
									lastIncidentImpl.getConstructionTime()) {
							/*
							 * a new incident may have the same construction time as the "last incident"
							 */
							if (entry.incident != lastIncident && splitIdx != -1) { 
								// add new incident
								updateEnvironmentMap(container, pluginTypeConfig, actionEnvironmentMap, queryKey, entry);
								curIncident = entry.incident;
								curIdx++;
							}	
						} else if (entryIncidentImpl.getConstructionTime() > 
								   lastIncidentImpl.getConstructionTime()) {
							// add new incident
							updateEnvironmentMap(container, pluginTypeConfig, actionEnvironmentMap, queryKey, entry);
							curIncident = entry.incident;
							curIdx++;
						} // else skip current entry
					}
				}
			}
			// Remembers the last incident added in buffer order; when nothing was added, the
			// previous record stays.
			if (curIncident != null) {
				this.lastIncidents.put(key, curIncident);
			}
		}
		return actionEnvironmentMap;
	}
	
	/**
	 * A key not yet in the map starts a new group: the query key is copied, because the caller
	 * keeps mutating it, and an environment is built from this entry's rule action config, profile
	 * and the container's feedback. For example, three entries with rule R, profile P and equal
	 * properties form one environment with three incidents.
	 */
	private void updateEnvironmentMap(PluginContainer container, 
			PluginTypeConfig pluginTypeConfig,
			Map<ActionEnvironmentKey, ActionEnvironment30Impl> actionEnvironmentMap, 
			ActionEnvironmentKey queryKey,
			NotificationEntry entry) {
		if (!actionEnvironmentMap.containsKey(queryKey)) {
			ActionEnvironmentKey actionEnvironemntKey = new ActionEnvironmentKey(queryKey.getActionRuleKey(), queryKey.getSystemProfile(),
				queryKey.getPluginConfig());
			// Aligns the entry's rule action config with the current type before it becomes this
			// group's environment configuration; later entries of the same group only add their
			// incident.
			entry.ruleActionConfig.alignPropertyConfgsWithCorrespondingType(pluginTypeConfig);
			ActionEnvironment30Impl  actionEnvironmentImpl = 
				new ActionEnvironment30Impl(new Host30Impl(), entry.ruleActionConfig, pluginTypeConfig, false, container.environment.getFeedback(), 
					entry.systemProfile);
	    	// add cur entry incident to the action environment
			actionEnvironmentImpl.getIncidents().add(entry.incident);
			actionEnvironmentMap.put(actionEnvironemntKey, actionEnvironmentImpl);
		} else {
			ActionEnvironment30Impl actionEnvironmentImpl = actionEnvironmentMap.get(queryKey);
	    	// add entry incident to the action environment
			actionEnvironmentImpl.getIncidents().add(entry.incident);
		}
	}
}

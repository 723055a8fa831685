package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.common.debugflag.LongDebugProperty;
import com.dynatrace.diagnostics.communication.tcp.CommunicationConstants;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Constants that are used by Server and Client.
 */
public interface ClientServerConstants {

    enum Severity {

        informational(Messages.ClientServerConstants_SEVERITY_INFORMATIONAL, "informational"), //$NON-NLS-1$
        warning(Messages.ClientServerConstants_SEVERITY_WARNING, "warning"), //$NON-NLS-1$
        severe(Messages.ClientServerConstants_SEVERITY_SEVERE, "severe"); //$NON-NLS-1$

        /**
         * Decodes a Severity from its ordinal; valid input is 0..2 in declaration order, so
         * reordering or inserting constants changes what stored ordinals mean. Anything else
         * throws.
         */
        public static Severity fromOrdinal(final int ord) {
            if (ord >= 0 && ord < values().length) {
                return values()[ord];
            }
            throw new IndexOutOfBoundsException("Invalid ordinal"); //$NON-NLS-1$
        }

        private final String displayName;
        private final String externalId;

        Severity(final String displayName, final String externalId) {
            this.displayName = displayName;
            this.externalId = externalId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getExternalId() {
            return externalId;
        }

        /**
         * Returns null for null, empty or whitespace-only input and for any id that matches no
         * constant; the match ignores case, so "SEVERE" yields severe.
         */
        public static Severity fromExternalId(final String externalId) {
            if (StringUtils.isBlank(externalId)) {
                return null;
            }

            for (final Severity severity : Severity.values()) {
                if (severity.externalId.equalsIgnoreCase(externalId)) {
                    return severity;
                }
            }

            return null;
        }

    }

    enum SessionRecordingOption {

        PATHS_TIMESERIES("all"), //$NON-NLS-1$
        VIOLATEDPATHS_TIMESERIES("violations"), //$NON-NLS-1$
        TIMESERIESONLY("timeseries");     //$NON-NLS-1$

        /**
         * Valid ordinals are 0..2 in declaration order; anything else throws
         * IndexOutOfBoundsException.
         */
        public static SessionRecordingOption fromOrd(final int ord) {
            if (ord >= 0 && ord < values().length) {
                return values()[ord];
            }
            throw new IndexOutOfBoundsException("Invalid ordinal"); //$NON-NLS-1$
        }

        /**
         * Matches the id exactly and with case; null or an unknown id gives null rather than
         * throwing.
         */
        public static SessionRecordingOption fromId(final String id) {
            if (id == null) {
                return null;
            }

            if (PATHS_TIMESERIES.id.equals(id)) {
                return PATHS_TIMESERIES;
            }

            if (VIOLATEDPATHS_TIMESERIES.id.equals(id)) {
                return VIOLATEDPATHS_TIMESERIES;
            }

            if (TIMESERIESONLY.id.equals(id)) {
                return TIMESERIESONLY;
            }

            return null;
        }

        private final String id;

        private SessionRecordingOption(final String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }

    /**
     * Seconds: 10 * 60 = 600, i.e. ten minutes.
     */
    long DEFAULT_COMPLETENESS_TIMEOUT = 10 * 60;

    /**
     * Seconds: 60 * 60 = 3600, i.e. one hour.
     */
    long DEFAULT_MAXIMUM_PUREPATH_AGE = 60 * 60;

    /**
     * Defines how long the agent time has to stand still in order to be considered as invalid
     */
    long DEFAULT_MAXIMUM_GLOBAL_AGENT_TIME_STALL_SECONDS = 7 * 60;

    int MAX_PERM_MB = 256;

    int MEM_MAX_PHYSICAL_MB = 1536;

    int MEM_MAX_PHYSICAL_MB_CLIENT = 1024;

    int MEM_MAX_PHYSICAL_MB_64_BIT = 14336;

    int GREEN_ZONE_START = 768;

    int GREEN_ZONE_START_IBM = 1024;

    int MEM_TOLERANCE = 50;

    String NAME_PUREPATH = "PurePath"; //$NON-NLS-1$

    String NAME_VISIT = "Visit"; //$NON-NLS-1$

    String XML_ID_DYNATRACE = "dynatrace"; //$NON-NLS-1$

    String FILEEXT_AVAILABILITYCENTER_PROFILE = ".availability.xml"; //$NON-NLS-1$

    String FILEEXT_STATUSCENTER_PROFILE = ".statuscenter.xml"; //$NON-NLS-1$

    String FILEEXT_REALTIME_ANALYSIS_MAPPING_CENTER_PROFILE = ".realtimemapping.xml"; //$NON-NLS-1$

    String FILEEXT_CMDB_PROFILE = ".cmdb.xml"; //$NON-NLS-1$

    String FILEEXT_INFRASTRUCTURE_PROFILE = ".infrastructure.config.xml";

    String FILEEXT_CONFIG_XML = ".config.xml"; //$NON-NLS-1$

    String FILEEXT_PROFILE = ".profile.xml"; //$NON-NLS-1$

    String FILEEXT_PROFILE_TEMPLATE = ".profile.template.xml"; //$NON-NLS-1$

    String FILEEXT_SENSORTYPE_KNOWLEDGE = ".dtks"; //$NON-NLS-1$

    String FILEEXT_SENSORTYPE_CUSTOM = ".dtcs"; //$NON-NLS-1$

    String EXPORT_FILE_FILTER_EXTENSION_DTS = ".dts"; //$NON-NLS-1$

    String EXPORT_FILE_FILTER_EXTENSION_DTSA = ".dtsa"; //$NON-NLS-1$

    String FILEEXT_PROFILE_BACKUP = ".bak"; //$NON-NLS-1$

    String RESOURCE_DUMP_FILE_MAIN = "main.dtm"; //$NON-NLS-1$

    String RESOURCE_DUMP_RAW_FILE_EXTENSION = ".raw"; //$NON-NLS-1$

    String FORMAT_PATTERN_DATE = "yyyy-MM-dd HH:mm:ss"; //$NON-NLS-1$

    /**
     * Date format without time information
     */
    String FORMAT_PATTERN_DATE_SHORT = "yyyy-MM-dd"; //$NON-NLS-1$

    String PROPERTY_USER_NAME = "user.name"; //$NON-NLS-1$

    String PROPERTY_OS_NAME = "os.name"; //$NON-NLS-1$

    String SERVICE_FACTORY_AGENT_LISTENER = "AgentListenerServiceFactory"; //$NON-NLS-1$

    String PROPERTY_CONNECTIONPOOL_THREAD_COUNT = "com.dynatrace.diagnostics.connectionPoolThreadCount";

    String PROPERTY_DISCONNECTED_AGENT_SUTDOWN_TIMEOUT = "com.dynatrace.diagnostics.disconnectedAgentShutdownTimeout";

    /**
     * similar to {@link #PROPERTY_DISCONNECTED_AGENT_SUTDOWN_TIMEOUT}
     */
    String PROPERTY_DISCONNECTED_BROWSER_AGENT_SUTDOWN_TIMEOUT = "com.dynatrace.diagnostics.disconnectedBrowserAgentShutdownTimeout";

    String PROPERTY_MAX_AGENT_STARTUP_TIMEOUT = "com.dynatrace.diagnostics.maxAgentStartupTimeout";

    String PROPERTY_INACTIVE_AGENT_WARNING_INTERVAL = "com.dynatrace.diagnostics.inactiveAgentWarningInterval";

    String PROPERTY_STORED_SESSION_CLOSE_TIMEOUT = "com.dynatrace.diagnostics.filestore.closeTimeout";

    String PROPERTY_STORED_SESSION_MAX_CHECK_INTERVAL = "com.dynatrace.diagnostics.filestore.maxCloseCheckInterval";

    String ID_SESSION_RECORDER_TASK = "SessionRecorderTask"; //$NON-NLS-1$

    String ID_SESSION_FILE_ROTATOR_TASK = "SessionFileRotatorTask"; //$NON-NLS-1$

    /**
     * Threshold for G1 GC IHOP adjustment decisions in percent (if measured IHOP is less, we have to adapt it)
     */
    String G1_EMERGENCY_LIMIT_AFTER_GC = "com.dynatrace.diagnostics.memory.g1emergencyLimitAfterGC";
    String CORRIDOR_UPPER_LIMIT = "com.dynatrace.diagnostics.memory.corridorUpperLimit";
    /**
     * CORRIDOR_REDUCTION_AREA_LOWER_LIMIT < CORRIDOR_NEUTRAL_AREA_LOWER_LIMIT < CORRIDOR_EXPANSION_AREA_LOWER_LIMIT
     */
    String CORRIDOR_REDUCTION_AREA_LOWER_LIMIT = "com.dynatrace.diagnostics.memory.corridorReductionArea";
    /**
     * CORRIDOR_REDUCTION_AREA_LOWER_LIMIT < CORRIDOR_NEUTRAL_AREA_LOWER_LIMIT < CORRIDOR_EXPANSION_AREA_LOWER_LIMIT
     */
    String CORRIDOR_NEUTRAL_AREA_LOWER_LIMIT = "com.dynatrace.diagnostics.memory.corridorNeutralArea";
    /**
     * CORRIDOR_REDUCTION_AREA_LOWER_LIMIT < CORRIDOR_NEUTRAL_AREA_LOWER_LIMIT < CORRIDOR_EXPANSION_AREA_LOWER_LIMIT
     */
    String CORRIDOR_EXPANSION_AREA_LOWER_LIMIT = "com.dynatrace.diagnostics.memory.corridorExpansionArea";

    String PROPERTY_USE_GC_BEFORE_SHRINKING = "com.dynatrace.diagnostics.memory.useGcBeforeShrinking";

    String PROPERTY_USE_GC_AFTER_SHRINKING = "com.dynatrace.diagnostics.memory.useGcAfterShrinking";

    String PROPERTY_USE_MEMORY_MONITORING_TO_AVOID_GC = "com.dynatrace.diagnostics.memory.useExtendedMemoryMonitoring";

    String PROPERTY_MAX_MEMORY_CHECK_BLOCKING_TIME = "com.dynatrace.diagnostics.memory.maxMemoryCheckBlockingTime";

    String PROPERTY_MAX_PUREPATH_BUFFER_SIZE = "com.dynatrace.diagnostics.memory.maxPurePathBufferSize";

    String MAX_PP_AGE_FOR_RT_ANALYSIS_IN_MS = "com.dynatrace.diagnostics.maxPPAgeForRTAnalysisInMS";

    String PROPERTY_DEBUG_LOADED_CLASSES = "com.dynatrace.diagnostics.debugLoadedClasses";

    String PROPERTY_DEBUG_SERVER_STARTUP = "com.dynatrace.diagnostics.server.debugServerStartup";

    String PROPERTY_DEBUG_EVENTS = "com.dynatrace.diagnostics.debugEvents";

    String PROPERTY_DEBUG_COLLECTOR_EVENT_CHANNEL_REQUESTS = "com.dynatrace.diagnostics.debugEventChannelRequests";

    String PROPERTY_DEBUG_PUREPATH_EVENTS = "com.dynatrace.diagnostics.debugPurePathEvents";

    String PROPERTY_DEBUG_EVENTS_AGENT_FILTER = "com.dynatrace.diagnostics.debugEventsAgentFilter";

    String PROPERTY_DEBUG_EVENTS_HOST_FILTER = "com.dynatrace.diagnostics.debugEventsHostFilter";

    String PROPERTY_DEBUG_PING_EVENT = "com.dynatrace.diagnostics.debugPingEvent";

    String PROPERTY_DEBUG_HOSTPERFORMANCE_EVENT = "com.dynatrace.diagnostics.debugHostPerformanceEvents";

    String PROPERTY_DEBUG_PROCESSMETRICS_EVENT = "com.dynatrace.diagnostics.debugProcessMetricsEvents";

    String PROPERTY_DEBUG_JVMSTUCK_EVENT = "com.dynatrace.diagnostics.debugJvmStuckEvents";

    String PROPERTY_DEBUG_HOSTPERFORMANCE_EVENT_MODE = "com.dynatrace.diagnostics.debugHostPerformanceEventMode"; //$NON-NLS-1$

    String PROPERTY_DEBUG_STRING_TABLE = "com.dynatrace.diagnostics.global.DebugStringTable";

    String PROPERTY_DEBUG_DURATION_CALCULATION = "com.dynatrace.diagnostics.debugDurationCalculation"; //$NON-NLS-1$

    String PROPERTY_DEBUG_PURE_PATH_DISPOSAL = "com.dynatrace.diagnostics.debugPurePathDisposal";

    String PROPERTY_DEBUG_PURE_PATH_DISPOSAL_BEFORE_ANALYSIS = "com.dynatrace.diagnostics.debugPurePathDisposalBeforeAnalysis";

    String PROPERTY_DEBUG_PURE_PATH_DISPOSAL_BEFORE_STORAGE = "com.dynatrace.diagnostics.debugPurePathDisposalBeforeStorage";

    String PROPERTY_TRACK_SENSOR_EVENTS = "com.dynatrace.diagnostics.trackSensorEvents";

    String PROPERTY_DEBUG_PATH_CORRELATION = "com.dynatrace.diagnostics.debugPathCorrelation";

    String PROPERTY_DEBUG_PATH_CORRELATION_ERRORS = "com.dynatrace.diagnostics.debugPathCorrelationErrors";

    String PROPERTY_DEBUG_PATH_COMPLETION = "com.dynatrace.diagnostics.debugPathCompletion";

    String PROPERTY_DEBUG_PATH_COMPLETION_OLDEST_PATH = "com.dynatrace.diagnostics.debugOldestPathCompletion";

    String PROPERTY_DEBUG_DISABLE_CUSTOMTAGGING = "com.dynatrace.diagnostics.disableCustomTagging";

    String PROPERTY_DEBUG_RECOVERY = "com.dynatrace.diagnostics.debugRecovery";

    String PROPERTY_STRING_DEBUG_RECOVERY = "Debugging the server recovery process is enabled";

    /**
     * Measure writer performance
     */
    String PROPERTY_MEASURE_MEMDUMP_WRITER_PERFORMANCE = "com.dynatrace.diagnostics.memorydump.writer.measurePerformance";

    /**
     * Measure reader performance
     */
    String PROPERTY_MEASURE_MEMDUMP_READER_PERFORMANCE = "com.dynatrace.diagnostics.memorydump.reader.measurePerformance";

    String PROPERTY_REALTIME_OMIT_TIMEDOUT_PUREPATHS = "com.dynatrace.diagnostics.realtime.omitTimedOutPurePaths"; //$NON-NLS-1$

    String PROPERTY_REALTIME_ANALYSIS_QUEUE_CAPACITY = "com.dynatrace.diagnostics.realtime.analysisqueue.capacity"; //$NON-NLS-1$

    String PROPERTY_REALTIME_ANALYZE_SAMPLES = "com.dynatrace.diagnostics.realtime.analysisqueue.analyzeSamples"; //$NON-NLS-1$

    String PROPERTY_DEBUG_ASYNCHRONOUS_META_CLASS_REQUEST = "com.dynatrace.diagnostics.debugAsyncMetaClassRequest"; //$NON-NLS-1$

    String PROPERTY_DISABLE_GLOBAL_AGENT_TIME_WAITING_FOR_AGENT_STARTUP = "com.dynatrace.diagnostics.disableGlobalAgentTimeWaitingForAgentStartup";

    String PROPERTY_DEBUG_GLOBAL_AGENT_TIME = "com.dynatrace.diagnostics.debugGlobalAgentTime";

    String PROPERTY_DEBUG_DRIFT_CALCULATION = "com.dynatrace.diagnostics.debugDriftCalculation";
    String DRIFT_CALCULATION_LOGGER_NAME = "com.dynatrace.diagnostics.DriftCalculation";

    String PROPERTY_DEBUG_EVENT_CHANNEL_PROTOCOL = "com.dynatrace.diagnostics.debugEventChannelProtocol"; //$NON-NLS-1$

    String PROPERTY_DEBUG_SESSION_MANAGEMENT = "com.dynatrace.diagnostics.debugSessionManagement"; //$NON-NLS-1$

    /*
     * If set corrupt sessions won't end up in the fail directory but rather directly deleted.
     */
    String PROPERTY_DELETE_CORRUPT_SESSIONS = "com.dynatrace.diagnostics.autoDeleteCorruptSessions";

    String PROPERTY_MAX_SUBPATH_DEPTH = "com.dynatrace.diagnostics.maxSubPathDepth";

    String PROPERTY_DEBUG_TRANSFORMATION_RETRIEVAL = "com.dynatrace.diagnostics.debugTransformationRetrieval";

    String PROPERTY_DEBUG_SESSION_STORAGE = "com.dynatrace.diagnostics.debugSessionStorage";

    String PROPERTY_DEBUG_PURE_PATH_STORAGE = "com.dynatrace.diagnostics.debugPurePathStorage";

    String PROPERTY_DEBUG_GLOBAL_ANALYSIS_TIME = "com.dynatrace.diagnostics.debugGlobalAnalysisTime";

    String PROPERTY_DEBUG_EXEC_PATH_BUFFER = "com.dynatrace.diagnostics.debugExecPathBuffer";

    String PROPERTY_DEBUG_EXEC_PATH_SCANNER_TASK = "com.dynatrace.diagnostics.debugExecPathScannerTask";

    String PROPERTY_DEBUG_CONTINUOUS_SESSION_RECORDING = "com.dynatrace.diagnostics.debugContinuousSessionRecording";

    String PROPERTY_DEBUG_FIRE_INCIDENT_UPDATES_TO_PLUGINS = "com.dynatrace.diagnostics.debugFireIncidentUpdatesToPlugins";

    String PROPERTY_DEBUG_SYSTEMPROFILE_REVISION = "com.dynatrace.diagnostics.debugSystemprofileRevision";

    String PROPERTY_DEBUG_EXTENDED_PULL_READER = "com.dynatrace.diagnostics.debugExtendedPullReader";

    String PROPERTY_DEBUG_PRE_ANALYSIS = "com.dynatrace.diagnostics.debugPreAnalysis";

    /*
     * Collect analysis statistics and print log at shutdown
     */
    String PROPERTY_DEBUG_PUREPATH_ANALYSIS = "com.dynatrace.diagnostics.debugPurePathAnalysis";

    String PROPERTY_ALWAYS_WRITE_ALL_SESSION_FILES = "com.dynatrace.diagnostics.alwaysWriteAllSessionFiles";

    String PROPERTY_DEBUG_DCRUM_INTEGRATION = "com.dynatrace.diagnostics.debugDcRumIntegration";

    String PROPERTY_DEBUG_FRONTEND_SERVER_COMMUNICATION = "com.dynatrace.diagnostics.debugFrontendServerCommunication";

    String PROPERTY_CORRELATION_STATISTICS_INTERVAL = "com.dynatrace.diagnostics.correlationStatisticsInterval";

    String PROPERTY_BROADCAST_RESPONSE_MAX_WAIT_TIME = "com.dynatrace.diagnostics.maxBroadcastResponseWaitTime";

    String PROPERTY_BROADCAST_RESPONSE_OUTDATED_CHECK_INTERVAL = "com.dynatrace.diagnostics.outdatedBroadcastResponseCheckInterval";

    String PROPERTY_DEBUG_CAS_UEM_INTEGRATION = "com.dynatrace.diagnostics.debugCasUemIntegration";

    String PROPERTY_CAS_UEM_REQUEST_TIMEOUT_MIN = "com.dynatrace.diagnostics.casUemRequestTimeoutMin";

    String PROPERTY_CAS_UEM_MAX_QUEUE_SIZE = "com.dynatrace.diagnostics.casUemMaxQueueSize";

    String PROPERTY_DEBUG_FIXPACK_INSTALLATION = "com.dynatrace.diagnostics.debugFixpackInstallation"; //$NON-NLS-1$

    String PROPERTY_DEBUG_CLIENT_UPDATE = "com.dynatrace.diagnostics.debugClientUpdate"; //$NON-NLS-1$

    String PROPERTY_IGNORE_FIXPACK_PLUGIN_XML = "com.dynatrace.diagnostics.ignoreFixpackPluginXml"; //$NON-NLS-1$

    /**
     * If this flag is active, the events received in the RealtimeJvmEventAnalyzer are logged to a logfile in the logfiles folder and the agent event registry is dumped after every
     * agent event that is fired to the logfile.
     */
    String PROPERTY_DEBUG_JVM_ANALYZER = "com.dynatrace.diagnostics.debugRealtimeJvmEventAnalyzer"; //$NON-NLS-1$

    String PROPERTY_DEBUG_AVAILABILITY_CENTER = "com.dynatrace.diagnostics.debugAvailabilityCenter"; //$NON-NLS-1$

    String PROPERTY_DEBUG_AVAILABILITY_CENTER_CONSISTENCY = "com.dynatrace.diagnostics.debugAvailabilityCenterConsistency"; //$NON-NLS-1$

    String PROPERTY_DEBUG_STATUS_CENTER = "com.dynatrace.diagnostics.debugStatusCenter"; //$NON-NLS-1$

    String PROPERTY_DEBUG_REALTIME_HEALTH_ANALYZER = "com.dynatrace.diagnostics.debugRealtimeHealthAnalyzer"; //$NON-NLS-1$

    String PROPERTY_DEBUG_REALTIME_HOST_PERFORMANCE_ANALYZER = "com.dynatrace.diagnostics.debugRealtimeHostPerformanceAnalyzer"; //$NON-NLS-1$

    String PROPERTY_DEBUG_REALTIME_JMX_PMI_PERFMON_ANALYZER = "com.dynatrace.diagnostics.debugRealtimePluginAwareJmxPmiPerfMonEventAnalyzer"; //$NON-NLS-1$

    String PROPERTY_DEBUG_WEBSTART = "com.dynatrace.diagnostics.debugWebstart";

    String PROPERTY_HEALTH_CONF_WATCH_PERIOD = "com.dynatrace.diagnostics.healthWatchPeriod";

    String PROPERTY_HEALTH_CONF_WATCH_PERIOD_DISK = "com.dynatrace.diagnostics.healthWatchPeriodDisk";

    String PROPERTY_HEALTH_CONF_WATCH_PERIOD_VIOLATION_THRESHOLD = "com.dynatrace.diagnostics.healthWatchPeriodViolationThreshold";

    String PROPERTY_HEALTH_CONF_WATCH_PERIOD_VIOLATION_THRESHOLD_DISK = "com.dynatrace.diagnostics.healthWatchPeriodViolationThresholdDisk";

    String PROPERTY_HEALTH_CONF_WATCH_PERIOD_GC = "com.dynatrace.diagnostics.healthWatchPeriodGc";

    String PROPERTY_HEALTH_CONF_WATCH_PERIOD_VIOLATION_THRESHOLD_GC = "com.dynatrace.diagnostics.healthWatchPeriodViolationThresholdGc";

    String PROPERTY_HEALTH_CONF_RELATIVE_GC_ACTIVITY = "com.dynatrace.diagnostics.maxRelativeGCActivity";

    String PROPERTY_HEALTH_CONF_CPU_IDLE_THRESHOLD = "com.dynatrace.diagnostics.healthCPUIdleThreshold";

    String PROPERTY_HEALTH_CONF_CPU_SYSTEM_THESHOLD = "com.dynatrace.diagnostics.healthCPUSystemThreshold";

    String PROPERTY_HEALTH_CONF_CPU_LOAD_THRESHOLD = "com.dynatrace.diagnostics.healthCPULoadThreshold";

    String PROPERTY_HEALTH_CONF_MEM_AVAILABLE = "com.dynatrace.diagnostics.healthMemAvailableThreshold";

    String PROPERTY_HEALTH_CONF_MEM_PERCENTAGE_AVAILABLE = "com.dynatrace.diagnostics.healthMemPercentageAvailableThreshold";

    String PROPERTY_HEALTH_CONF_MEM_PAGEFAULTS_PER_SECOND = "com.dynatrace.diagnostics.healthMemPagefaultsPerSecond";

    String PROPERTY_HEALTH_CONF_NET_MAX_BANDWITH_UTILIZATION = "com.dynatrace.diagnostics.healthNetMaxBandwidthUtilizationThreshold";

    @SuppressWarnings("javadoc")
    String PROPERTY_HEALTH_CONF_DISK_MIN_FREE_SPACE = "com.dynatrace.diagnostics.healthDiskMinFreeSpaceThreshold";

    /**
     * Added for backwards compatibility; the property name contains a typo ("Threashold").
     *
     * Alternate identifier for {@link #PROPERTY_HEALTH_CONF_DISK_MIN_FREE_SPACE}.
     */
    @SuppressWarnings("javadoc")
    String PROPERTY_HEALTH_CONF_DISK_MIN_FREE_SPACE_WITH_TYPO = "com.dynatrace.diagnostics.healthDiskMinFreeSpaceThreashold";

    @SuppressWarnings("javadoc")
    String PROPERTY_HEALTH_CONF_DISK_MIN_FREE_PERCENTAGE = "com.dynatrace.diagnostics.healthDiskMinFreePercentageThreshold";

    /**
     * Added for backwards compatibility; the property name contains a typo ("Threashold").
     *
     * Alternate identifier for {@link #PROPERTY_HEALTH_CONF_DISK_MIN_FREE_PERCENTAGE}.
     */
    @SuppressWarnings("javadoc")
    String PROPERTY_HEALTH_CONF_DISK_MIN_FREE_PERCENTAGE_WITH_TYPO = "com.dynatrace.diagnostics.healthDiskMinFreePercentageThreashold";

    String PROPERTY_DEBUG_REALTIME_ANALYSIS_MAPPING_CENTER = "com.dynatrace.diagnostics.core.realtime.RealtimeAnalysisMappingCenter";

    String PROPERTY_DEBUG_LICENSING = "com.dynatrace.diagnostics.debugLicensing";

    String PROPERTY_MAX_CONSUMPTION_BASED_DB = "com.dynatrace.diagnostics.maxConsumptionBasedDb";

    /**
     * flag for enabling/disabling plugin version validation when deploying any plugin
     */
    String PROPERTY_DEPLOYMENTMANAGER_DISABLE_PLUGIN_VERSION_VALIDATION = "com.dynatrace.diagnostics.deploymentmanager.disableVersionValidation";

    /**
     * flag for configuring the duration after a host will be expired (will not be visible any more)
     */
    String PROPERTY_HOST_EXPIRATION_DURATION = "com.dynatrace.diagnostics.server.shared.availability.host.expirationtimeout";

    /**
     * flag for configuring the duration after a system under dynatrace will be expired (will not be visible any more)
     */
    String PROPERTY_SUD_EXPIRATION_DURATION = "com.dynatrace.diagnostics.server.shared.availability.sud.expirationtimeout";

    /**
     * property to configure if the received uem correlation information may be replayed if the session the request was executed in is still being recorded
     */
    String PROPERTY_DEBUG_UEM_CORRELATION_ENABLEREPLAYING = "com.dynatrace.uem.correlation.enablereplaying";

    String PROPERTY_DEBUG_REALTIME_ANALYSIS_QUEUE = "com.dynatrace.diagnostics.debugRealtimeAnalysisQueue";

    /**
     * System property which allows to enable the display and use of the SubAgent Configurations.
     */
    String PROPERTY_SUBAGENT_CONFIG_ENABLE = "com.dynatrace.diagnostics.enableSubAgentConfiguration";


    /**
     * Used as property to configure the log level detail of the communication with the Gomez Convergence Feed
     */
    String PROPERTY_DEBUG_GOMEZ_CONVERGENCE = "com.dynatrace.diagnostics.server.convergence.enableMessageLogging";

    String PROPERTY_DEBUG_AGENT_REGISTRATION = "com.dynatrace.diagnostics.debugAgentRegistration";

    /**
     * System property to configure the timeout of a collector group.<br/>If the configured timeout is reached the whole collector group (including all collectors) will be removed.<br/>Value is measured in seconds.
     */
    String PROPERTY_COLLECTOR_GROUP_TIMEOUT = "com.dynatrace.diagnostics.collectorGroupTimeout";

    /**
     * System property to enable/disable detailed incident debug logging.
     */
    String PROPERTY_DEBUG_SERVER_INCIDENTS = "com.dynatrace.diagnostics.debugServerIncidents";

    /**
     * System property to enable/disable detailed server infrastructure incident debug logging.
     */
    String PROPERTY_DEBUG_SERVER_INFRASTRUCTURE_ALERT = "com.dynatrace.diagnostics.debugServerInfrastructureAlerts";

    /**
     * System property to enable/disable detailed incident debug logging.
     */
    String PROPERTY_DEBUG_INCIDENTS = "com.dynatrace.diagnostics.debugIncidents";

    /**
     * System property to enable/disable detailed incident duplicates debug logging.
     */
    String PROPERTY_DEBUG_INCIDENT_DUPLICATES = "com.dynatrace.diagnostics.debugIncidentDuplicates";

    /**
     * System property to enable/disable smart alerting debug logging.
     */
    String PROPERTY_DEBUG_INCIDENTS_SMART = "com.dynatrace.diagnostics.debugIncidents.smartAlert.addOrRemove";

    /**
     * System property to enable/disable smart alerting debug logging.
     */
    String PROPERTY_DEBUG_INCIDENTS_SMART_DUMP = "com.dynatrace.diagnostics.debugIncidents.smartAlert.dump";

    /**
     * System property to limit smart alerting stored incidents.
     */
    String PROPERTY_DEBUG_INCIDENTS_SMART_MAX_SIZE = "com.dynatrace.diagnostics.debugIncidents.smartAlert.maxIncidents";

    /**
     * System property to enable/disable detailed incident debug logging.
     */
    String PROPERTY_DEBUG_FRONTEND_INCIDENTS = "com.dynatrace.diagnostics.debugFrontendIncidents";

    String PROPERTY_DEBUG_FIXPACK_CHECK = "com.dynatrace.diagnostics.debugFixPackCheck";

    String PROPERTY_ALLOW_NON_LEAF_NODES_AS_CUSTOM_EXTERNAL_CALL = "com.dynatrace.diagnostics.allowNonLeafNodesAsExternalAPIService";

    String PROPERTY_PREVENT_HIDE_NODE = "com.dynatrace.diagnostics.server.preventHideNode";

    String PROPERTY_DEBUG_TIMESERIES_FRONTEND = "com.dynatrace.diagnostics.frontend.debugTimeseries";

    String PROPERTY_DEBUG_UMI_GROUPSIZE_FOR_SESSION_EXPORT = "com.dynatrace.diagnostics.server.umiGroupsizeForSessionExport";

    String PROPERTY_DEBUG_SESSION_EXPORT_TIME_FRAME_BATCH_SIZE = "com.dynatrace.diagnostics.server.sessionExportTimeFrameBatchSize";

    String PROPERTY_MAX_HOSTEVENT_WORKERTHREADS = "com.dynatrace.diagnostics.server.maxhosteventworkerthreads";

    String PROPERTY_EVENTQUEUE_THRESHOLD = "com.dynatrace.diagnostics.server.eventqueuethreshold";

    String PROPERTY_DEBUG_SERVER_MONITOR_ASYNC_COLLECTORUPDATE = "com.dynatrace.diagnostics.server.monitor.async.collectorupdate";

    String PROPERTY_DEBUG_FRONTEND_CHARTING = "com.dynatrace.diagnostics.frontend.debugCharting";

    String PROPERTY_DEBUG_FRONTEND_MEASURES = "com.dynatrace.diagnostics.frontend.debugMeasures";

    String PROPERTY_AUTOMATIC_AGENT_MAPPING = "com.dynatrace.diagnostics.automaticAgentMapping";

    String PROPERTY_START_DTANG_ADAPTER = "com.dynatrace.diagnostics.startDtangAdapter";

    String PROPERTY_DTANG_PORT = "com.dynatrace.diagnostics.dtangport";

    String PROPERTY_DEBUG_RX_PATH_CORRELATION = "com.dynatrace.diagnostics.debugDtangPathCorrelation";

    /**
     * This property allows to enable additional RX specific debug logging about the host health measure collection process
     * normally we do a filtering of measures on host side. For testing purposes you might be interested on the whole data
     */
    String PROPERTY_DEBUG_HOSTHEALTHMEASURECOLLECTION = "com.dynatrace.diagnostics.debugHostHealthMeasureCollection";

    String PROPERTY_DEBUG_FRONTEND_MAX_INBOUND_CONNECTIONS = "com.dynatrace.diagnostics.frontend.link.maxInboundConnections";

    String PROPERTY_DEBUG_FRONTEND_MAX_OUTBOUND_CONNECTIONS = "com.dynatrace.diagnostics.frontend.link.maxOutboundConnections";

    String PROPERTY_HTTPS_WEBSERVICES_LINK = "com.dynatrace.diagnostics.server.createHttpsWebserverLinks";

    String PROPERTY_DEBUG_APPLICATIONDETECTION_TO_LOWER_CASE = "com.dynatrace.diagnostics.analyzers.realtimeapplicationautodetectionpreanalyzer.tolowercase";

    String PROPERTY_WEBSERVER_REQUEST_PARAMETER_ENCODING = "com.dynatrace.diagnostics.webserverRequestParameterEncoding";

    String PROPERTY_REPORT_NO_MS_FOR_XML_REPORT = "com.dynatrace.diagnostics.reporting.XMLLessDetailedTimestamp";

    /**
     * when set to true will ignore multiple sync sub paths inside an node for WCFASP correlation
     */
    String PROPERTY_CORRELATION_IGNORE_MULTI_SYNCSUBPATH_WCFASP = "com.dynatrace.diagnostics.correlation.IgnoreMultiSyncSubpathsWcfAsp";

    /**
     * Property so the client can allow to use Java LaunchPad in RX version
     */
    String PROPERTY_DEBUG_LAUNCHPAD = "com.dynatrace.diagnostics.client.debugLaunchPad";

    String PROPERTY_CICS_SUBAGENT_SUFFIX = "com.dynatrace.diagnostics.cics.subagent.suffix";

    String PROPERTY_DCRUM_MAX_POLLER_THREADS = "com.dynatrace.diagnostics.dcrum.maxPollerThreads";

    String PROPERTY_DCRUM_MIN_AMD_VERSION = "com.dynatrace.diagnostics.dcrum.minAmdVersion";

    /**
     * enable or disable the CAS UEM integration. Variable can be set to "true" or "false". Values are case insensitive.
     */
    String PROPERTY_CAS_UEM_DISABLE_INTEGRATION = "com.dynatrace.diagnostics.cas.uem.disableCasUemIntegration";

    String PROPERTY_SEND_QUEUE_BUFFER_SIZE = "com.dynatrace.diagnostics.collector.sendqueue.bufferSize";

    String PROPERTY_SEND_QUEUE_BUFFER_COUNT = "com.dynatrace.diagnostics.collector.sendqueue.bufferCount";

    String PROPERTY_COLLECTOR_GROUPNAME = "com.dynatrace.diagnostics.collector.groupname";

    String PROPERTY_ENABLE_LOADBASED_AGENT_BALANCING = "com.dynatrace.diagnostics.collector.enableLoadBasedAgentBalancing";

    String PROPERTY_ENABLE_AGENT_BALANCING = "com.dynatrace.diagnostics.server.enableAgentBalancing";

    String PROPERTY_DEBUG_AGENT_BALANCING = "com.dynatrace.diagnostics.server.debugAgentBalancing";

    String PROPERTY_AGENT_BALANCING_PERIOD = "com.dynatrace.diagnostics.server.agentBalancingPeriod";

    String PROPERTY_AGENT_BALANCING_SAMPLESIZE = "com.dynatrace.diagnostics.server.agentBalancingSampleSize";

    String PROPERTY_AGENT_BALANCING_THRESHOLD = "com.dynatrace.diagnostics.server.agentBalancingThreshold";

    /**
     * specifies after how many seconds a PurePathStateIncident will simply be ignored in a session recording if no more references to PurePaths have come throughout the session
     */
    String PROPERTY_PUREPATH_STATE_INCIDENT_TIMEOUT = "com.dynatrace.diagnostics.incidents.pathstateTimeout";

    /**
     * Maximum references contained in the list of references to quoted purepaths.
     * If a PurePathState incident is triggered but no more references can be added due to this limit being reached, the incident will be skipped.
     */
    String PROPERTY_PUREPATH_STATE_INCIDENT_MAX_PATH_REFERENCES = "com.dynatrace.diagnostics.incidents.pathstateMaxReferences";

    /**
     * Maximum number of nodes per PurePath.
     * If the PurePath contains more than that number of nodes only the first nodes size*coverage nodes are kept and the last "size*1-coverage" nodes.
     */
    String PROPERTY_MAX_NODES_PER_PUREPATH = "com.dynatrace.diagnostics.maxNodesPerPurePath";

    /**
     * see {@link #PROPERTY_MAX_NODES_PER_PUREPATH}, same settings for browser PurePaths
     */
    String PROPERTY_MAX_NODES_PER_BROWSERPUREPATH = "com.dynatrace.diagnostics.maxNodesPerBrowserPurePath";

    /**
     * Turns continuous recording on if it is off and turns it off if it has been on for more than continuousRecordingDuration.
     */
    String PROPERTY_USE_AUTOMATIC_CONTINUOUS_RECORDING = "com.dynatrace.diagnostics.continuousSessionRecording.enable";

    String PROPERTY_CONTINUOUS_RECORDING_SESSION_CHECK_INTERVAL_IN_SECS = "com.dynatrace.diagnostics.continuousSessionRecording.sizeCheckInterval";

    String PROPERTY_CONTINUOUS_RECORDING_PATH_SESSION_THRESHOLD_IN_MB = "com.dynatrace.diagnostics.continuousSessionRecording.sessionThreshold";

    String PROPERTY_CONTINUOUS_RECORDING_VISIT_SESSION_THRESHOLD_IN_MB = "com.dynatrace.diagnostics.continuousSessionRecording.visitSessionThreshold";

    String PROPERTY_DEBUG_SESSION_READER = "com.dynatrace.diagnostics.debugSessionReader";

    String PROPERTY_DEBUG_SESSION_READER_CLOSE = "com.dynatrace.diagnostics.debugSessionReaderClose";

    String PROPERTY_CLEANUP_PUREPATHS_AFTER_STORAGE = "com.dynatrace.diagnostics.filestore.cleanupPurePaths";

    String PROPERTY_DEBUG_USE_TIME_SERIES_INDEX = "com.dynatrace.diagnostics.filestore.useTimeSeriesIndex";

    String PROPERTY_MAX_NR_OF_TIMESERIES_INDICES = "com.dynatrace.diagnostics.filestore.maxNrTimeSeriesIndices";

    String PROPERTY_DEBUG_TABLE_FRAMEWORK = "com.dynatrace.diagnostics.debugTableFramework";

    /**
     * Set to true in order to dispose columns after the first read iteration
     */
    String PROPERTY_TABLE_FRAMEWORK_DISPOSAL = "com.dynatrace.diagnostics.tableFrameworkDisposeColumns";

    String PROPERTY_USE_FILE_REFERENCE_COMPRESSION = "com.dynatrace.diagnostics.filestore.useFileReferenceCompression";

    String PROPERTY_DISABLE_DELTA_COMPRESSION = "com.dynatrace.diagnostics.filestore.disableDeltaCompression";

    long GRACEFUL_SERVER_SHUTDOWN_TIMEOUT_MS = 1000L;

    long GRACEFUL_WAIT_FOR_SERVER_SHUTDOWN_TIMEOUT_MS = 5000L;

    String PROPERTY_LOG_JLT_139492 = "com.dynatrace.diagnostics.collector.logSensorRulesetEvaluation";

    String NUMBER_OF_FLUSHES = "com.dynatrace.diagnostics.numberOfFlushes";

    /**
     * diff between frontend server port and client server port
     */
    @SuppressWarnings("javadoc")
    int FRONTEND_SERVER_CLIENT_PORT_OFFSET = 10;

    int HTTP_PORT = 8020;

    int HTTPS_PORT = 8021;

    String MAX_PERM_SIZE_FLAG = "-XX:MaxPermSize"; //$NON-NLS-1$

    String WEBSTART_DEFAULT_MAX_PERM_SIZE_FLAG_32BIT = MAX_PERM_SIZE_FLAG + "=128M"; //$NON-NLS-1$

    String WEBSTART_DEFAULT_MAX_PERM_SIZE_FLAG_64BIT = MAX_PERM_SIZE_FLAG + "=256M"; //$NON-NLS-1$

    /**
     * Expands to "-Xmx768M -XX:MaxPermSize=128M".
     */
    String WEBSTART_VM_ARGS_32BIT = "-Xmx768M " + WEBSTART_DEFAULT_MAX_PERM_SIZE_FLAG_32BIT; //$NON-NLS-1$

    /**
     * Built from MEM_MAX_PHYSICAL_MB_CLIENT, giving "-Xmx1024M -XX:MaxPermSize=256M"; changing
     * that constant changes these arguments too.
     */
    String WEBSTART_VM_ARGS_64BIT = "-Xmx" + MEM_MAX_PHYSICAL_MB_CLIENT + "M " + WEBSTART_DEFAULT_MAX_PERM_SIZE_FLAG_64BIT; //$NON-NLS-1$ //$NON-NLS-2$

    int CLIENT_PORT = 2020;

    /**
     * HTTPS_PORT + 2 = 8023.
     */
    int CLIENT_TUNNEL_PORT = HTTPS_PORT + 2;

    /**
     * CLIENT_PORT + 1 = 2021.
     */
    int CLIENT_SSL_PORT = CLIENT_PORT + 1;

    int COLLECTOR_PORT = 6698;

    /**
     * COLLECTOR_PORT + 1 = 6699.
     */
    int COLLECTOR_SSL_PORT = COLLECTOR_PORT + 1;

    String RMI_VERSION = "com.dynatrace.diagnostics.version"; //$NON-NLS-1$

    String RMI_NAME = "com.dynatrace.diagnostics.server.20"; //$NON-NLS-1$

    String RMI_JMX_ENDPOINT = "/com.dynatrace.diagnostics.management.30"; //$NON-NLS-1$

    String RMI_JMX_NAME = "service:jmx:rmi://"; //$NON-NLS-1$

    String RMI_JNDI_NAME = "/jndi/rmi://"; //$NON-NLS-1$

    String TUNNEL_PATH = "/tunnel";

    String COLLECTOR_NAME_STORED = "stored"; //$NON-NLS-1$

    boolean READY_FOR_BETA = true;

    /**
     * the interval in which the client listeners are executed
     */
    @SuppressWarnings("javadoc")
    int TIME_SERIES_SAMPLE_INTERVAL_SIZE = 10;

    int SYSTEM_PROFILE_SAVE_STATE_OK = 0;

    int SYSTEM_PROFILE_SAVE_STATE_REVISION = 1;

    int SYSTEM_PROFILE_SAVE_STATE_ERROR = 2;

    int SYSTEM_PROFILE_SAVE_STATE_FAILED_INTEGRITY_CHECK = 3;

    @Deprecated
    int SYSTEM_PROFILE_SAVE_STATE_FAILED_LICENSE = 4;

    int SYSTEM_PROFILE_SAVE_STATE_ALREADY_EXISTS = 5;

    int CHANGE_PASSWORD_SUCCESS = 0;

    int CHANGE_PASSWORD_AUTHENTICATION_FAILURE = 1;

    int CHANGE_PASSWORD_INSUFFICIENT_PERMISSION = 2;

    /**
     * TIME_SERIES_SAMPLE_INTERVAL_SIZE seconds in milliseconds: 10 * 1000 = 10000; the correlation
     * and incident timers below reuse this value.
     */
    long TIME_SERIES_SAMPLE_INTERVAL_MS = TIME_SERIES_SAMPLE_INTERVAL_SIZE * 1000L;

    /**
     * Interval in milliseconds for the purpose of periodically writing to the repository.
     */
    @SuppressWarnings("javadoc")
    long REPOSITORY_QUEUEWRITER_INTERVAL_MS = 60 * 1000;

    /**
     * When performing a test-run and doing continuous session recording, not much is to be gained from writing ci data to
     * the repository more often than this number of ms.
     */
    @SuppressWarnings("javadoc")
    long SESSION_RECORDING_QUEUEWRITER_INTERVAL_MS = 10 * 1000;

    /**
     * Property for the interval in which the dev team edition PurePath buffer limit check task is scheduled.
     */
    String DEV_TEAM_EDITION_PUREPATH_BUFFER_LIMIT_TASK_INTERVAL_PROPERTY = "com.dynatrace.diganostics.devTeamEditionPurePathBufferLimitTaskInterval";

    long RING_BUFFER_LIMIT_TIMER_INTERVAL = 60000L;

    long CORRELATION_ENGINE_TIMER_INTERVAL = TIME_SERIES_SAMPLE_INTERVAL_MS;

    /**
     * Read through DebugFlagUtils with a default of 1000 ms when the property is not set.
     */
    LongDebugProperty REALTIME_PATH_ANALYSIS_INTERVAL_SIZE_MILLIS = DebugFlagUtils.getLongProperty("com.dynatrace.diagnostics.integrationtest.server.realTimePathAnalyzeInterval", 1000L);  //$NON-NLS-1$

    /**
     * Parsed once when the interface is initialized, with a default of 30000 ms; a non-numeric
     * property value throws NumberFormatException during that initialization.
     */
    long REALTIME_QUEUE_GAT_ANALYSIS_INTERVAL_SIZE_MILLIS = Long.parseLong(System.getProperty("com.dynatrace.diagnostics.server.realTimeQueueGATAnalysisInterval", "30000"));  //$NON-NLS-1$

    long INCIDENT_ENGINE_TIMER_INTERVAL = TIME_SERIES_SAMPLE_INTERVAL_MS;

    /**
     * building the baseline chart involves quite an overhead so we store the measure values for a period
     */
    long BASELINE_CHARTING_MEASUREMENT_CACHE_UPDATE_INTERVAL = 1000 * 60;

    long CLASS_CACHE_WRITE_INTERVAL = 60 * 1000;

    String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Same content as EMPTY_STRING, so the two cannot be told apart by value.
     */
    String NULL_VALUE = ""; //$NON-NLS-1$

    /**
     * Both halves are -1, so every bit is set; the string form equals UNDEFINED_UUID_STR.
     */
    UUID UNDEFINED_UUID = new UUID(-1, -1);

    /**
     * Same instance as UNDEFINED_UUID, so an undefined id and "all agents" compare equal.
     */
    UUID ALL_AGENTS_UUID = UNDEFINED_UUID;

    @SuppressWarnings("javadoc")
    String UNDEFINED_UUID_STR = "ffffffff-ffff-ffff-ffff-ffffffffffff";

    String UNDEFINED_NODE_ID = "XUNDEFINED_NODE_IDX"; //$NON-NLS-1$

    String DEFAULT_APPLICATION = "Default Application"; //$NON-NLS-1$

    String ALL_APPLICATIONS = "<all-applications>"; //$NON-NLS-1$

    String ALL_AGENTNAMES = "<all-agents>"; //$NON-NLS-1$

    String ALL_HOSTNAMES = "<all-hosts>"; //$NON-NLS-1$

    String HOST_MONITORING_AGENT = "Host-Agent"; //$NON-NLS-1$

    String DB_MONITORING_AGENT = "Db-Agent"; //$NON-NLS-1$

    String HOST_PROFILE_ALIAS = "Infrastructure"; //$NON-NLS-1$

    String HOST_PROFILE_NAME = ".*Infrastructure"; //$NON-NLS-1$

    String DB_AGENT_FAKE_PROFILE_NAME = "Databases"; //$NON-NLS-1$

    long HOST_HEALTH_REFRESH_INTERVAL_MS = 60000;

    int LOADED_CLASSES_DEFAULT_SIZE = 10000;

    int TRANSFORMED_CLASSES_DEFAULT_CACHE = 10000;

    /**
     * technologyTypes, that agents can provide
     */
    @SuppressWarnings("javadoc")
    long API_XA = 1L << 62;
    @SuppressWarnings("javadoc")
    long API_JTA = 1L << 61;
    @SuppressWarnings("javadoc")
    long API_HIBERNATE = 1L << 60;

    /**
     * Bit flags from here down occupy distinct single bits so they can be OR-combined into one
     * long mask; bit 11 is not assigned.
     */
    @SuppressWarnings("javadoc")
    long API_AMQP = 1L << 19; // like 0x00080000UL

    long API_DYNATRACE_REMOTING = 1L << 18; // like 0x00040000UL

    long API_FIRSTCUSTOM = 1L << 17; // like 0x00020000UL

    long API_PMI = 1L << 16; // like 0x00010000UL

    long API_URL = 1L << 15; // like 0x00008000UL

    long API_SERIALIZABLE = 1L << 14; // like 0x00004000UL

    long API_THREAD = 1L << 13; // like 0x00002000UL

    long API_APP = 1L << 12; // like 0x00001000UL

    long API_RMITAGGING = 1L << 10; // like 0x00000400UL

    long API_RMI = 1L << 9; // like 0x00000200UL

    long API_JNDI = 1L << 8; // like 0x00000100UL

    long API_JDBC = 1L << 7; // like 0x00000080UL

    long API_EJB = 1L << 6; // like 0x00000040UL

    long API_LOG4J = 1L << 5; // like 0x00000020UL

    long API_LOG = 1L << 4; // like 0x00000010UL

    long API_EXCEPTION = 1L << 3; // like 0x00000008UL

    long API_JMS = 1L << 2; // like 0x00000004UL

    long API_WEB_SERVICE = 1L << 1; // like 0x00000002UL

    long API_SERVLET = 1L << 0; // like 0x00000001UL

    @SuppressWarnings("javadoc")
    String API_STRING_UNDEFINED = "-";
    @SuppressWarnings("javadoc")
    String API_STRING_PMI = "PMI";
    String API_STRING_URL = "URL"; //$NON-NLS-1$
    String API_STRING_SERIALIZABLE = "Serialize"; //$NON-NLS-1$
    String API_STRING_THREAD = "Thread"; //$NON-NLS-1$
    /**
     * This is method name prefix only for to use in HotspotView.
     */
    String API_STRING_THREADING = "Threading"; //$NON-NLS-1$
    String API_STRING_APP = "App"; //$NON-NLS-1$
    String API_STRING_RMITAGGING = "RMITAGGING"; //$NON-NLS-1$
    String API_STRING_RMI = "RMI"; //$NON-NLS-1$
    String API_STRING_JNDI = "JNDI"; //$NON-NLS-1$
    /**
     * This is method name prefix only for to use in HotspotView.
     */
    String API_STRING_HEAP = "Memory"; //$NON-NLS-1$
    /**
     * This is method name prefix only for to use in HotspotView.
     */
    String API_STRING_MAP = "Map"; //$NON-NLS-1$
    /**
     * This is method name prefix only for to use in HotspotView.
     */
    String API_STRING_COLLECTION = "Collection"; //$NON-NLS-1$

    String API_STRING_JDBC = "JDBC"; //$NON-NLS-1$
    String API_STRING_CASSANDRA = "Cassandra";
    String API_STRING_MONGODB = "MongoDB";
    String API_STRING_DATABASE = "Database";
    String API_STRING_ADO = "ADO.NET"; //$NON-NLS-1$
    String API_STRING_ASP = "ASP.NET"; //$NON-NLS-1$
    String API_STRING_ASP_MCV = "ASP.NET MVC"; //$NON-NLS-1$
    String API_STRING_EJB = "EJB"; //$NON-NLS-1$
    String API_STRING_LOG4J = "Log4J"; //$NON-NLS-1$

    String API_STRING_LOG4J2 = "Log4J2"; //$NON-NLS-1$
    String API_STRING_LOG = "Log"; //$NON-NLS-1$
    String API_STRING_LOGBACK = "Logback";

    String API_STRING_EXCEPTION = "Exception"; //$NON-NLS-1$
    String API_STRING_JMS = "JMS"; //$NON-NLS-1$
    String API_STRING_MQSERIES = "MQSeries"; //$NON-NLS-1$

    /**
     * for Java Web Services
     */
    @SuppressWarnings("javadoc")
    String API_STRING_JAVA_WEBSERVICES = "Java Web Services";
    @SuppressWarnings("javadoc")
    String API_STRING_SERVLET = "Servlet";

    /**
     * This is method name prefix only for to use in HotspotView.
     */
    String API_STRING_HIBERNATE = "Hibernate"; //$NON-NLS-1$

    /**
     * This is method name prefix only for to use in HotspotView.
     */
    String API_STRING_STRUTS = "Struts"; //$NON-NLS-1$

    String API_STRING_XA = "XA"; //$NON-NLS-1$
    String API_STRING_JTA = "JTA"; //$NON-NLS-1$

    @SuppressWarnings("javadoc")
    String API_STRING_DYNATRACE_REMOTING = "dynaTrace Remoting";

    String API_STRING_REMOTING = ".NET Remoting"; //$NON-NLS-1$

    String API_STRING_TAGGING = "Tagging"; //$NON-NLS-1$

    String API_STRING_WEBSERVICE_TAGGING = ".NET Web Service Tagging"; //$NON-NLS-1$

    String API_STRING_NET_LOGGING = ".NET Logging"; //$NON-NLS-1$

    String API_STRING_NET_WEBSERVICES = ".NET Web Services"; //$NON-NLS-1$

    /**
     * for .NET exceptions: Only logged ones, for UEM js ones use {@link #API_STRING_JS_ERROR}
     */
    String API_STRING_NET_EXCEPTION = ".NET Exception";

    String API_STRING_TIBCO = "Tibco Messaging"; //$NON-NLS-1$

    String API_STRING_NET_COMPONENT = ".NET Components"; //$NON-NLS-1$

    String API_STRING_NET_MSMQ = "MSMQ"; //$NON-NLS-1$

    /**
     * This is method name prefix only for to use in HotspotView.
     */
    String API_STRING_NET_HEAP = ".NET Memory"; //$NON-NLS-1$

    /**
     * This is method name prefix only for to use in HotspotView.
     */
    String API_STRING_NET_COLLECTION = ".NET Collection"; //$NON-NLS-1$

    String API_STRING_WINFORMS = ".NET WinForms"; //$NON-NLS-1$

    String API_STRING_WPF = ".NET WPF"; //$NON-NLS-1$

    String API_STRING_WCF = ".NET WCF"; //$NON-NLS-1$

    /**
     * Non-error User Action (SingleURLAction, event, BE,
     * "click"(XHR monkey pings): They will have
     * this String as tech ID, click as action type and UUID.NULL as monitor ID.
     */
    @SuppressWarnings("javadoc")
    String API_STRING_EU_ACTION = "End User Action";

    /**
     * Unhandled browser (JavaScript) exceptions.
     */
    String API_STRING_JS_ERROR = "Browser Error"; //$NON-NLS-1$

    /**
     * Browser (JavaScript) warnings.
     */
    String API_STRING_JS_WARNING = "Browser Warning"; //$NON-NLS-1$

    /**
     * Browser (JavaScript) info messages.
     */
    String API_STRING_JS_INFO = "Browser Info"; //$NON-NLS-1$

    /**
     * Represents content from other domains
     */
    String API_STRING_THIRD_PARTY = "UEM Third Party Content"; //$NON-NLS-1$

    /**
     * represents a resource of a {@link #API_STRING_THIRD_PARTY}
     */
    String API_STRING_THIRD_PARTY_RESOURCE = "UEM Third Party Resource"; //$NON-NLS-1$

    String API_STRING_RESOURCE_TIMINGS = "W3C Resource Timings"; //$NON-NLS-1$

    /**
     * This method represents the defined static monitor for Apache while UEM is active <br>
     * Is not used as real method name for purepaths and nodes! <br>
     * Method prefix for to use in HotspotView.
     */
    String API_STRING_WEBSERVER = "Web server"; //$NON-NLS-1$

    /**
     * Actions initiated in the backend and the visits for real user monitoring
     */
    @SuppressWarnings("javadoc")
    String API_STRING_HTTP = "Web Request";

    /**
     * This method represents the defined fallback monitor for PHP if no other monitor could be found; <br>
     * is used as Technology, Method and SensorType name. <br>
     * Can't be also used in the HotspotView as method prefix because there the PurePath Method identifier are used!
     */
    String API_STRING_PHP = "PHP"; //$NON-NLS-1$

    /**
     * This identifier will be used as method identifier for the TechnologyManager and SensorType informations.<br>
     * This means that they sent to the server as method identifiers and things like getSensorTypeForMethod is looking for this name. <br>
     * Additionally can be used in the HotspotView and in the PHP PurePaths as Method name. <br>
     * The method name is not localized.
     */
    String API_STRING_PHP_EXECUTION = "PHP Execution"; //$NON-NLS-1$

    String API_STRING_PHP_EXCEPTION = "PHP Exception"; //$NON-NLS-1$

    String API_STRING_PHP_COMPILATION = "PHP Compilation"; //$NON-NLS-1$

    /**
     * Internal executions
     */
    String API_STRING_PHP_INTERNAL = "PHP internal"; //$NON-NLS-1$

    String API_STRING_PHP_INCLUDE = "PHP include"; //$NON-NLS-1$

    String API_STRING_PHP_INCLUDE_ONCE = "PHP include_once"; //$NON-NLS-1$

    String API_STRING_PHP_REQUIRE = "PHP require"; //$NON-NLS-1$

    String API_STRING_PHP_REQUICE_ONCE = "PHP require_once"; //$NON-NLS-1$

    /**
     * This method name represents the defined monitor for PHP web service calls. <br>
     * The method name is not a user readable string. The string will be only used for communication with the agent!! <br>
     * It is used as Technology, Method and SensorType name. <br>
     * Can't be used in the HotspotView because there the PurePath Method identifier are used!
     */
    String API_STRING_PHP_CURL = "PHP Web Requests"; //$NON-NLS-1$

    /**
     * This is method name prefix only for to use in HotspotView.
     */
    String API_STRING_PHP_WEBSERVICES = "PHP Web Services"; //$NON-NLS-1$

    String API_STRING_CICS = "CICS"; //$NON-NLS-1$

    String API_STRING_IMS = "IMS"; //$NON-NLS-1$

    String API_STRING_CTG = "CTG"; //$NON-NLS-1$

    String API_STRING_DB2 = "DB2"; //$NON-NLS-1$

    String API_STRING_DLI = "DL/I"; //$NON-NLS-1$

    String API_STRING_WEBSERVICES = "Web Services"; //$NON-NLS-1$

    String API_STRING_HTTPCLIENT = "HttpClient"; //$NON-NLS-1$

    String API_STRING_VIDEO_STREAM = "Video Stream"; //$NON-NLS-1$
    String API_STRING_AUDIO_STREAM = "Audio Stream"; //$NON-NLS-1$

    /**
     * This method name represents the defined monitor for the HBase auto discovery sensor. <br>
     * It is used as Technology, Method and SensorType name.
     */
    String API_STRING_HBASE = "HBase"; //$NON-NLS-1$

    /**
     * This method name represents the defined monitor for the UEM Data from Mobile user. <br>
     * It is used as Technology, Method and SensorType name.
     */
    String API_STRING_MOBILE_WEBREQUEST = "Mobile WebRequest"; //$NON-NLS-1$

    /**
     * This method name represents the defined monitor for the AMQP Protocol. <br>
     * It is used as Technology, Method and SensorType name.
     */
    String API_STRING_AMQP = "AMQP"; //$NON-NLS-1$

    /**
     * This method name represents the defined monitor for an agent execution. <br>
     * It is used as Technology, Method and SensorType name.
     */
    String API_STRING_NODEJS_EXECUTION = "Node.js Execution"; //$NON-NLS-1$

    /**
     * This method name represents the defined monitor for an HTTP Client call. <br>
     * It is used as Technology, Method and SensorType name.
     */
    String API_STRING_NODEJS_HTTP_REQUEST = API_STRING_HTTPCLIENT;

    String TYPE_BOOLEAN = "boolean"; //$NON-NLS-1$

    String TYPE_INT = "int"; //$NON-NLS-1$

    String TYPE_LONG = "long"; //$NON-NLS-1$

    String TYPE_FLOAT = "float"; //$NON-NLS-1$

    String TYPE_DOUBLE = "double"; //$NON-NLS-1$

    String TYPE_BYTE = "byte"; //$NON-NLS-1$

    String TYPE_SHORT = "short"; //$NON-NLS-1$

    String TYPE_CHAR = "char"; //$NON-NLS-1$

    String TYPE_UBYTE = "ubyte"; //$NON-NLS-1$

    String TYPE_USHORT = "ushort"; //$NON-NLS-1$

    String TYPE_UINT = "uint"; //$NON-NLS-1$

    String TYPE_ULONG = "ulong"; //$NON-NLS-1$

    String TYPE_DECIMAL = "decimal"; //$NON-NLS-1$

    String TYPE_STRING = "java.lang.String"; //$NON-NLS-1$

    String TYPE_OBJECT = "java.lang.Object"; //$NON-NLS-1$

    String TYPE_VOID = "void"; //$NON-NLS-1$

    String TYPE_ARRAY = "array"; //$NON-NLS-1$

    String TYPE_ANY = "<any type>"; //$NON-NLS-1$

    String TYPE_OBJECT_DOTNET = "System.Object"; //$NON-NLS-1$

    String TYPE_OBJECT_PHP = "PhpObject";  //$NON-NLS-1$

    String METHOD_PATTERN_DOTNET_CTOR = ".ctor"; //$NON-NLS-1$

    String METHOD_PATTERN_INIT = "<init>"; //$NON-NLS-1$

    String METHOD_PATTERN_READOBJECT = "readObject"; //$NON-NLS-1$

    String METHOD_PATTERN_READSERIALDATA = "readSerialData"; //$NON-NLS-1$

    String USER_ADMIN = "admin"; //$NON-NLS-1$

    String USER_BUSINESS = "business"; //$NON-NLS-1$

    /**
     * Marks a privilege for (de)selecting all system profiles!
     */
    @SuppressWarnings("javadoc")
    String USER_GROUP_USER_SYSTEM_PROFILE = "User System Profile";

    /**
     * NOT user name, rather means that the userName is NOT set and sent automatically!
     */
    String USER_DEFAULT = EMPTY_STRING;

    String AGENTNAME_UNKNOWN = "<unknown>"; //$NON-NLS-1$

    String LOGIN_MODULE_ID_UNKNOWN = "<unknown>"; //$NON-NLS-1$

    String LOGIN_MODULE_ID_LDAP = "ldap"; //$NON-NLS-1$

    String LOGIN_MODULE_ID_LOCAL = "local"; //$NON-NLS-1$

    String LOGIN_MODULE_ID_CMDTOOL = "cmd"; //$NON-NLS-1$

    String SYSTEM_ID_SERVER = "dynaTrace Self-Monitoring"; //$NON-NLS-1$

    String SYSTEM_ID_SERVER_OLD = "dynaTrace Server"; //$NON-NLS-1$

    String MESSAGE_AGENT_UPDATE_NEEDED = "agent update needed"; //$NON-NLS-1$

    String MESSAGE_AGENT_UNINSTRUMENTED_LICENSE = "agent not instrumented"; //$NON-NLS-1$

    @SuppressWarnings("javadoc")
    int LDAP_CONNECT_FAILED = 0;
    @SuppressWarnings("javadoc")
    int LDAP_CONNECT_SUCCEEDED = 1;
    @SuppressWarnings("javadoc")
    int LDAP_CONNECT_SSL_CERT_REQUIRES_ACCEPT = 2;

    /**
     * A process shutting down itself can send this message at the beginning of shutdown in order to report a cause of the shutdown and avoid short downtimes while restarting.
     */
    String MESSAGE_AGENT_SHUTDOWN = "Agent Shutdown"; //$NON-NLS-1$

    String MESSAGE_AGENT_CONNECT = "Agent Connect"; //$NON-NLS-1$

    /**
     * Lower-case "unknown", unlike the capitalized texts that follow.
     */
    public static final String SUSPENSION_REASON_TEXT_UNKNOWN = "unknown";

    String SUSPENSION_REASON_TEXT_OTHER = "Other"; //$NON-NLS-1$

    String SUSPENSION_REASON_TEXT_GC = "Garbage Collection"; //$NON-NLS-1$

    String SUSPENSION_REASON_TEXT_APPDOMAIN_SHUTDOWN = "AppDomain Shutdown"; //$NON-NLS-1$

    /**
     * Reasons below are matched by their exact text, so wording changes alter what is recognized.
     */
    String SUSPENSION_REASON_TEXT_CODE_PITCHING = "Code Pitching"; //$NON-NLS-1$

    String SUSPENSION_REASON_TEXT_SHUTDOWN = "Shutdown";

    String SUSPENSION_REASON_TEXT_INPROC_DEBUGGER = "InProc Debugger"; //$NON-NLS-1$

    String SUSPENSION_REASON_TEXT_GC_PREP = "Garbage Collection Preparation"; //$NON-NLS-1$

    String SUSPENSION_REASON_TEXT_PHP_COMPILATION_TIME = "PHP File Compilation"; //$NON-NLS-1$

    @SuppressWarnings("javadoc")
    String SESSION_EXPORT_TEMP_DIRECTORY_NAME = "sessionexport";

    @SuppressWarnings("javadoc")
    String API_STRING_CONNECTION_POOLING = "Connection Pooling";


    /**
     * End User Action: For each Server a Virtual Agent Group and a virtual agent is registered.  The Virtual Server creates it's own user action for each UEM action starting with UEM
     * RT on their monitoring server history
     */
    String ENDUSER_AGENT_NAME = "Browser (JavaScript)"; //$NON-NLS-1$
    String ENDUSER_GROUP_NAME = "Browser (JavaScript)"; //$NON-NLS-1$
    String ENDUSER_AGENT_HOST = "cloud"; //$NON-NLS-1$
    String ENDUSER_BROWSER_NAME = "JavaScript"; //$NON-NLS-1$
    String ENDUSER_MOBILE_AGENT_NAME = "Mobile Application"; //$NON-NLS-1$
    String ENDUSER_MOBILE_GROUP_NAME = "Mobile Application"; //$NON-NLS-1$
    String ENDUSER_MOBILE_AGENT_HOST = "mobile"; //$NON-NLS-1$
    String ENDUSER_MOBILE_DEVICE_NAME = "Mobile Device"; //$NON-NLS-1$
    String ENDUSER_DESKTOP_BROWSER_NAME = "Desktop Browser"; //$NON-NLS-1$
    String ENDUSER_MOBILE_BROWSER_NAME = "Mobile Browser"; //$NON-NLS-1$
    String ENDUSER_SYNTHETIC_NAME = "Synthetic"; //$NON-NLS-1$

    /**
     * Represents the session and visits triggered by a robot
     */
    String ENDUSER_ROBOT_NAME = "Robot"; //$NON-NLS-1$

    String ENDUSER_MOBILE_APP_NAME = "Mobile App"; //$NON-NLS-1$

    /**
     * this is appended to all unknown browsers that were identified by UEM but cannot be mapped to a BrowserName, e.g. <Robot> or <Generic JavaScript> or not possible to retrieve
     * (webkit/gecko/ie etc)
     */
    String ENDUSER_GENERIC_JAVA_SCRIPT_NAME = "Unknown Browser"; //$NON-NLS-1$

    /**
     * Audit log filename prefix
     */
    String AUDIT_LOG_FILENAME_PREFIX = "Audit"; //$NON-NLS-1$

    String SQLSPY_LOG_FILENAME_PREFIX = "SqlSpy"; //$NON-NLS-1$

    String PWH_LOG_FILENAME_PREFIX = "pwhsummary"; //$NON-NLS-1$

    String LOG_PREFIX_PWH_SCHEMA_UPDATE = "[PWH SCHEMA UPDATE] "; //$NON-NLS-1$


    /**
     * Tag type: Invalid or missing
     */
    byte TAG_TYPE_NULL = -1;

    /**
     * Tag type: String or missing
     */
    byte TAG_TYPE_STRING = 0;

    /**
     * Tag type: Double
     */
    byte TAG_TYPE_DOUBLE = 1;

    /**
     * Tag type: Long
     */
    byte TAG_TYPE_LONG = 2;

    /**
     * Property prefix of properties that should be added to alerts
     */
    @SuppressWarnings("javadoc")
    String SDK_PROPERTY_PREFIX = "com.dynatrace.diagnostics.sdk.property.";

    /**
     * The property where we store the severity in the incident
     */
    @SuppressWarnings("javadoc")
    String PROPERTY_SEVERITY = SDK_PROPERTY_PREFIX + "severity";

    /**
     * {@link String} constant for ID for the task for importing the system profile data from perf warehouse
     */
    String ID_REPO_DATA_IMPORT_TASK = "RepoDataImportTask"; //$NON-NLS-1$

    /**
     * {@link String} constant for description for the task for importing the system profile data from perf warehouse
     */
    String DESCR_REPO_DATA_IMPORT_TASK = "Imports the system profile data from performance warehouse source to the currently connected one."; //$NON-NLS-1$

    /**
     * {@link String} constant for label for the task for importing the system profile data from perf warehouse
     */
    String LABEL_REPO_DATA_IMPORT_TASK = "System profile data import"; //$NON-NLS-1$

    String ID_REPO_AGING_TASK = "RepoAgingTask"; //$NON-NLS-1$

    String ID_REPO_DELETION_TASK = "RepoDeletionTask"; //$NON-NLS-1$

    String ID_PWH_CLEANUP_TASK = "PwhCleanupTask"; //$NON-NLS-1$

    String ID_REPO_CONNECTION_CHECKER_TASK = "Repository Connection Checker";

    String UNDEFINED_STORED_SESSION_ID = "UNDEFINED_STORED_SESSION_ID"; //$NON-NLS-1$

    String ID_MEMORY_DUMP_TASK = "MemoryDumpTask"; //$NON-NLS-1$

    String ID_MEMORY_DUMP_POSTPROCESSING_TASK = "MemoryDumpPostProcessingTask"; //$NON-NLS-1$

    String ID_THREAD_DUMP_TASK = "ThreadDumpTask"; //$NON-NLS-1$

    String ID_SAMPLING_TASK = "SamplingTask"; //$NON-NLS-1$

    String DESCR_THREAD_DUMP_TASK = "Performs a Thread dump for the agent specified when scheduled."; //$NON-NLS-1$

    String LABEL_THREAD_DUMP_TASK = "Thread Dump"; //$NON-NLS-1$

    String DESCR_SAMPLING_TASK = "Performs Sampling for the agent specified when scheduled."; //$NON-NLS-1$

    String LABEL_SAMPLING_TASK = "Sampling"; //$NON-NLS-1$

    String DESCR_MEM_DUMP_TASK = "Performs a Memory Snapshot for the agent specified when scheduled."; //$NON-NLS-1$

    String LABEL_MEM_DUMP_TASK = "Memory Snapshot"; //$NON-NLS-1$

    /**
     * Task plugin executor ID
     */
    String ID_TASK_PLUGIN_EXECUTOR = "TaskPluginExecutor"; //$NON-NLS-1$

    /**
     * Monitor plugin executor ID
     */
    String ID_MONITOR_PLUGIN_EXECUTOR = "MonitorPluginExecutor"; //$NON-NLS-1$

    String ID_ACTION_PLUGIN_EXECUTOR = "ActionPluginExecutor"; //$NON-NLS-1$

    String ID_INCIDENT_DOWNTIME_TASK = "IncidentDowntimeTask"; //$NON-NLS-1$

    @SuppressWarnings("javadoc")
    String ID_PERIODICALLY_INCIDENT_DOWNTIME_TASK = "PeriodicallyIncidentDowntimeTask";

    String ID_ENVIRONMENT_INCIDENT_CREATOR = "EnvironmentIncidentCreator";  //$NON-NLS-1$

    String ID_REPORTING_TASK = "ReportingTask"; //$NON-NLS-1$

    String DESCR_REPORTING_TASK = "Generates a Report with the defined parameters and provides it to the user."; //$NON-NLS-1$

    String LABEL_REPORTING_TASK = "Reporting"; //$NON-NLS-1$

    String ID_ANALYTICS_STREAM_TASK = "AnalyticsStreamTask"; //$NON-NLS-1$

    String DUMP_TASK_KEY_TYPE = "type"; //$NON-NLS-1$

    String DUMP_TASK_KEY_AGENT_PATTERN = "agentPattern"; //$NON-NLS-1$

    /**
     * Max scale supported by the repository.
     */
    @SuppressWarnings("javadoc")
    int MAX_SCALE = 7;

    double MAX_DOUBLE_VALUE = Double.MAX_VALUE;

    /**
     * The maximum length of the string that is used in order to create a key for a measure.
     */
    @SuppressWarnings("javadoc")
    public int MAX_MEASURE_KEY_ID_LENGTH = 500;

    @SuppressWarnings("javadoc")
    String ATTRIBUTE_CONNECTION_GLOBAL_CACHES = CommunicationConstants.ATTRIBUTE_CONNECTION_GLOBAL_CACHES;

    @SuppressWarnings("javadoc")
    String ATTRIBUTE_CONNECTION_CACHED_SERIALIZERS = CommunicationConstants.ATTRIBUTE_CONNECTION_CACHED_SERIALIZERS;


    int MAX_NR_OF_SYSTEM_PROFILE_NAME_CHARACTERS = 200;

    /**
     * Created during interface initialization and shared by every user of this constant.
     */
    AgentGroupReference ALL_AGENT_GROUPS = new AgentGroupReference(ALL_AGENTNAMES, new AgentGroupConfig());

    /**
     * {@link TechnologyManager#getTechnologyForMethod(String)} and all direct calls to {@link IMethodDefinition#getTechnology()} may only return this value if it may be part of API.<br/>
     * All Sensors with a TechnologyID=this constant here, they must be mapped in their <b>private monitor creation!</b>,
     * meaning in basically {@link SensorBaseTemplate#createMonitor(IAgent, Object)}, to a valid technology!
     * The same principle applies for the {@link #API_STRING_NET_COMPONENT}.
     */
    @SuppressWarnings("javadoc")
    String LEGACY_AUTOSUBSCRIPTION_SENSOR = "Auto Sensors";

    String GENERATED_RULES = "Generated Rules"; //$NON-NLS-1$

    String NO_SPLITTING = "NoSplitting";

    String ALL_MEASURES = "AllMeasures";

    String TAG_AGENT_MONITOR_SPLITTING = "AgentOrMonitor";

    String TAG_AGENT_NAME_SPLITTING = "AgentName";

    String TAG_AGENT_HOST_SPLITTING = "AgentHost";

    String TAG_APPLICATION_SPLITTING = "Application";

    String TAG_AGENTGROUP_SPLITTING = "AgentGroup";

    String TAG_OTHERS = "Others";

    /**
     * Declared static but not final in an interface, which Java makes implicitly final anyway, so
     * these tags are constants.
     */
    @SuppressWarnings("javadoc")
    public static String TAG_PIG_SCRIPT_ID = "PigScriptId";

    /**
     * This and the next tag share the value "AnalyzerType", and the two after share
     * "SystemProfile", so they cannot be distinguished by value.
     */
    public static String TAG_FRONTEND_SELFMONITORING_ANALYZERACTIVITY_SPLITTING_BY_ANALYZERTYPE = "AnalyzerType";

    public static String TAG_FRONTEND_SELFMONITORING_SESSION_BYTES_READ_SPLITTING_BY_ANALYZERTYPE = "AnalyzerType";

    public static String TAG_FRONTEND_SELFMONITORING_SESSION_READ_SPLITTING_BY_SYSTEMPROFILE = "SystemProfile";

    public static String TAG_FRONTEND_SELFMONITORING_SESSION_SKIP_TIME_SPLITTING_BY_SYSTEMPROFILE = "SystemProfile";

    public static String BT_SPLITTING_TAG = "BTSP";

    /**
     * Identifier used in the performance warehouse to represent a <code>null</code> value. <br/>
     * In the {@link ObjectSplittingValue} case, basically .toString() call result
     */
    String PERFORMANCE_WAREHOUSE_NULL = "-N-U-L-L";

    /**
     * Identifier used in the performance warehouse to represent an empty value. <br/>
     * In the {@link ObjectSplittingValue} case, where the string to be used in a stat is empty.
     */
    String PERFORMANCE_WAREHOUSE_EMPTY_VALUE = "-E-M-P-T-Y";

    String TRANSACTION_GROUP_HOST_NAME = "-";
    String TRANSACTION_GROUP_AGENT_NAME = "-";

    String TRANSACTION_GROUP_APPLICATION = "-";
    /**
     * Concatenates to "-@-".
     */
    String TRANSACTION_GROUP_AGENT_INSTANCE_NAME = TRANSACTION_GROUP_HOST_NAME + "@" + TRANSACTION_GROUP_AGENT_NAME;

    /**
     * Resolution for measure data to be displayed in chart: 10 seconds
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_10S = "10s";

    /**
     * Resolution for measure data to be displayed in chart: 30 seconds
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_30S = "30s";

    /**
     * Resolution for measure data to be displayed in chart: 1 MINUTE
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_1MIN = "1min";

    /**
     * Resolution for measure data to be displayed in chart: 5 MINUTES
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_5MIN = "5min";

    /**
     * Resolution for measure data to be displayed in chart: 15 MINUTES
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_15MIN = "15min";

    /**
     * Resolution for measure data to be displayed in chart: 1 hour
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_1H = "1h";

    /**
     * Resolution for measure data to be displayed in chart: 6 hours
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_6H = "6h";

    /**
     * Resolution for measure data to be displayed in chart: 1 day
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_1D = "1d";

    /**
     * Resolution for measure data to be displayed in chart: 1 week
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_1W = "1w";

    /**
     * Resolution for measure data to be displayed in chart: 1 month
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_1M = "1m";

    /**
     * Resolution for measure data to be displayed in chart: 6 months
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_6M = "6m";

    /**
     * Resolution for measure data to be displayed in chart: 1 year
     */
    @SuppressWarnings("javadoc")
    String ID_CHART_RESOLUTION_1Y = "1y";

    String ID_CHART_RESOLUTION_ONE_POINT = "One Value";

    String ID_CHART_RESOLUTION_AUTO = "Auto";

    /**
     * The method name representing a web request. Can't be used as method prefix in the HotspotView.
     */
    @SuppressWarnings("javadoc")
    public static final String METHOD_WEB_REQUEST = "Web request";

    /**
     * Property to be used only for testing purpose. To affect agent mapping functionality in rest testmode.
     * Properties are written in a file and concatenated with ';' char at the end as follows:
     * <p>
     * <code>agent1=pattern1;agent2=pattern2; ... agentN=patternN;</code>
     */
    public static final String PROPERTY_TEST_ONLY_AGENT_MAPPING = "com.dynatrace.diagnostics.testonly.agentmapping";

    public static final String PROPERTY_TEST_ONLY_LICENSE_VOLUME_CHECK_MILLIS = "com.dynatrace.diagnostics.testonly.licenseVolumeCheck";

    public static final String PROPERTY_TEST_ONLY_LICENSE_VOLUME_LOG_MILLIS = "com.dynatrace.diagnostics.testonly.licenseVolumeLog";

    /**
     * Property which defines the interval for storing the {@link LicenseVolumeIndicatorData} data<br>
     * Value is measured in milliseconds.
     */
    public static final String PROPERTY_LICENSE_SYNC_MILLIS = "com.dynatrace.diagnostics.license.syncInterval";

    public static final String FEATURE_FLAG_IDENTIFIER_OBJECTNAME_KEYPROPERTYVALUE_INDIRECTION = "com.dynatrace.jmxmeasure.objectname.keypropertyvalue.indirection";

    public static final int DASHBOARD_DESCRIPTION_MAXLENGHT = 32768;

    /**
     * Property prefix used to switch on debug logging of the debugFlags.
     */
    public static final String DEBUG_FLAG_PREFIX = "com.dynatrace";

    /**
     * System property in order for Class cache cleanup to log debug information.
     */
    public static final String SYSTEM_PROPERTY_DEBUG_CLASS_CACHE_CLEANUP = "com.dynatrace.diagnostics.classcache.debugClassCacheCleanup";

    /**
     * System property specifying the least amount of time that has to go by between updates to the ClassCache's LRU (last recently used) information.
     *
     * Its purpose is to prevent a high number of writes/disk activity.
     */
    public static final String SYSTEM_PROPERTY_CLASS_CACHE_LAST_USED_MIN_WAITTIME = "com.dynatrace.diagnostics.classcache.lruUpdateMinWaittime";

    /**
     * Configuration property to enable/disable the Agent CPU Problem report creation.
     */
    public static final String PROPERTY_DEBUG_AGENT_PROBLEM_DETECTION = "com.dynatrace.diagnostics.debugAgentProblemReports";

    /**
     * Property for setting the timeout after which an agent problem report gets generated when automatic CPU detection reports no expensive sensors for this duration.
     */
    public static final String PROPERTY_DEBUG_AGENT_PROBLEM_REPORT_TIMEOUT = "com.dynatrace.diagnostics.agentProblemReportTimeout";

    /**
     * System property related to the purging of incidents
     */
    public static final String SYSTEM_PROPERTY_REPOSITORY_AUTO_PURGE_TIME = "com.dynatrace.diagnostics.repository.autoPurgeTime";

    public static final String SYSTEM_PROPERTY_CLASS_INHERITANCE_MAXIMUM_UNUSED_TIMEOUT = "com.dynatrace.diagnostics.imap.cleanupItemAge";
    public static final String SYSTEM_PROPERTY_MAXIMUM_CLASS_INHERITANCE_USAGE_UPDATE_INTERVAL = "com.dynatrace.diagnostics.imap.maxClassInheritanceUsageUpdateInterval";

    /**
     * Cleanup item age of the {@link IMapClassInheritanceIndex}
     */
    @SuppressWarnings("javadoc")
    public static final LongDebugProperty DEBUG_PROPERTY_IMAP_CLEANUP_ITEM_AGE = DebugFlagUtils.getLongProperty(SYSTEM_PROPERTY_CLASS_INHERITANCE_MAXIMUM_UNUSED_TIMEOUT, 1000 * 60 * 60 * 24 * 7);

    /**
     * Maximum time interval at which the {@link IMapClassInheritanceIndex} is allowed to update its usage status
     */
    @SuppressWarnings("javadoc")
    public static final LongDebugProperty DEBUG_PROPERTY_MAXIMUM_CLASS_INHERITANCE_USAGE_UPDATE_INTERVAL = DebugFlagUtils.getLongProperty(SYSTEM_PROPERTY_MAXIMUM_CLASS_INHERITANCE_USAGE_UPDATE_INTERVAL,
            1000 * 60 * 60);

    /**
     * Configuration property to enable/disable debug logging of the attack detector in the dynaTrace server
     */
    public static final String PROPERTY_DEBUG_ATTACK_DETECTOR = "com.dynatrace.diagnostics.debugAttackDetector";

    /**
     * Configuration property to enable/disable the attack detector on startup of the server.
     */
    public static final String PROPERTY_ATTACK_DETECTOR_ENABLED = "com.dynatrace.diagnostics.attackdetector.enabled";

    /**
     * Configures the minimum amount of samples needed before we will try to examine the ongoing sessions for attacks. The value is set in number of samples.
     */
    public static final String PROPERTY_ATTACK_DETECTOR_MIN_SMPLE_SIZE = "com.dynatrace.diagnostics.attackdetector.minSampleSize";

    /**
     * Configures the duration of each session sample in the session map. For each interval of the defined length the active sessions will be counted and
     * a {@link SessionMapSample} will be taken.
     */
    public static final String PROPERTY_ATTACK_DETECTOR_SAMPLE_DURATION_MS = "com.dynatrace.diagnostics.attackdetector.sampleDurationMs";

    /**
     * Configures the maximum amount of sessions to be kept in the session map before we drop the oldest one to make space for a new session map sample.
     */
    public static final String PROPERTY_ATTACK_DETECTOR_MAX_SAMPLE_COUNT = "com.dynatrace.diagnostics.attackdetector.maxSampleCount";

    /**
     * Enables/disables the "Failed Login Count" {@link AttackClassifier}.
     */
    public static final String PROPERTY_ATTACK_DETECTOR_CLASSIFIER_FAILEDLOGINCOUNT = "com.dynatrace.diagnostics.attackdetector.classifier.failedLoginCount.enabled";

    /**
     * Enables/disables the "IPs per User" {@link AttackClassifier}.
     */
    public static final String PROPERTY_ATTACK_DETECTOR_CLASSIFIER_IPSPERUSER = "com.dynatrace.diagnostics.attackdetector.classifier.ipsPerUser.enabled";

    /**
     * Enables/disables the "UsersPerIP" {@link AttackClassifier}.
     */
    public static final String PROPERTY_ATTACK_DETECTOR_CLASSIFIER_USERPERIP = "com.dynatrace.diagnostics.attackdetector.classifier.userPerIp.enabled";

    /**
     * Configures the maximum amount of times we allow the creation of an incident per day for a (sensor-) log file. We store the timestamps of all incidents we create on a log file for the
     * past 24 hours and compare each new incident against this.
     */
    public static final String PROPERTY_REST_RESTRICTION_INCIDENT_CREATION = "com.dynatrace.diagnostics.rest.incidentCreationLimit";

    /**
     * The default value for the property {@link #PROPERTY_REST_RESTRICTION_INCIDENT_CREATION}.
     */
    public static final int DEFAULT_REST_RESTRICTION_INCIDENT_CREATION = 60;

    /**
     * Enables/disables returning some hidden report types from the rest api e.g. Purepath Sizes
     */
    public static final String PROPERTY_REST_SHOW_HIDDEN_REPORT_TYPES = "com.dynatrace.diagnostics.rest.showHiddenTypes";

    /**
     * Enables/disables the logging of a session reanalysis request
     */
    public static final String PROPERTY_REST_SESSION_REANALYSIS_DEBUG_LOG = "com.dynatrace.diagnostics.rest.session.reanalysis.debug";

    public static final String PROPERTY_KEY_NODE_LIMIT = "NodeLimit";
    public static final int PROPERTY_NODE_LIMIT_DEFAULT = 500;


    /**
     * A node limit of 0 stands for no limit, distinct from the default of 500.
     */
    public static final int PROPERTY_NODE_LIMIT_NONE = 0;


    public static final int WEBUI_HTTP_PORT = 9910;
    public static final int WEBUI_HTTPS_PORT = 9911;

    public static final String PROPERTY_REPOSITORY_QUEUEWRITER_INTERVAL = "com.dynatrace.diagnostics.ci.repositoryQueueWriterInterval";

    public static final String PREFERENCE_STORE_INFRASTRUCTURE_MODE = "pref_infrastructureOverviewMode";

    /**
     * {@link ChangeTestRunCommand#getSource()} will be set to this value in case {@link SpecialSourceLabel#RXCI_SERVER} - embedded collector
     * test run is responsible for changing test run name.
     *
     * @see CIServiceImpl#applyUpdateTestRunNameOnCollectorGroup
     */
    public static final int EMBEDDED_COLLECTOR_SN = 0;

    /**
     * {@link ChangeTestRunCommand#getSource()} will be set to this value in case one of RXCI clients - agents or tests - is responsible for changing test
     * run name.
     *
     * @see CIServiceImpl#applyUpdateTestRunNameOnCollectorGroup
     */
    public static final int RX_COLLECTOR_SN = 1;
    /**
     * Value represents the time-to-live for to be stored RX ci data in System Profile. Expiration time in milliseconds.
     */
    public static final String PROPERTY_CI_DATA_TTL = "com.dynatrace.diagnostics.repository.ciDataTTL";
    /**
     * 365 * 24 * 60 * 60 * 1000L = 31536000000 ms; the L on the last factor promotes the product
     * to long before it exceeds the int range.
     */
    public static final long DEFAULT_CI_DATA_TTL = 365 * 24 * 60 * 60 * 1000L; // 1 year

    /**
     * Value indicates the default capacity of CI data queue.
     * If U wish to store fewer test runs/outages on result, then You
     * may set lower value.
     */
    public static final String PROPERTY_CI_QUEUE_CAPACITY = "com.dynatracecom.dynatrace.diagnostics.ci.queueCapacity";
    public static final int DEFAULT_CI_QUEUE_CAPACITY = 10000;

    /**
     * Value indicates the default delay before checking whether CI data queue has to be flushed.
     */
    public static final String PROPERTY_CI_QUEUE_WRITER_DELAY = "com.dynatracecom.dynatrace.diagnostics.ci.queueWriterDelay";
    /**
     * 15 * 1000L = 15000 ms.
     */
    public static final long DEFAULT_CI_QUEUE_WRITER_DELAY = 15 * 1000L;

    /**
     * Value indicates the number of tests that may be logged on each test run once. Value has no effect in case U will increase {@link #PROPERTY_CI_QUEUE_CAPACITY},
     * it's at least it's value.
     */
    public static final String PROPERTY_CI_UNIQUE_TESTS_PER_TEST_RUN = "com.dynatracecom.dynatrace.diagnostics.ci.uniqueTestsPerTestRun";
    public static final int DEFAULT_CI_UNIQUE_TESTS_PER_TEST_RUN = 5000;

    /**
     * Size of cache responsible for storing the TestRun data. Since the data is read every {@link #PROPERTY_CI_QUEUE_WRITER_DELAY}, you may set a smaller value in
     * order to save some memory.
     */
    public static final String PROPERTY_CI_TEST_RUN_CACHE_SIZE = "com.dynatracecom.dynatrace.diagnostics.ci.TestRunCacheSize";
    public static final int DEFAULT_CI_TEST_RUN_CACHE_SIZE = 100;

    /**
     * Boolean flag used to turn processing CI data reported as external measures on/off
     *
     * @see RestCapabilities
     */
    public static final String CI_FEATURE_FLAG_EXTERNAL_MEASURES = "com.dynatrace.ci.external.measures.feature.flag";
    public static final boolean DEFAULT_CI_FEATURE_FLAG_EXTERNAL_MEASURES = false;

    /**
     * Boolean flag used to turn processing CI data reported from visit-based agents, such as Android, on/off
     *
     * @see RestCapabilities
     */
    public static final String CI_VISIT_BASED_TESTRUNS_FEATURE_FLAG = "com.dynatrace.ci.visitbased.testruns.feature.flag";
    public static final boolean DEFAULT_CI_VISIT_BASED_TESTRUNS_FEATURE_FLAG = true;

    /**
     * Configures the logging of requests in the CI callbacks.
     */
    public static final String PROPERTY_CI_DEBUG_LOGS_IN_CALLBACKS = "com.dynatrace.diagnostics.repository.handlers.ci.callbacks.fineLogging";

    /**
     * Constant used to identify the DB Agent Health State Bar-related data search margin.
     */
    public static final String PROPERTY_DB_AGENT_HEALTHSTATE_BAR_DATA_SEARCH_MARGIN = "com.dynatrace.diagnostics.portlets.db.details.logic.healthStateBarDataSearchMargin";

    public static final float DEFAULT_DB_AGENT_HEALTHSTATE_BAR_DATA_SEARCH_MARGIN = 0.55f;

    /**
     * Logging flag to turn on/off detailed DB Agent-related log messages.
     */
    public static final String PROPERTY_DB_AGENT_DEBUG_LOGS = "com.dynatrace.diagnostics.dbagent.debugLog";

    /**
     * Flag for filtering for host measures.
     */
    public static final String PROPERTY_FILTERING_HOST_MEASURES = "com.dynatrace.diagnostics.filteringHostMeasures";

    enum Capture {
        active,
        inactive,
        startPP
    }

    enum Placement {
        include,
        exclude,
        globalexclude,
        inactive
    }

    /**
     * Ordinals and agent codes of this enum are read back by other code, so constants must only be
     * appended at the end; reordering would change what stored ordinals decode to.
     */
    @SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    enum ClassTechnologyType {
        java,
        dotnet,
        sdk,
        ria,
        webserver,
        php,
        nodejs;

        // cached copy of values() to avoid an array clone per lookup
        private static final ClassTechnologyType[] VALUES;

        static {
            // values() returns a fresh copy on each call, so the array is cloned once here and
            // reused by fromOrd.
            VALUES = values();
        }

        /**
         * Indexes the cached array directly, so an ordinal outside 0..6 throws
         * ArrayIndexOutOfBoundsException rather than the IndexOutOfBoundsException message the
         * other enums raise.
         */
        public static ClassTechnologyType fromOrd(final int ord) {
            return VALUES[ord];
        }

        /**
         * Maps the agent's technology code to a class technology; 1 and 17 both give java, and any
         * code not listed throws IllegalArgumentException, so a new agent code needs a case here
         * before it is accepted.
         */
        public static ClassTechnologyType fromAgentTechType(final int agentTechType) {
            switch (agentTechType) {
                case -128:
                    return php;
                case 1:
                    return java;
                case 2:
                    return dotnet;
                case 4:
                    return sdk;
                case 8:
                    return ria;
                case 16:
                    return webserver;
                case 17:
                    return java;
                case 32:
                    return nodejs;
                default:
                    throw new IllegalArgumentException(agentTechType + " is not a valid Class Technology Type!");
            }
        }

        /**
         * Inverse of fromAgentTechType for every constant, so a round trip through both methods
         * returns the same value; the default branch returning 0 is only reached by a constant
         * added without a case here.
         */
        public byte getAgentTechType() {
            switch (this) {
                case java:
                    return 1;
                case dotnet:
                    return 2;
                case sdk:
                    return 4;
                case ria:
                    return 8;
                case webserver:
                    return 16;
                case php:
                    // -128 is the byte with only the high bit set (0x80), which fits the
                    // one-bit-per-technology pattern of 1, 2, 4, 8, 16 and 32 while staying inside
                    // the signed byte range.
                    return -128;
                case nodejs:
                    return 32;
                default:
                    return 0;
            }
        }
    }

    enum SensorGroupType {
        method,
        memory,
        php;

        /**
         * Valid ordinals are 0..2 in declaration order; the exception message carries the rejected
         * value.
         */
        public static SensorGroupType fromOrd(final int ord) {
            if (ord >= 0 && ord < values().length) {
                return values()[ord];
            }
            throw new IndexOutOfBoundsException("Invalid ordinal: " + ord); //$NON-NLS-1$
        }
    }

    enum WorkflowStep {
        profileChanged,
        integrateAgents,
        runTest,
        discoverPackages,
        placeSensors,
        optimzeRules,
        configureMeasures,
        integrateJMX,
        configureCharts,
        startSession,
        realtimeDiagnose,
        stopSession,
        breakdown,
        diagnosticsView,
        purePath,
        summaryReport,
        makeOffline,
        exportSession,
        undefined;

        /**
         * Valid ordinals are 0..18 in declaration order, with undefined last; new steps must go
         * before or after it consistently with stored ordinals.
         */
        public static WorkflowStep fromOrd(final int ord) {
            if (ord >= 0 && ord < values().length) {
                return values()[ord];
            }
            throw new IndexOutOfBoundsException("Invalid ordinal"); //$NON-NLS-1$
        }
    }

    enum BundleSource {
        NONE,
        WEBSTART_CLIENT,
        SERVER;

        /**
         * Valid ordinals are 0..2; NONE is ordinal 0.
         */
        public static BundleSource fromOrdinal(final int ord) throws IndexOutOfBoundsException {
            if (ord >= 0 && ord < values().length) {
                return values()[ord];
            }
            throw new IndexOutOfBoundsException("Invalid bundle source ordinal: " + ord); //$NON-NLS-1$
        }
    }

    enum MetricBrowseMode {
        jmx,
        pmi,
        perfmon,
        monitor;

        /**
         * Valid ordinals are 0..3 in declaration order; anything else throws
         * IndexOutOfBoundsException.
         */
        public static MetricBrowseMode fromOrd(final int ord) {
            if (ord >= 0 && ord < values().length) {
                return values()[ord];
            }
            throw new IndexOutOfBoundsException("Invalid ordinal"); //$NON-NLS-1$
        }
    }

    interface HasTechnologyType {
        byte getTechnologyType();
    }
}

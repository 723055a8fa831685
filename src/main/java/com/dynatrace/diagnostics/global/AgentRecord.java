package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.Resolvable;
import com.dynatrace.diagnostics.global.capabilities.AbstractCapabilities;
import com.dynatrace.diagnostics.global.configuration.SystemProfileMatchInfo;
import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.global.transactionsampling.MethodTable;
import com.dynatrace.diagnostics.ruleset.DBSensorProperty;
import com.dynatrace.diagnostics.ruleset.RulesetProvider;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorConfig;
import com.dynatrace.diagnostics.ruleset.SensorConfigurations;
import com.dynatrace.diagnostics.ruleset.SensorProperty;
import com.dynatrace.diagnostics.sdk.AgentPropertyUtils;
import com.dynatrace.diagnostics.sdk.agent.shared.CommonFormatter;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.util.modern.FlagUtils;
import com.dynatrace.diagnostics.util.modern.StringCache;
import com.dynatrace.diagnostics.util.modern.StringCacheFactory;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SerializedBy({
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
		"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
public class AgentRecord implements Resolvable<Long>, AgentTimeCalculator, CoreApplicationConfigChangeListener {

	/** Logger for general stuff */
	private static final Logger logger = Logger.getLogger(AgentRecord.class.getName());
	/** Logger for the drift calculation */
	private static final Logger driftLogger = Logger.getLogger("com.dynatrace.diagnostics.DriftCalculation"); //$NON-NLS-1$
	/** Cache for hostNames, so we don't store the same String 1000x */
	private static final StringCache hostNameCache = StringCacheFactory.createSynchronizedStringCache();

	/** Logs additional information for every drift calculation */
	public static final DebugFlag DEBUG_DRIFT_CALCULATION = DebugFlagUtils.getBooleanFlag(
			"com.dynatrace.diagnostics.debugDriftCalculation", false);
	/** Logs additional information during synchronization of the global agent clock */
	public static final DebugFlag DEBUG_GLOBAL_AGENT_TIME = DebugFlagUtils.getBooleanFlag(
			"com.dynatrace.diagnostics.debugGlobalAgentTime", false);

	/** SubType for host agents */
	private static final String HOST_SUBTYPE = "host";

	private long timestamp;

	/**
	 * Collector time at the time of the drift calculator handshake.
	 * Used as the reference for converting agent tickcounts into times.
	 */
	private long syncTimeMillis;
	/**
	 * Current tickCount of the agent at the time of the drift calculator handshake.
	 * Used as the reference for converting agent tickcounts into times.
	 */
	private long syncOffsetTickcount;
	private int aggregationFlags = 0;
	/** Flag which marks the aggregationFlags as stale (e.g. profile changed but new bit mask was not yet updated) */
	private volatile boolean aggregationMaskStale = true;
	/** The time in milliseconds when this sub agent was registered. */
	private long subAgentRegistrationTimeMillis = 0;
	/** The capabilities this agent possesses */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private AbstractCapabilities possessedCapabilities;

	/** internal Counter for overall execution time */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private double totalExecutionTime;
	/** internal Counter for overall CPUTime */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private double totalCpuTime;
	/** internal Counter for overall PurePathCount */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final AtomicLong totalPurePathCount = new AtomicLong(0);

	/** ID of the Agent. */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private int id;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private int pid;

	/** The ID of the subAgents master agent. */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private int masterAgentId = -1;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private int subAgentStatus = 0;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private String name;
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private String hostName;
	/** The host groups and host label IDs the host (or the host of a running process) is contained in */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private Collection<String> hostGroupAndLabelIds;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private int technologyType;

	/** Factor to convert agent ticks to ms. */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private double ticks2ms;

	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private volatile String cachedInstanceName;

	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private volatile String cachedInstanceNameNoPid;

	/**
	 * Contains the current tickcount of the agent.
	 * */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private volatile long currentTickcount = -1;
	/** Stores the last time we received a new tickcount update. */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private volatile long lastTickcountUpdateTimestamp = System.currentTimeMillis();
	/** Last time we logged a warning about missing tickcount updates. */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private volatile long lastMissingTickcountUpdateLogTimestamp;

	/** Information about the system profile the agent is assigned to */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private SystemProfileMatchInfo systemProfileMatchInfo = new SystemProfileMatchInfo();

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private AgentState agentState = new AgentState();

	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private boolean agentUninitializedLogged;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private Version agentVersion;
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private final Properties properties = new Properties();
	/**
	 * This Object is used to calculate the difference between the clock of the agent machine and the collector machine.
	 */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	protected DriftProviderInterface driftProvider;

	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private long counterSkippedEvents = -1;
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private long counterSkippedPurePaths = -1;
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private RulesetProvider rulesetProvider;

	/** the number of bytes that were received for this Agent since last time logging. */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private long bytesRead = 0;

	/** the total CPU time the Agent process consumes. */
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private volatile long processCpuTime = 0;

	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final Vector<StatCounter> statisticsList = new Vector<>();

	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final StatCounter agentBufferStatistics = new StatCounter();
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final StatCounter collectorBufferStatistics = new StatCounter();
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final StatCounter agentWaitTimeStatistics = new StatCounter();
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final StatCounter sudWaitTimeStatistics = new StatCounter();
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final SlowNetworkDetector slowNetworkDetector = new SlowNetworkDetector();

	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final StatCounter transactionSamplingTimeStatistics = new StatCounter();
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final StatCounter ambientSamplingTimeStatistics = new StatCounter();
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final StatCounter transactionSamplingThreadsStatistics = new StatCounter();
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final StatCounter samplingStackDepthsStatistics = new StatCounter();
	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private final StatCounter samplingThreadSuspendTimeStatistics = new StatCounter();

	@ExcludeFromSerializer({
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	private long samplingThreadCpuTime;

	/**
	 * Lazily created table of method records, keyed by method id.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private volatile MethodTable methodIdTable;
	@IgnoredBySerializers("ANY")
	private String cachedBrowserName;

	@IgnoredBySerializers("ANY")
	private String cachedAgentKey;

	@IgnoredBySerializers("ANY")
	private volatile boolean zosAgent = false;

	@IgnoredBySerializers("ANY")
	private boolean zosRemoteAgent = false;

	@IgnoredBySerializers("ANY")
	private long mainframeTruncatedNodeTransformationId = -1;

	@ExcludeFromSerializer
	private AgentDisconnectState agentDisconnectState = AgentDisconnectState.UNKNOWN;

	/**
	 * constructor of the AgentRecord Class
	 * 
	 * @param version
	 * @param id
	 * @param name
	 * @param hostName
	 * @param pid
	 * @param technologyType
	 * @param timestamp
	 * @param syncTimeMillis
	 * @param syncOffsetTickcount
	 * @param ticks2ms
	 * @param driftProvider
	 */
	public AgentRecord(Version version, int id, String name, String hostName, int pid, int technologyType,
			long timestamp, long syncTimeMillis, long syncOffsetTickcount, double ticks2ms,
			DriftProviderInterface driftProvider) {
		agentVersion = version;
		this.id = id;
		masterAgentId = -1;
		this.pid = pid;
		setName(name);
		setHostName(hostName);
		this.technologyType = technologyType;
		this.timestamp = timestamp;
		this.syncTimeMillis = syncTimeMillis;
		this.syncOffsetTickcount = syncOffsetTickcount;

		this.ticks2ms = ticks2ms;

		this.driftProvider = driftProvider;
	}

	/**
	 * Creates a sub agent record, using the master records data.
	 * 
	 * @param id
	 * @param master
	 * @param props
	 * @param subAgentRegistrationTimeMillis
	 * @return
	 */
	public static AgentRecord createSubAgentRecord(int id, AgentRecord master, Properties props,
			long subAgentRegistrationTimeMillis) {
		Version version = master.agentVersion;
		int pid = 0;
		int technologyType = master.technologyType;
		long syncTimeMillis = master.syncTimeMillis;
		long syncOffsetTickcount = master.syncOffsetTickcount;
		double ticks2ms = master.ticks2ms;
		int subAgentStatus = 0;

		if (props != null) {

			try {
				// The sub agent's own sync offset is only applied when the properties carry one;
				// "agent.startuptime" is then converted with the master's clock, so the sub
				// agent's registration time becomes the master's view of when it started rather
				// than the time passed in.
				if (props.containsKey("agent.syncOffsetTickcount")) {
					long startupSubAgentTickcount = Long.parseLong(props.getProperty("agent.startuptime"));
					long zremoteRegistrationTimeMillis = subAgentRegistrationTimeMillis;

					// adjust timing for zLocale (logical sub agents)

					subAgentRegistrationTimeMillis = master.ticksToTimeMillis(startupSubAgentTickcount);

					if (DEBUG_GLOBAL_AGENT_TIME.getValue() || DEBUG_DRIFT_CALCULATION.getValue()) {
						logger.info("zRemoteAgent time adjustment for agent '"
								+ CommonFormatter.getAgentId(id)
								+ ": subAgentRegistrationTime: "
								+ subAgentRegistrationTimeMillis
								+ ", adapted syncTimeMillis by: "
								+ (zremoteRegistrationTimeMillis - subAgentRegistrationTimeMillis)
								+ " - Details: tickcount of zRA at zLocal connect="
								+ startupSubAgentTickcount
								+ ", zRemote syncOffsetTickcount="
								+ master.getSyncOffsetTickcountSerializer()
								+ ", zRemote ticks2ms="
								+ master.getTicks2msSerializer()
								+ ", zRemote syncTimeMillis="
								+ master.getSyncTimeMillisSerializer()
								+ ", zRemote drift="
								+ master.getDriftTimeMillis());
					}

					// Both sync reference values change together so that ticksToTime stays
					// consistent: the new offset tickcount is paired with the registration time as
					// its collector time.
					syncOffsetTickcount = Long.parseLong(props.getProperty("agent.syncOffsetTickcount"));
					syncTimeMillis = subAgentRegistrationTimeMillis;
				}
			} catch (NumberFormatException exc) {
				/* do not modify */
			}

			try {

				// Converts a clock frequency in ticks per second into milliseconds per tick, e.g.
				// 1000000 gives 1000 / 1000000 = 0.001 ms per tick. A missing or malformed value
				// keeps the master's factor. A frequency of zero gives Infinity, because the
				// division is done in double.
				ticks2ms = 1000 / (double) Long.parseLong(props.getProperty("agent.syncClockFrequency"));
			} catch (NumberFormatException exc) {
				/* do not modify */
			}

			try {

				// Two pid sources are tried in turn, so "subagent.pid" overrides "mainframe.asid"
				// when both parse; if neither parses the pid stays 0.
				pid = Integer.parseInt(props.getProperty("mainframe.asid"));
			} catch (NumberFormatException nfexc) {
				/* ignore this */
			}
			try {

				pid = Integer.parseInt(props.getProperty("subagent.pid"));
			} catch (NumberFormatException nfexc) {
				/* ignore this */
			}
			try {

				technologyType = Integer.parseInt(props.getProperty("agent.techtype"));
			} catch (NumberFormatException nfexc) {
				/* ignore this */
			}
			try {

				subAgentStatus = Integer.parseInt(props.getProperty("subagent.status"));
			} catch (NumberFormatException nfexc) {
				/* ignore this */
			}
			// use the version reported by the sub agent
			String agentVersionString = props.getProperty("agent.version");
			if (agentVersionString != null) {
				String[] versionParts = agentVersionString.split("\\.");

				try {
					// Only three or four dot-separated parts are accepted; a missing fourth part
					// is filled with 0, so "7.2.1" becomes 7.2.1.0. Any other count, or a
					// non-numeric part, keeps the master's version and logs a warning.
					if (versionParts.length < 3 || versionParts.length > 4) {
						throw new NumberFormatException(); // jump to catch and abort evaluation
					}

					int[] versionInts = new int[4];
					for (int i = 0; i < 4; i++) {
						versionInts[i] = i < versionParts.length ? Integer.parseInt(versionParts[i]) : 0;
					}

					version = new Version(versionInts[0], versionInts[1], versionInts[2], versionInts[3]);
				} catch (NumberFormatException nfexc) {
					logger.warning("Got invalid or incomplete version information from subAgent "
							+ CommonFormatter.getAgentId(id) + ": " + agentVersionString);
				}
			}
		}

		DriftProviderInterface driftProvider;

		// A zRemoteAgent master gets a separate drift calculator per sub agent, seeded with the
		// sub agent's registration time. Every other master shares its drift provider instance
		// with its sub agents, so drift updates on one are seen by all.
		if (master.zosRemoteAgent) {
			// create a new drift provider if the master is a zRemoteAgent
			if (DEBUG_DRIFT_CALCULATION.getValue()) {
				logger.info("Create new DriftCalculator for subAgent " + CommonFormatter.getAgentId(id)
						+ ": subAgentRegistrationTime=" + subAgentRegistrationTimeMillis);
			}
			driftProvider = new DriftCalculator(subAgentRegistrationTimeMillis);
		} else {
			// reuse the driftProvider of the master otherwise
			driftProvider = master.driftProvider;
		}

		AgentRecord rec = new AgentRecord(version, id, master.name, master.hostName, pid, technologyType,
				subAgentRegistrationTimeMillis, syncTimeMillis, syncOffsetTickcount, ticks2ms, driftProvider);

		// These fields are set after construction because the constructor always marks a record as
		// a master (masterAgentId -1). The method table and profile match info are shared by
		// reference with the master, not copied.
		rec.masterAgentId = master.id;
		rec.subAgentRegistrationTimeMillis = subAgentRegistrationTimeMillis;
		rec.aggregationFlags = master.aggregationFlags;
		rec.aggregationMaskStale = master.aggregationMaskStale;
		rec.methodIdTable = master.methodIdTable;
		rec.systemProfileMatchInfo = master.systemProfileMatchInfo;
		rec.subAgentStatus = subAgentStatus;

		// sub agents of a z/OS master start with their sync offset tickcount
		if (master.isZosAgent()) {
			rec.setCurrentTickcount(syncOffsetTickcount, System.currentTimeMillis());
		} else {
			rec.setCurrentTickcount(master.getCurrentTickcount(), System.currentTimeMillis());
		}

		// The master's properties are cloned so that removals and the sub agent's own values never
		// change the master's map.
		Properties clonedProps = (Properties) master.properties.clone();

		// drop master properties that do not apply to z/OS sub agents
		if (master.isZosAgent()) {
			clonedProps.remove("runtime.maxmemory");
			clonedProps.remove("runtime.logical.processors");
			clonedProps.remove("HiResClock");
			clonedProps.remove("Hypervisor");
		}

		// Order matters: master properties first, then "agent.id", then the sub agent's own
		// properties, so sub agent values win. Passing them through putAllProperties also updates
		// subAgentStatus and the z/OS flags.
		rec.putAllProperties(clonedProps);
		rec.setProperty("agent.id", Integer.toHexString(id));

		if (props != null) {
			rec.putAllProperties(props);
			// Replaces the raw "agent.version" just copied from props with the normalized
			// four-part version, or with the master's version when parsing failed.
			rec.setProperty("agent.version", version.toString());

			// Must run after putAllProperties, because buildAgentName may set "agent.type" and
			// reads the name inherited from the master.
			rec.buildAgentName(props);
		}
		if (DEBUG_DRIFT_CALCULATION.getValue()) {
			logger.log(Level.INFO, "Created AgentRecord for subAgent '" + rec.getInstanceName() + "'. "
					+ rec.getCurrentTimingString());
		}
		return rec;
	}

	/**
	 * Takes the sub agent properties and modifies the name of the Agent to show the subsystem name as "[subsystemName]".
	 */
	private void buildAgentName(Properties props) {
		String agentName = name;

		// enhance name of this SubRecord with subsystem name
		agentName += "["; //$NON-NLS-1$
		String subsystem = null;

		String subsystemName = props.getProperty("subagent.name");

		if (subsystemName == null) {
			// fall back to the mainframe subsystem
			subsystemName = props.getProperty("mainframe.subsystem");

			if (props.getProperty("agent.type") == null && subsystemName != null) {
				// correctly set agent.type 'sub' if not set
				setProperty("agent.type", "sub");
			}
		}

		// Only the text after the first ']' is kept, so a subsystem value that already carries a
		// bracketed prefix does not nest brackets in the final name.
		if (subsystemName != null && subsystemName.indexOf(']') != -1) {
			subsystemName = subsystemName.substring(subsystemName.indexOf(']') + 1);
		}

		if (subsystemName != null) {
			String subSystemType = props.getProperty("mainframe.type");

			if (subSystemType != null) {
				// prefix the name with the human readable subsystem type
				subsystem = AgentPropertyUtils.zSubSystemTypeToSubSystemString(subSystemType);

				if (AgentPropertyUtils.isSubSystemTypeImsConnect(subSystemType)) {
					// For IMS Connect the jobname replaces the subsystem name entirely. If
					// "mainframe.jobname" is missing, the literal "null" is appended.
					subsystemName = subsystem + props.getProperty("mainframe.jobname");
				} else {
					if (AgentPropertyUtils.isSubSystemTypeCicsApplication(subSystemType)) {
						// the suffix property names the property holding the replacement name
						String propForSubagentName = props.getProperty("com.dynatrace.diagnostics.cics.subagent.suffix");

						if (propForSubagentName != null) {
							String subAgentNameReplacement = props.getProperty(propForSubagentName);

							if (subAgentNameReplacement != null) {
								subsystemName = subAgentNameReplacement;
							}
						}
					}

					subsystemName = subsystem + subsystemName;
					if (AgentPropertyUtils.isSubSystemTypeImsApplication(subSystemType)) {
						// IMS applications get the region id as a suffix, e.g. "...-3". A missing
						// "mainframe.regionid" yields "-null".
						subsystemName += "-" + props.getProperty("mainframe.regionid"); //$NON-NLS-1$
					}
				}
			}

			agentName += subsystemName;
		}

		// also add the detected node name
		subsystem = null;
		String nodeName = props.getProperty("agent.environment.detectedNodeName");
		if (nodeName != null) {
			agentName = agentName + '-' + nodeName;
		}

		agentName += "]"; //$NON-NLS-1$
		setName(agentName);
	}

	/**
	 * @return Returns true, if this Agent-Record represents a Z-OS agent.
	 */
	public boolean isZosAgent() {
		return zosAgent;
	}

	/**
	 * we consider the agent as a sub agent if master agent id is a valid value
	 * 
	 * @return Returns true, if this Agent-Record represents a Sub-Agent
	 */
	public boolean isSubAgent() {
		return masterAgentId != -1;
	}

	public int getMasterAgentId() {
		return masterAgentId;
	}

	public void setMasterAgentId(int masterAgentId) {
		this.masterAgentId = masterAgentId;
	}

	/**
	 * Creates a record with the given timestamp and sync reference values.
	 * 
	 * @param timestamp
	 * @param syncTimeMillis
	 * @param syncOffsetTickcount
	 */
	public AgentRecord(long timestamp, long syncTimeMillis, long syncOffsetTickcount) {
		this.timestamp = timestamp;
		this.syncTimeMillis = syncTimeMillis;
		this.syncOffsetTickcount = syncOffsetTickcount;

		if (DEBUG_DRIFT_CALCULATION.getValue()) {
			logger.log(Level.INFO, "Created AgentRecord for agent '" + this.getInstanceName() + "'. "
					+ this.getCurrentTimingString());
		}
	}

	/**
	 * Sets the capabilities this agent possesses
	 * 
	 * @param agentCaps
	 *            The agent's capabilities
	 */
	public void setPossessedCapabilities(AbstractCapabilities agentCaps) {
		possessedCapabilities = agentCaps;
	}

	/**
	 * Gets the capabilities the agent possesses
	 * 
	 * @return The capabilities
	 */
	public AbstractCapabilities getPossessedCapabilities() {
		return possessedCapabilities;
	}

	/**
	 * Checks if the AgentSettings have performAggregation turned on. Only the first sensor configuration is checked.
	 * 
	 * @param sensorConfigurations
	 * @param type
	 * @return AggregationEnabled
	 */
	public boolean getAggregationEnabled(SensorConfigurations sensorConfigurations, Sensor.SensorType type) {
		Collection<SensorConfig> sensorCfgs = sensorConfigurations.getSensorConfigurations(type);
		if (sensorCfgs == null) {
			return false;
		}

		Iterator<SensorConfig> sensorCfgIterator = sensorCfgs.iterator();
		// Only the first configuration is inspected. For JDBC and ADO.NET the first matching
		// property decides; any other sensor type returns false on the first property.
		if (sensorCfgIterator.hasNext()) {
			Collection<SensorProperty> sensorProperties = sensorCfgIterator.next().getSensorProperties();

			if (sensorProperties == null) {
				return false;
			}

			for (SensorProperty sensorProperty : sensorProperties) {

				switch (type) {
					case adodotnet:
						if (sensorProperty.getType().equals(SensorProperty.SensorPropertyType.AdoDotNetSensorProperty)) {
							return ((DBSensorProperty) sensorProperty).isEnableAggregation();
						}
						break;
					case jdbc:
						if (sensorProperty.getType().equals(SensorProperty.SensorPropertyType.JDBCSensorProperty)) {
							return ((DBSensorProperty) sensorProperty).isEnableAggregation();
						}
						break;
					default:
						return false;
				}
			}
		}

		return false;

	}

	/**
	 * Initializes this recovery deserialized agent record with its relevant information.
	 * 
	 * @param version
	 * @param id
	 * @param name
	 * @param hostName
	 * @param pid
	 * @param technologyType
	 * @param ticks2ms
	 * @param driftProvider
	 */
	public void initDeserializedRecoveryAgentRecord(Version version, int id, String name, String hostName, int pid,
			int technologyType, double ticks2ms, DriftProviderInterface driftProvider) {
		agentVersion = version;
		this.id = id;
		this.pid = pid;
		setName(name);
		setHostName(hostName);
		this.technologyType = technologyType;
		this.ticks2ms = ticks2ms;
		this.driftProvider = driftProvider;

		if (DEBUG_DRIFT_CALCULATION.getValue()) {
			logger.log(Level.INFO, "Updated AgentRecord for agent '" + this.getInstanceName() + "'. "
					+ this.getCurrentTimingString());
		}
	}

	public AgentRecord() {
		// does nothing
	}

	@Override
	public int hashCode() {
		// Hash uses only the id. This is consistent with equals, which also requires equal ids, so
		// records with equal ids land in the same bucket.
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			AgentRecord other = (AgentRecord) obj;
			if (id != other.id) {
				return false;
			} else if (name == null) {
				if (other.name != null) {
					return false;
				}
			} else if (!name.equals(other.name)) {
				return false;
			}
			// hostName is compared by reference, not with equals. Both values pass through
			// hostNameCache in setHostName.
			if (hostName != other.hostName) {
				return false;
			}
			if (timestamp != other.timestamp) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Creates an agentInfo via {@link #createAgentInfo(CollectorInfo)}.
	 * 
	 * @return an {@link AgentInfo} for this agent. See constructor of {@link #createAgentInfo(CollectorInfo)} for more details.
	 * 
	 */
	public AgentInfo createAgentInfo() {
		// uses the "current" collector info
		return createAgentInfo(null);
	}

	public final Date getStartupDate() {
		// A sub agent reports its registration time as its startup. A master reports the collector
		// time of the handshake.
		return new Date(isSubAgent() ? subAgentRegistrationTimeMillis : syncTimeMillis);
	}

	/**
	 * Creates an {@link AgentInfo} from this {@link AgentRecord}
	 * 
	 * @param collectorInfo
	 *            a custom collector info, use <code>null</code> for uses the "current" collector info
	 * @return an {@link AgentInfo} for this agent
	 */
	public AgentInfo createAgentInfo(final CollectorInfo collectorInfo) {
		// A null collectorInfo selects the current collector info, as createAgentInfo() relies on.
		final AgentInfo agentInfo = new AgentInfo(collectorInfo);
		agentInfo.setName(name);
		agentInfo.setHost(hostName);
		agentInfo.setProcessId(pid);
		agentInfo.setTimestamp(timestamp);
		agentInfo.setAgentTechnology(technologyType);
		agentInfo.setStartupDate(getStartupDate());
		// While no tickcount has arrived, getCurrentTickcount returns -1, so the virtual date is
		// computed from tick -1.
		agentInfo.setVirtualDate(new Date(getVirtualAgentTime(getCurrentTickcount())));
		agentInfo.setAgentId(id);
		agentInfo.setMasterAgentId(masterAgentId);
		agentInfo.setTotalExecutionTime(getTotalExecutionTime());
		agentInfo.setTotalCpuTime(getTotalCpuTime());
		agentInfo.setTotalPurePathCount(getTotalPurePathCount());
		agentInfo.setProperties(getProperties());
		agentInfo.setEventCount(agentState.getEventCount());
		agentInfo.setClassLoadCount(agentState.getClassLoadCount());
		agentInfo.setTotalClassLoadCount(agentState.getTotalClassLoadCount());
		agentInfo.setConnected(agentState.isConnected());
		agentInfo.setStartupCompleted(agentState.isStartupCompleted());
		agentInfo.setHotUpdateable(agentState.isHotUpdateable());
		agentInfo.setHotUpdateCritical(agentState.isHotUpdateCritical());
		agentInfo.setLicenseInformation(agentState.getLicenseInformation());
		agentInfo.setCapture(agentState.isCapture());
		agentInfo.setSyncThreshold(agentState.getSyncThreshold());
		agentInfo.setCaptureCPUTimes(agentState.isCaptureCPUTimes());
		agentInfo.setLicenseFlags(agentState.getLicenseFlags());
		agentInfo.setLicenseOk(agentState.isLicenseOk());
		agentInfo.setInstrumentorTimeMillis(agentState.getInstrumentorTimeMillis());
		agentInfo.setInstrumentationCacheHits(agentState.getInstrumentationCacheHits());
		agentInfo.setInstrumentationCacheMisses(agentState.getInstrumentationCacheMisses());
		agentInfo.setSystemProfileName(systemProfileMatchInfo.getSystemProfileName());
		agentInfo.setConfigurationId(systemProfileMatchInfo.getConfigurationName());
		agentInfo.setAgentGroupId(systemProfileMatchInfo.getAgentGroupId());
		agentInfo.setAgentMappingId(systemProfileMatchInfo.getAgentMappingId());
		agentInfo.setInternalSystemSequenceNumber(systemProfileMatchInfo.getInternalSystemSequenceNumber());
		agentInfo.setCounterSkipEvents(counterSkippedEvents);
		agentInfo.setCounterSkipExecPaths(counterSkippedPurePaths);
		agentInfo.setPossessedCapabilities(possessedCapabilities);
		agentInfo.setSubAgentStatus(subAgentStatus);
		agentInfo.setAgentDisconnectState(agentDisconnectState);

		return agentInfo;
	}

	@Override
	public double ticksToMillis(long ticks) {
		return ticks * ticks2ms;
	}

	@Override
	public double normalizeTime(double aTime) {
		// aTime is milliseconds since the handshake, e.g. the result of ticksToTime. It uses the
		// current drift, whereas getVirtualAgentTime uses the minimum drift.
		return aTime + syncTimeMillis + driftProvider.getDriftTimeMillis();
	}

	/**
	 * Converts the given agent-tickcount into a virtual agent time (i.e. the time on the agent when the given tickcount had occured).
	 * 
	 * @param ticks
	 *            agent-ticks
	 * @return virtual agent time
	 */
	@Override
	public long getVirtualAgentTime(long ticks) {
		// Example: syncOffsetTickcount 1000, ticks 1500, ticks2ms 0.5 gives 250 ms. With
		// syncTimeMillis 10000 and a minimum drift of 20, the result is 10270. The fraction is
		// truncated before the offsets are added.
		return (long) ticksToTime(ticks) + syncTimeMillis + driftProvider.getMinDriftTimeMillis();
	}

	/**
	 * Converts a tickcount into the milliseconds elapsed since the handshake
	 * */
	@Override
	public double ticksToTime(long ticks) {
		// Ticks earlier than the handshake give a negative result.
		return (ticks - syncOffsetTickcount) * ticks2ms;
	}

	@Override
	public long ticksToTimeMillis(long ticks) {
		// Same as getVirtualAgentTime, but with the current drift instead of the minimum drift.
		return (long) ticksToTime(ticks) + syncTimeMillis + driftProvider.getDriftTimeMillis();
	}

	/**
	 * Logs information about the timing of this agent using Level.INFO
	 */
	public void logSyncTime() {
		logger.info("  Agent.syncTimeMillis:      " + syncTimeMillis);
		logger.info("  Agent.syncOffsetTickcount: " + syncOffsetTickcount);
		logger.info("  Agent.ticks2ms:            " + ticks2ms);
		if (driftProvider != null) {
			logger.info("  Agent.driftTimeMillis:     " + driftProvider.getDriftTimeMillis());
		}
	}

	@Override
	public double cpuclocksToTime(long t) {
		// Treats t as nanoseconds: 1500000 gives 1.5 ms.
		return t / 1000000.0;
	}

	public long getDriftTimeMillis() {

		// Throws NullPointerException for records built with the no-argument or timestamp
		// constructors until a drift provider is set. logSyncTime guards against this; this method
		// does not.
		return driftProvider.getDriftTimeMillis();
	}

	/**
	 * returns agent`s couple of counters.
	 */
	public AgentState getAgentState() {
		return agentState;
	}

	public void setAgentState(AgentState agentState) {
		this.agentState = agentState;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public final void setName(String name) {
		this.name = name;
		// The cached instance names embed name and hostName, so they are cleared on every change
		// and rebuilt lazily.
		clearCachedInstanceNames();
	}

	public String getHostName() {
		return hostName;
	}

	public final void setHostName(String hostName) {
		// Host names are routed through a shared cache so that identical strings share one
		// instance across records.
		this.hostName = hostNameCache.cache(hostName);
		clearCachedInstanceNames();
	}

	private void clearCachedInstanceNames() {
		// reset cached instance name after name/hostname was updated
		cachedInstanceName = null;
		cachedInstanceNameNoPid = null;
	}

	/**
	 * @returns the host groups and host label IDs the host (or the host of a running process) is contained in
	 */
	public Collection<String> getHostGroupAndLabelIds() {
		return hostGroupAndLabelIds;
	}

	/**
	 * @param hostGroupAndLabelIds
	 *            the host groups and host label IDs the host (or the host of a running process) is contained in
	 */
	public void setHostGroupAndLabelIds(Collection<String> hostGroupAndLabelIds) {
		this.hostGroupAndLabelIds = hostGroupAndLabelIds;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTechnologyType() {
		return technologyType;
	}

	public void setTechnologyType(int technologyType) {
		this.technologyType = technologyType;
	}

	@Nonnull
	public SystemProfileMatchInfo getSystemProfileMatchInfo() {
		return systemProfileMatchInfo;
	}

	public void setSystemProfileMatchInfo(SystemProfileMatchInfo systemProfileMatchInfo) {
		// Null is rejected because getSystemProfileMatchInfo is declared @Nonnull and many methods
		// dereference it without checks.
		this.systemProfileMatchInfo = Objects.requireNonNull(systemProfileMatchInfo);
	}

	public final int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	/**
	 * Returns the current tickcount of the agent. Returns -1 if no tickcount information was yet received from the agent.
	 * */
	public long getCurrentTickcount() {
		return currentTickcount;
	}

	/**
	 * Sets the current tickcount value.
	 * 
	 * @param currentTickcount
	 * @param lastMeasuredTimestamp
	 */
	public void setCurrentTickcount(long currentTickcount, long lastMeasuredTimestamp) {
		this.currentTickcount = currentTickcount;
		lastTickcountUpdateTimestamp = lastMeasuredTimestamp;
	}

	public long getLastTickcountUpdateTimestamp() {
		return lastTickcountUpdateTimestamp;
	}

	/**
	 * Gets the timestamp of the last time we logged an error about missing Tickcount updates
	 */
	public long getLastMissingTickcountUpdateLogTimestamp() {
		return lastMissingTickcountUpdateLogTimestamp;
	}

	/**
	 * Sets the last time we logged an error about missing tickcount updates.
	 * 
	 * @param lastLogTimestamp
	 */
	public void setLastMissingTickcountLogTimestamp(long lastLogTimestamp) {
		lastMissingTickcountUpdateLogTimestamp = lastLogTimestamp;
	}

	@Override
	public String toString() {
		return getInstanceName();
	}

	/**
	 * Returns fully qualified name for the agent. For more information see CommonFormatter#getAgentInstanceName()
	 * 
	 * @return Returns fully qualified name for name@host@pid.
	 */
	public final String getInstanceName() {
		// The race is benign: concurrent callers compute equal strings, and the volatile field
		// publishes whichever write lands last.
		if (cachedInstanceName == null) {
			cachedInstanceName = CommonFormatter.getAgentInstanceName(name, hostName, pid);
		}

		return cachedInstanceName;
	}

	/**
	 * Returns fully qualified name for the agent. For more information see CommonFormatter#getAgentInstanceName()
	 * 
	 * @return Returns fully qualified name for name@host.
	 */
	public final String getInstanceNameNoPid() {
		if (cachedInstanceNameNoPid == null) {
			cachedInstanceNameNoPid = CommonFormatter.getAgentInstanceName(name, hostName);
		}

		return cachedInstanceNameNoPid;
	}

	/**
	 * Logs the tick count to the 'com.dynatrace.diagnostics.DriftCalculation' Logger.
	 * 
	 * @param tickCount
	 *            the tick count
	 * @param collectorTime
	 *            the current time of collector
	 */
	public final void logTime(long tickCount, long collectorTime) {
		// Both differences are measured from the handshake, so comparing millisSinceSync with
		// millisSinceSyncViaTicks shows the accumulated clock drift.
		final long ticksSinceSync = (tickCount - syncOffsetTickcount);
		final long millisSinceSync = (collectorTime - syncTimeMillis);
		final double millisSinceSyncViaTicks = (ticksSinceSync * ticks2ms);

		driftLogger
				.log(Level.INFO,
						"Received new tickCount for agent " + this.getInstanceName() + " using drift calculator " + System.identityHashCode(getDriftProvider())); //$NON-NLS-1$ //$NON-NLS-2$
		driftLogger.log(Level.INFO, " elapsed ms on server since handshake: " + millisSinceSync); //$NON-NLS-1$
		driftLogger.log(Level.INFO, " elapsed ms on agent (via tick2ms) since handshake: " + millisSinceSyncViaTicks); //$NON-NLS-1$
		driftLogger.log(Level.INFO, " elapsed ticks on the agent since handshake: " + ticksSinceSync); //$NON-NLS-1$
		driftLogger.log(Level.INFO, " ticks2ms: " + ticks2ms); //$NON-NLS-1$
		driftLogger.log(Level.INFO, " current agentTickCount: " + tickCount + " (virtual agent time: "
				+ new Date(getVirtualAgentTime(tickCount)) + ")"); //$NON-NLS-1$
		driftLogger.log(Level.INFO, " handshake agentTickCount: " + syncOffsetTickcount); //$NON-NLS-1$
		driftLogger.log(Level.INFO, " current Collector timestamp: " + collectorTime); //$NON-NLS-1$
		driftLogger.log(Level.INFO, " handshake Collector timestamp: " + syncTimeMillis); //$NON-NLS-1$
	}

	public double getTotalExecutionTime() {
		return totalExecutionTime;
	}

	public double getTotalCpuTime() {
		return totalCpuTime;
	}

	public long getTotalPurePathCount() {
		return totalPurePathCount.get();
	}

	/**
	 * Adds the passed value to the total execution time value.
	 * 
	 * @param value
	 */
	public void addExecutionTime(double value) {
		// Negative values are dropped silently. The double totals are not atomic, unlike the pure
		// path count.
		if (value < 0) {
			return;
		}

		totalExecutionTime += value;
	}

	/**
	 * Adds the passed value to the total CPU time value.
	 * 
	 * @param value
	 */
	public void addCpuTime(double value) {
		if (value < 0) {
			return;
		}

		totalCpuTime += value;
	}

	/**
	 * Adds the passed value to the total purePath count value.
	 * 
	 * @param value
	 */
	public void addPurePathCount(long value) {
		totalPurePathCount.addAndGet(value);
	}

	/**
	 * @see AgentRecord#agentUninitializedLogged
	 * @return Returns the agentUninitializedLogged flag.
	 */
	public boolean isAgentUninitializedLogged() {
		return agentUninitializedLogged;
	}

	/**
	 * Sets the agentUninitializedLogged flag.
	 * 
	 * @see AgentRecord#agentUninitializedLogged
	 */
	public void setAgentUninitializedLogged(boolean logged) {
		agentUninitializedLogged = logged;
	}

	/**
	 * @see SystemProfileMatchInfo#getInternalSystemSequenceNumber()
	 */
	public int getSystemSequenceNumber() {
		return systemProfileMatchInfo.getInternalSystemSequenceNumber();
	}

	/**
	 * @see SystemProfileMatchInfo#hasValidSystemSequenceNumber()
	 */
	public boolean isAgentMappedToSession() {
		return systemProfileMatchInfo.hasValidSystemSequenceNumber();
	}

	public void setSubAgentStatus(int subAgentStatus) {
		this.subAgentStatus = subAgentStatus;
	}

	public int getSubAgentStatus() {
		return subAgentStatus;
	}

	public Version getAgentVersion() {
		return agentVersion;
	}

	/** Sets the agent version. */
	public void setAgentVersion(Version version) {
		agentVersion = version;
	}

	// Serializer Methods below
	public long getSyncTimeMillisSerializer() {
		return syncTimeMillis;
	}

	public void setSyncTimeMillisSerializer(long syncTimeMillis) {
		this.syncTimeMillis = syncTimeMillis;
	}

	public long getSyncOffsetTickcountSerializer() {
		return syncOffsetTickcount;
	}

	public void setSyncOffsetTickcountSerializer(long syncOffsetTickcount) {
		this.syncOffsetTickcount = syncOffsetTickcount;
	}

	public double getTicks2msSerializer() {
		return ticks2ms;
	}

	public void setTicks2msSerializer(double ticks2ms) {
		this.ticks2ms = ticks2ms;
	}

	public long getSubAgentRegistrationTimeMillisSerializer() {
		return subAgentRegistrationTimeMillis;
	}

	public void setSubAgentRegistrationTimeMillisSerializer(long subAgentRegistrationTimeMillis) {
		this.subAgentRegistrationTimeMillis = subAgentRegistrationTimeMillis;
	}

	/**
	 * Sets the specified property to the specified value.
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value) {
		assert (properties != null);
		properties.setProperty(key, value);
	}

	/**
	 * Returns the property for the passed key, or the default value if no property is specified. The agent properties are returned.
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public String getProperty(String key, String def) {
		if (properties != null) {
			return properties.getProperty(key, def);
		} else {
			return null;
		}
	}

	/**
	 * Returns the properties the Agent has submitted to the collector.
	 * 
	 * @return the properties
	 */
	public Properties getProperties() {
		return this.properties;
	}

	/**
	 * Copies all properties from the passed properties object.
	 * 
	 * @param properties
	 * @return Returns true if any value changed and false if all values were the same as the previous ones.
	 */
	public boolean putAllProperties(Properties properties) {
		boolean hasChanged = false;

		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			Object key = entry.getKey();
			Object value = entry.getValue();
			Object oldValue = this.properties.put(key, value);
			// A null old value means the key is new. The checks below run only for new or changed
			// entries, so re-sending identical properties never re-triggers them.
			if (oldValue == null || !value.equals(oldValue)) {
				hasChanged = true;
			} else {
				continue;
			}

			if (key.equals("subagent.status")) {
				// A non-numeric "subagent.status" throws NumberFormatException here, after the
				// value has already been stored and earlier entries applied.
				setSubAgentStatus(Integer.parseInt((String) value));
			} else if (key.equals("agent.subtechtype")) {
				zosAgent = value.equals("z");
			} else if (key.equals("mainframe.type") && !isSubAgent()) {
				zosRemoteAgent = value.equals("zRemoteAgent");
			}

		}
		return hasChanged;
	}

	public void setDriftProvider(DriftProviderInterface driftProvider) {
		this.driftProvider = driftProvider;
	}

	public DriftProviderInterface getDriftProvider() {
		return driftProvider;
	}

	public void addSkipEvents(long count) {
		// Counters start at -1, meaning never reported. The first add resets to 0, so one call
		// with 5 gives 5, not 4.
		if (counterSkippedEvents < 0) {
			counterSkippedEvents = 0;
		}
		counterSkippedEvents += count;
	}

	public void addSkipPurePaths(long count) {
		if (counterSkippedPurePaths < 0) {
			counterSkippedPurePaths = 0;
		}
		counterSkippedPurePaths += count;
	}

	/**
	 * Adds the passed number of bytes to the number of read bytes.
	 * 
	 * @param count
	 */
	public void addBytesRead(int count) {
		this.bytesRead += count;
	}

	/**
	 * Returns the number of bytes read and resets the counter.
	 * 
	 * @return bytes read
	 */
	public long getTotalBytesRead() {

		// Read-and-reset is not atomic; bytes added between the read and the reset are lost.
		long bytesReadTmp = bytesRead;
		bytesRead = 0;
		return bytesReadTmp;
	}

	/**
	 * @return the counterSkippedEvents
	 */
	public long getCounterSkippedEvents() {
		return counterSkippedEvents;
	}

	/**
	 * @return the counterSkippedPurePaths
	 */
	public long getCounterSkippedPurePaths() {
		return counterSkippedPurePaths;
	}

	public AgentGroupReference getAgentGroup() {
		return systemProfileMatchInfo.getAgentGroup();
	}

	@Override
	public void systemProfileChanged(CoreApplicationConfig<? extends CoreApplicationProfileConfig> oldConfig,
			CoreApplicationConfig<? extends CoreApplicationProfileConfig> newConfig) {
		systemProfileMatchInfo.systemProfileChanged(oldConfig, newConfig);

		systemProfileChanged0();

		// The flag is set last, so a concurrent reader may still see the old mask until the
		// profile info has been updated.
		aggregationMaskStale = true; // make sure to recompute
										// aggregation flags on next request
	}

	/**
	 * Hook to be executed in child-class on system-profile change.
	 */
	protected void systemProfileChanged0() {
	}

	@Nullable
	public CoreApplicationConfig<? extends CoreApplicationProfileConfig> getSystemProfile() {
		return (CoreApplicationConfig<? extends CoreApplicationProfileConfig>) systemProfileMatchInfo.getSystemProfile();
	}

	public RulesetProvider getRulesetProvider() {
		return rulesetProvider;
	}

	public void setRulesetProvider(RulesetProvider rulesetProvider) {
		this.rulesetProvider = rulesetProvider;
	}

	public void setProcessCpuTime(long processCpuTime) {
		this.processCpuTime = processCpuTime;
	}

	public long getProcessCpuTime() {
		return processCpuTime;
	}

	public StatCounter getAgentBufferStatistics() {
		return agentBufferStatistics;
	}

	public StatCounter getStatistics(int index) {
		if (index >= statisticsList.size()) {
			// Grows the list with null slots on demand: index 5 on a list of size 2 gives size 6.
			// The check and the set are separate Vector calls, not one atomic step.
			statisticsList.setSize(index + 1);
		}
		StatCounter stat = statisticsList.get(index);
		if (stat == null) {
			stat = new StatCounter();
			statisticsList.set(index, stat);
		}
		return stat;
	}

	public StatCounter getCollectorBufferStatistics() {
		return collectorBufferStatistics;
	}

	public StatCounter getSudWaitTimeStatistics() {
		return sudWaitTimeStatistics;
	}

	public StatCounter getAgentWaitTimeStatistics() {
		return agentWaitTimeStatistics;
	}

	public SlowNetworkDetector getSlowNetworkDetector() {
		return slowNetworkDetector;
	}

	/**
	 * Checks this agent for being eligible for being license counted.<br>
	 * Database agents are never ignored. Other agents are ignored when no tick count update has arrived for longer than
	 * {@link CollectorServerConstants#AGENT_SHUTDOWN_TIMEOUT}.
	 * 
	 * @return true if this agent can be ignored for license check.
	 */
	public boolean ignoreAgentForLicenseCheck() {
		if (isDbAgent()) {
			return false;
		}
		boolean ignoreAgent = false;
		// Database agents are exempt above. Other agents count as gone once the last tickcount
		// update is older than the shutdown timeout.
		if ((System.currentTimeMillis() - getLastTickcountUpdateTimestamp()) > CollectorServerConstants.AGENT_SHUTDOWN_TIMEOUT) {
			ignoreAgent = true;
		}
		return ignoreAgent;
	}

	public boolean isAgentInstrumented() {

		// A missing property defaults to the OK id, so agents that never report a state count as
		// instrumented. A non-numeric value throws NumberFormatException.
		BaseConstants.InstrumentationState instrumentationState = BaseConstants.InstrumentationState
				.valueOf(Integer.parseInt(properties.getProperty("agent.instrumentationState",
						String.valueOf(BaseConstants.InstrumentationState.OK.id))));

		return (instrumentationState == BaseConstants.InstrumentationState.OK)
				|| (instrumentationState == BaseConstants.InstrumentationState.UNKNOWN);
	}

	public final String getCurrentTimingString() {
		return "Current Timing State: syncTimeMillis=" + syncTimeMillis + //$NON-NLS-1$
				", syncOffsetTickcount=" + syncOffsetTickcount + //$NON-NLS-1$
				", ticks2ms=" + ticks2ms + //$NON-NLS-1$
				", lastTickcount=" + currentTickcount; //$NON-NLS-1$
	}

	/**
	 * Gets the method id table. At the first successful call, this method creates
	 * the table. With the next calls, the table is returned. This method does
	 * not return null.
	 *
	 * @return the method id table
	 */
	public final MethodTable getMethodIdTable() {
		// Double-checked locking: the volatile field makes the table created inside the lock
		// visible to later unsynchronized reads, and the re-read inside the lock keeps two threads
		// from creating two tables.
		MethodTable table = methodIdTable;
		if (table == null) {
			synchronized (this) {
				table = methodIdTable;
				if (table == null) {
					methodIdTable = new MethodTable();
				}
			}
		}
		return methodIdTable;
	}

	/**
	 * Adds record to the method table with the corresponding methodId.
	 *
	 * @param methodId
	 * @param methodRecord
	 * @return the previous method transaction record associated with methodId,
	 *         or null if there was no mapping for methodId.
	 */
	public final MethodRecord addMethodRecord(int methodId, MethodRecord methodRecord) {
		return getMethodIdTable().add(methodId, methodRecord);
	}

	/**
	 * Sets the method id table.
	 *
	 * @param methodIdTable
	 */
	public final void setMethodIdTable(MethodTable methodIdTable) {
		assert (methodIdTable != null);
		this.methodIdTable = methodIdTable;
	}

	public long getSamplingThreadCpuTime() {
		return samplingThreadCpuTime;
	}

	public void setSamplingThreadCpuTime(long samplingThreadCpuTime) {
		this.samplingThreadCpuTime = samplingThreadCpuTime;
	}

	public StatCounter getTransactionSamplingTimeStatistics() {
		return transactionSamplingTimeStatistics;
	}

	public StatCounter getAmbientSamplingTimeStatistics() {
		return ambientSamplingTimeStatistics;
	}

	public StatCounter getTransactionSamplingThreadsStatistics() {
		return transactionSamplingThreadsStatistics;
	}

	public StatCounter getSamplingStackDepthsStatistics() {
		return samplingStackDepthsStatistics;
	}

	public StatCounter getSamplingThreadSuspendTimeStatistics() {
		return samplingThreadSuspendTimeStatistics;
	}

	/**
	 * Returns the browser name based on the received Agent properties.
	 * 
	 * @return
	 */
	public String getBrowserName() {
		if (cachedBrowserName == null) {
			String browserName = getProperty("browser.name", null);
			String browserVersion = getProperty("browser.version", ""); //$NON-NLS-1$

			if (browserName != null) {
				// Any browser name containing "internet" maps to "IE", and every other name to
				// "FF". A missing version gives "IE " or "FF " with a trailing space. The result
				// is cached for the record's lifetime, so later property changes are not
				// reflected.
				cachedBrowserName = (browserName.toLowerCase().contains("internet")) ? "IE " + browserVersion : "FF " + browserVersion; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$ 
			} else {
				// The empty string marks "no browser" as computed, so the lookup is not repeated.
				cachedBrowserName = ""; //$NON-NLS-1$
			}
		}

		return cachedBrowserName;
	}

	/**
	 * Returns the agent key for this agent. The agent key consists of name, hostname and agentGroupId of the systemprofile.
	 * 
	 * Note: This method returns null if:
	 * <ul>
	 * <li>The agent is not assigned to an agent group
	 * <li>The agent is assigned to the default system profile
	 * </ul>
	 * 
	 * @return
	 */
	public String getAgentKey() {
		if (cachedAgentKey == null) {
			// The key is only cached once a non-default profile with an agent group is set. Until
			// then it stays null, and the key is rebuilt on every call.
			AgentGroupReference agentGroup = this.getSourceGroupId();
			StringBuilder keyBuilder = new StringBuilder(128);
			keyBuilder.append(this.getName()).append(".").append(this.getHostName()).append(".") //$NON-NLS-1$//$NON-NLS-2$
					.append(agentGroup.getKeyId());

			// check that systemprofile was set
			if (systemProfileMatchInfo.getAgentGroup() != null && !systemProfileMatchInfo.isDefaultProfile()) {
				cachedAgentKey = keyBuilder.toString();
			}
		}
		
		return cachedAgentKey;
	}
	
	public long getMainframeTruncatedNodeTransformationId() {
		return mainframeTruncatedNodeTransformationId;
	}

	public void setMainframeTruncatedNodeTransformationId(long mainframeTruncatedNodeTransformationId) {
		this.mainframeTruncatedNodeTransformationId = mainframeTruncatedNodeTransformationId;
	}
	/**
	 * Same as {@link #getAgentGroup()} but with a fallback to default group if associated agent group is <code>null</code>.
	 * 
	 * @return link to "sourceGroup", same as agentGroup of agent
	 */
	public AgentGroupReference getSourceGroupId() {
		final AgentGroupReference aSourceGroup = getAgentGroup();
		// Falls back to ALL_AGENT_GROUPS, so the result is never null when the match info returns
		// null.
		return aSourceGroup == null ? ClientServerConstants.ALL_AGENT_GROUPS : aSourceGroup;
	}

	private boolean isAggregationFlagSet(int flag) {
		return FlagUtils.isFlagSet(aggregationFlags, flag);
	}

	private void setAggregationFlag(int flag, boolean value) {
		if (value) {
			aggregationFlags = FlagUtils.setFlag(aggregationFlags, flag);
		} else {
			aggregationFlags = FlagUtils.clearFlag(aggregationFlags, flag);
		}
	}

	private void setJdbcAggregationFlag(boolean value) {
		// Bit 1 is JDBC aggregation and bit 2 is ADO.NET aggregation; isJdbcAggregationEnabled and
		// isAdoDotNetStatementAggregationEnabled read the same values.
		setAggregationFlag(1, value);
	}

	private void setAdoDotNetAggregationFlag(boolean value) {
		setAggregationFlag(2, value);
	}

	/**
	 * Updates the cached bit-mask to indicate if jdbc and AdoDotNet aggregation is enabled based on the current systemProfile.
	 * 
	 * @return <code>true</code> if the bit-mask has been recalculated (because it was stale), <code>false</code> if is is still valid
	 */
	public boolean updateAggregationEnabledMask() {
		// Every early return leaves the mask stale, so it is retried on the next query, while the
		// previous flag bits stay in effect.
		if (!aggregationMaskStale) {
			return false;
		}

		CoreApplicationProfileConfig cfg = getSystemProfileMatchInfo().getConfiguration();
		if (cfg == null) {
			return false;
		}

		AgentMappingReference mapping = getSystemProfileMatchInfo().getAgentMapping();
		if (mapping == null) {
			return false;
		}

		AgentSettingsConfig agentSettings = cfg.getAgentSettingsConfig(mapping);
		if (agentSettings == null) {
			return false;
		}

		SensorConfigurations sensorConfigurations = agentSettings.getSensorConfigurations();
		if (sensorConfigurations == null) {
			return false;
		}

		boolean jdbc = getAggregationEnabled(sensorConfigurations, Sensor.SensorType.jdbc);
		boolean adoDotNet = getAggregationEnabled(sensorConfigurations, Sensor.SensorType.adodotnet);

		setJdbcAggregationFlag(jdbc);
		setAdoDotNetAggregationFlag(adoDotNet);

		aggregationMaskStale = false;
		return true;
	}

	/**
	 * Returns whether or not the jdbc aggregation is enabled for this agent
	 * 
	 * @return
	 */
	public boolean isJdbcAggregationEnabled() {
		// Refreshes the mask lazily before reading it, so a profile change takes effect on the
		// first query after it.
		updateAggregationEnabledMask();
		return isAggregationFlagSet(1);
	}

	/**
	 * Returns whether or not the AdoDotNet aggregation is enabled for this agent
	 * 
	 * @return
	 */
	public boolean isAdoDotNetStatementAggregationEnabled() {
		updateAggregationEnabledMask();
		return isAggregationFlagSet(2);
	}

	/** Returns whether or not this AgentRecord is for a zRemoteAgent */
	public boolean isZosRemoteAgent() {
		return zosRemoteAgent;
	}

	public boolean canContributeToPurePaths() {
		// zRemote, host and database agents are excluded from contributing to pure paths.
		return !isZosRemoteAgent() && !isHostAgent() && !isDbAgent();
	}

	public static boolean isHostAgent(@Nullable Properties p) {
		return p != null && HOST_SUBTYPE.equals(p.getProperty("agent.subtechtype", ""));
	}

	public boolean isHostAgent() {
		return isHostAgent(properties);
	}

	public boolean isDbAgent(@Nullable Properties p) {
		return p != null && "database".equals(p.getProperty("agent.subtechtype", ""));
	}

	public boolean isDbAgent() {
		return isDbAgent(properties);
	}

	public AgentDisconnectState getAgentDisconnectState() {
		return agentDisconnectState;
	}

	public void setAgentDisconnectState(AgentDisconnectState agentDisconnectState) {
		this.agentDisconnectState = agentDisconnectState;
	}

}

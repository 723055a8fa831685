/*
 * Holds everything known about one monitored agent: identity (name, host, process id, agent id),
 * technology type, a free-form Properties bag reported by the agent, license flags, counters and
 * connection state. Most derived queries (technology label, sub-technology, VM vendor and version,
 * main class, bootstrap state, agent type) read keys from that Properties bag, so they answer with
 * a default whenever it is null or lacks the key. License checks test single bits of licenseFlags,
 * and getLicenseAgentTechnology maps a sub-technology to a negative code that isHostAgent,
 * isZosAgent, isMessageBrokerAgent and getTechnologyLabel compare against. saveState and
 * restoreState write and read only the identity fields and properties through a memento. The three
 * serializer factories each skip a different set of fields, so an instance rebuilt by one factory
 * can lack values that another factory carries.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.capabilities.AbstractCapabilities;
import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.sdk.agent.shared.CommonFormatter;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains all known agent related attributes.
 * 
 */
@SerializedBy( {
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
public class AgentInfo implements AgentInfoInterface, PersistedAgentInfo, Serializable {

	// Capture is possible only while none of these bits is set in licenseFlags; see
	// isCapturePossible.
	private static final int CAPTURE_BLOCKING_FLAGS = 16776;

	// Java serialization rejects streams written with a different value, so changing it breaks
	// reading older serialized instances.
	private static final long serialVersionUID = 7L;

	// Key names written by saveState and looked up by restoreState; renaming one means
	// restoreState no longer finds values saved under the old name and keeps its current field
	// value instead.
	private static final String MEMENTO_AGENT_NAME = "agentname";
	private static final String MEMENTO_AGENT_HOST = "agenthost";
	private static final String MEMENTO_AGENT_ID = "agentid";
	private static final String MEMENTO_PROCESS_ID = "processid";
	private static final String MEMENTO_TECHNOLOGY = "technologytype";
	private static final String MEMENTO_SYSTEM_PROFILE = "agentsystemprofile";
	private static final String MEMENTO_AGENT_GROUP = "agentgroup";
	private static final String MEMENTO_AGENT_MAPPING = "agentmapping";
	// Each property is stored as its own child memento of this name, holding the key and value
	// under the two names below.
	private static final String MEMENTO_PROPERTY = "agentproperty";
	private static final String MEMENTO_PROPERTY_KEY = "key";
	private static final String MEMENTO_PROPERTY_VALUE = "value";

	/** Instrumentation cache statistics of the agent, taken over from its state. */
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private int instrumentationCacheHits;

	// Like instrumentationCacheHits, excluded from all three factories, so it only lives in the
	// local instance.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private int instrumentationCacheMisses;

	// Starts as UNKNOWN and, being excluded from every factory, is never transmitted by them.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private AgentDisconnectState agentDisconnectState = AgentDisconnectState.UNKNOWN;

	/** The agent instance name. Built from name, host and process id. */
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private String agentInstanceName = null;

	/** The agent name. */
	private String name;

	/** The agent startup date. */
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private Date startupDate;

	/** The virtual date. */
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private Date virtualDate;

	/** The agent id. */
	private int agentId;

	/** The master agent id (-1 = no master) */
	private int masterAgentId = -1;

	// Excluded only from the dump factory; the other two factories carry it.
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory")
	private long timestamp;

	/** The process id. */
	private int processId;

	/** The agent technology type (e.g. java, native, .net) */
	private byte technologyType;

	/** The host name where the agent is running. */
	private String host;

	/** The number of received events. */
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private long eventCount;

	/** The number of loaded classes. */
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private int classLoadCount;

	// Set independently of classLoadCount; the two setters take boxed Integers and unbox them.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private int totalClassLoadCount;

	/** Flag indicating that the agent is connected. */
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private boolean isConnected;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private boolean isStartupCompleted;

	// Excluded only from the collector control channel. Almost every derived query in this class
	// reads from it, so an instance received over that channel answers them with their defaults.
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory")
	private Properties properties;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private boolean isHotUpdateable;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private boolean isHotUpdateCritical;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private String licenseInformation;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private boolean isCapture;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private double syncThreshold;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private boolean isCaptureCPUTimes;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private long counterSkipEvents;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private long counterSkipExecPaths;

	// May be null until getInstrumentorTimeMillis creates it on first access.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private StatCounter instrumentorTimeMillis;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private double totalExecutionTime;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private double totalCpuTime;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private long totalPurePathCount;

	// Null means the agent is not yet assigned to a profile; isAgentConfigured tests exactly that.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private String systemProfileName;

	// Used by getCollectorName only while collectorInfo is null.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private String collectorName;

	// Bitmask of license states; licenseFlagsToString, isCapturePossible, isCTGServerAgent,
	// isInteractiveLicensed and the two ISV methods each test individual bits of it.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private int licenseFlags;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private boolean isLicenseOk;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private String agentGroupId;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private String agentMappingId;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private String configurationId;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private boolean required;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private boolean fromCmdb = false;

	// Zero means OK, as isSubAgentOk checks; any other value counts as not OK.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private int subAgentStatus = 0;

	// Defaults to -1 until a sequence number is set.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private int internalSystemSequenceNumber = -1;

	// When set, its name takes precedence over the collectorName field.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private CollectorInfo collectorInfo;

	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private AbstractCapabilities possessedCapabilities;

	/** The license information with non localized message. */
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	private String nonLocalizedLicenseInformation;

	/* constructor */
	/* --------------------------------------------------- */

	public AgentInfo()
	{
		super();
	}

	public AgentInfo(final CollectorInfo agentCollectorInfo)
	{
		this();
		collectorInfo = agentCollectorInfo;
	}

	@Override
	public CollectorInfo getCollectorInfo()
	{
		return collectorInfo;
	}

	@Override
	public void setCollectorInfo(final CollectorInfo agentCollectorInfo)
	{
		collectorInfo = agentCollectorInfo;
	}

	// Builds "name@host:pid" once and caches it; for example name "app", host "h1" and process 42
	// give "app@h1:42". The cached value is only cleared by restoreState, so later setName,
	// setHost or setProcessId calls do not change it.
	public String getAgentInstanceName()
	{
		if (agentInstanceName == null)
		{
			if ((name == null) || (host == null))
			{
				// The placeholder is returned without caching, so a later call can still build the
				// real name once name and host are set.
				return "-"; // not determined yet
			}

			StringBuilder sb = new StringBuilder(name);
			sb.append("@");
			sb.append(host);
			sb.append(":");
			sb.append(processId);
			// Interned so equal instance names share one String instance.
			agentInstanceName = sb.toString().intern();
		}

		return agentInstanceName;
	}

	@Override
	public Properties getProperties()
	{
		return properties;
	}

	public void setProperties(final Properties properties)
	{
		this.properties = properties;
	}

	/**
	 * @return the agent property with the given key, or null if it or the properties are missing
	 */
	public String getProperty(final String key)
	{
		return properties == null ? null : properties.getProperty(key);
	}

	public int getInstrumentationCacheHits()
	{
		return instrumentationCacheHits;
	}

	public void setInstrumentationCacheHits(final int instrumentationCacheHits)
	{
		this.instrumentationCacheHits = instrumentationCacheHits;
	}

	public int getInstrumentationCacheMisses()
	{
		return instrumentationCacheMisses;
	}

	public void setInstrumentationCacheMisses(final int instrumentationCacheMisses)
	{
		this.instrumentationCacheMisses = instrumentationCacheMisses;
	}

	public AgentDisconnectState getAgentDisconnectState()
	{
		return agentDisconnectState;
	}

	public void setAgentDisconnectState(final AgentDisconnectState agentDisconnectState)
	{
		this.agentDisconnectState = agentDisconnectState;
	}

	/**
	 * Writes what identifies the agent (name, host, process, technology, profile assignment) and its
	 * properties into the given memento.
	 */
	public void saveState(final MementoInterface memento, final MementoCacheInterface cache)
	{
		memento.putString(MEMENTO_AGENT_NAME, name);
		memento.putString(MEMENTO_AGENT_HOST, host);
		memento.putInteger(MEMENTO_AGENT_ID, agentId);
		memento.putInteger(MEMENTO_PROCESS_ID, processId);
		memento.putInteger(MEMENTO_TECHNOLOGY, technologyType);
		memento.putString(MEMENTO_SYSTEM_PROFILE, systemProfileName);
		memento.putString(MEMENTO_AGENT_GROUP, agentGroupId);
		memento.putString(MEMENTO_AGENT_MAPPING, agentMappingId);
		// Properties are optional; with none, no child mementos are written and restoreState keeps
		// its existing properties.
		if (properties != null)
		{
			for (final String key : properties.stringPropertyNames())
			{
				// One child per key from stringPropertyNames, so entries whose key or value is not
				// a String are not saved.
				final MementoInterface child = memento.createChild(MEMENTO_PROPERTY);
				child.putString(MEMENTO_PROPERTY_KEY, key);
				child.putString(MEMENTO_PROPERTY_VALUE, properties.getProperty(key));
			}
		}
	}

	/**
	 * Reads what {@link #saveState(MementoInterface, MementoCacheInterface)} wrote.
	 */
	public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface cache)
	{
		// Each current field value is passed as the default, so a key missing from the memento
		// leaves that field unchanged.
		name = memento.getString(MEMENTO_AGENT_NAME, name);
		host = memento.getString(MEMENTO_AGENT_HOST, host);
		agentId = memento.getInteger(MEMENTO_AGENT_ID, agentId);
		processId = memento.getInteger(MEMENTO_PROCESS_ID, processId);
		// Technology was saved as an int; the cast back to byte restores the original value, since
		// it came from a byte.
		technologyType = (byte) memento.getInteger(MEMENTO_TECHNOLOGY, technologyType);
		systemProfileName = memento.getString(MEMENTO_SYSTEM_PROFILE, systemProfileName);
		agentGroupId = memento.getString(MEMENTO_AGENT_GROUP, agentGroupId);
		agentMappingId = memento.getString(MEMENTO_AGENT_MAPPING, agentMappingId);
		// A new Properties object replaces the old one only when at least one property child
		// exists; otherwise the current properties stay as they are.
		final MementoInterface[] children = memento.getChildren(MEMENTO_PROPERTY);
		if (children != null && children.length > 0)
		{
			properties = new Properties();
			for (final MementoInterface child : children)
			{
				// A child lacking its key or value is stored under or with an empty string;
				// duplicate keys keep the last value read.
				properties.setProperty(child.getString(MEMENTO_PROPERTY_KEY, ""), child.getString(MEMENTO_PROPERTY_VALUE, ""));
			}
		}
		// Name, host or process id may have changed, so the cached instance name must be rebuilt
		// on the next getAgentInstanceName call.
		agentInstanceName = null;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getInstanceName()
	{
		return getInstanceName(true);
	}

	// Formatting is delegated to CommonFormatter on every call, unlike getAgentInstanceName, which
	// caches its own format.
	public String getInstanceName(final boolean withPid)
	{
		return (withPid) ? CommonFormatter.getAgentInstanceName(name, host, processId) : CommonFormatter.getAgentInstanceName(
			name, host);
	}

	@Override
	public void setName(final String name)
	{
		this.name = name;
	}

	@Override
	public String getHost()
	{
		return host;
	}

	@Override
	public void setHost(final String host)
	{
		this.host = host;
	}

	public long getEventCount()
	{
		return eventCount;
	}

	// The boxed argument is unboxed, so passing null throws a NullPointerException.
	public void setEventCount(final Long eventCount)
	{
		this.eventCount = eventCount.longValue();
	}

	public int getClassLoadCount()
	{
		return classLoadCount;
	}

	public int getTotalClassLoadCount()
	{
		return totalClassLoadCount;
	}

	public void setClassLoadCount(final Integer classLoadCount)
	{
		this.classLoadCount = classLoadCount.intValue();
	}

	public void setTotalClassLoadCount(final Integer classLoadCount)
	{
		this.totalClassLoadCount = classLoadCount.intValue();
	}

	@Override
	public boolean getConnected()
	{
		return isConnected;
	}

	public void setConnected(final boolean isConnected)
	{
		this.isConnected = isConnected;
	}

	public void setPossessedCapabilities(AbstractCapabilities possessedCapabilities)
	{
		this.possessedCapabilities = possessedCapabilities;
	}

	public AbstractCapabilities getPossessedCapabilities()
	{
		return possessedCapabilities;
	}

	@Override
	public Date getStartupDate()
	{
		return startupDate;
	}

	public void setStartupDate(final Date startupDate)
	{
		this.startupDate = startupDate;
	}

	public Date getVirtualDate()
	{
		return virtualDate;
	}

	public void setVirtualDate(Date virtualDate)
	{
		this.virtualDate = virtualDate;
	}

	@Override
	public int getAgentId()
	{
		return agentId;
	}

	@Override
	public void setAgentId(final int agentId)
	{
		this.agentId = agentId;
	}

	public void setHotUpdateable(final boolean isHotUpdateable)
	{
		this.isHotUpdateable = isHotUpdateable;
	}

	public void setHotUpdateCritical(final boolean isHotUpdateCritical)
	{
		this.isHotUpdateCritical = isHotUpdateCritical;
	}

	public void setCaptureCPUTimes(final boolean isCaptureCPUTimes)
	{
		this.isCaptureCPUTimes = isCaptureCPUTimes;
	}

	public boolean isCaptureCPUTimes()
	{
		return isCaptureCPUTimes;
	}

	public boolean isHotUpdateable()
	{
		return isHotUpdateable;
	}

	public boolean isHotUpdateCritical()
	{
		return isHotUpdateCritical;
	}

	@Override
	public BaseConstants.InstrumentationState getInstrumentationState()
	{
		// Without properties no state can be read, so UNKNOWN is returned before the lookup.
		if (properties == null)
		{
			return BaseConstants.InstrumentationState.UNKNOWN;
		}

		return BaseConstants.InstrumentationState.valueOfIdString((String) properties.get("agent.instrumentationState"));
	}

	// A missing properties bag or a missing "agent.type" entry counts as master; any present value
	// other than "master" (in any case) gives false, including "sub".
	public boolean isMasterAgent()
	{
		if (properties != null)
		{
			Object obj = properties.get("agent.type");
			if (obj != null)
			{
				return obj.toString().equalsIgnoreCase(MASTER_AGENT_TYPE);
			}
		}
		return true; // unknown means master
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(final long timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public int getProcessId()
	{
		return processId;
	}

	public boolean isRequired()
	{
		return required;
	}

	public void setRequired(boolean required)
	{
		this.required = required;
	}

	public boolean isFromCmdb()
	{
		return fromCmdb;
	}

	public void setFromCmdb(boolean fromCmdb)
	{
		this.fromCmdb = fromCmdb;
	}

	public void setProcessId(final int processId)
	{
		this.processId = processId;
	}

	@Override
	public String getLicenseInformation()
	{
		return licenseInformation;
	}

	public String getLicenseInformationForLogging()
	{
		return nonLocalizedLicenseInformation;
	}

	public void setLicenseInformation(final String licenseInformation, final String nonLocalizedLicenseInformation)
	{
		this.licenseInformation = licenseInformation;
		this.nonLocalizedLicenseInformation = nonLocalizedLicenseInformation;
	}

	public void setLicenseInformation(final String licenseInformation)
	{
		this.licenseInformation = licenseInformation;
		this.nonLocalizedLicenseInformation = licenseInformation;
	}

	public boolean isCapture()
	{
		return isCapture;
	}

	public void setCapture(final boolean isCapture)
	{
		this.isCapture = isCapture;
	}

	// True only when licenseFlags shares no bit with CAPTURE_BLOCKING_FLAGS; for example flags 0
	// give true.
	public boolean isCapturePossible()
	{
		return (getLicenseFlags() & CAPTURE_BLOCKING_FLAGS) == 0;
	}

	public double getSyncThreshold()
	{
		return syncThreshold;
	}

	public void setSyncThreshold(final double syncThreshold)
	{
		this.syncThreshold = syncThreshold;
	}

	@Override
	public int hashCode()
	{
		// Consistent with equals, because equal instances always have the same agentId.
		return agentId;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		// Exact class comparison, so an instance of a subclass never equals an AgentInfo.
		if (getClass() != obj.getClass())
		{
			return false;
		}

		AgentInfo other = (AgentInfo) obj;
		// Equality uses agentId, processId, startupDate, name and host; counters, properties and
		// license data are ignored.
		if (agentId != other.agentId)
		{
			return false;
		}
		if (processId != other.processId)
		{
			return false;
		}
		if (startupDate == null)
		{
			if (other.startupDate != null)
			{
				return false;
			}
		}
		else if (!startupDate.equals(other.startupDate))
		{
			return false;
		}
		if (name == null)
		{
			if (other.name != null)
			{
				return false;
			}
		}
		else if (!name.equals(other.name))
		{
			return false;
		}
		if (host == null)
		{
			if (other.host != null)
			{
				return false;
			}
		}
		else if (!host.equals(other.host))
		{
			return false;
		}

		return true;
	}

	@Override
	public boolean isLicenseOk()
	{
		return isLicenseOk;
	}

	public void setLicenseOk(final boolean isLicenseOk)
	{
		this.isLicenseOk = isLicenseOk;
	}

	public long getCounterSkipEvents()
	{
		return counterSkipEvents;
	}

	public long getCounterSkipExecPaths()
	{
		return counterSkipExecPaths;
	}

	public void setCounterSkipEvents(final long counterSkipEvents)
	{
		this.counterSkipEvents = counterSkipEvents;
	}

	public void setCounterSkipExecPaths(final long counterSkipExecPaths)
	{
		this.counterSkipExecPaths = counterSkipExecPaths;
	}

	@Override
	public byte getAgentTechnology()
	{
		return technologyType;
	}

	/**
	 * Tells whether this agent is of host agent technology
	 * 
	 * @return true if this is a host agent
	 */
	@Override
	public boolean isHostAgent()
	{
		// Only the host test is enabled, so -3 comes back only for technology 1, 4 or 16 with
		// "agent.subtechtype" equal to "host".
		return getLicenseAgentTechnology(false, false, false, true, false) == -3;
	}

	/**
	 * Tells whether this agent is WebSphere Message Broker agent
	 * 
	 * @return true if this is a WebSphere Message Broker agent
	 */
	@Override
	public boolean isMessageBrokerAgent()
	{
		// Only the message broker test is enabled, so -1 comes back only when "agent.subtechtype"
		// is "wsmb" for technology 1, 4 or 16.
		return getLicenseAgentTechnology(false, true, false, false, false) == -1;
	}

	/**
	 * Tells whether this agent is z/OS agent
	 * 
	 * @return true if this is a z/OS agent
	 */
	@Override
	public boolean isZosAgent()
	{
		// Only the z/OS test is enabled; -2 requires "agent.subtechtype" equal to "z" for
		// technology 1, 4 or 16.
		return getLicenseAgentTechnology(false, false, true, false, false) == -2;
	}

	/**
	 * Tells whether this agent is a Big Data (Hadoop or NoSQL) agent
	 * 
	 * @return true if this is a Big Data agent
	 */
	public boolean isJavaBigDataAgent()
	{
		// Unlike getLicenseAgentTechnology, this ignores "agent.subtechtype" and matches the main
		// class against both sets, but only for technology 1.
		if (technologyType == 1)
		{
			String mc = getMainClass();
			return HADOOP_CLASSES.contains(mc) || NO_SQL_CLASSES.contains(mc);
		}
		return false;
	}

	public boolean isCTGServerAgent()
	{
		// Requires technology 1 and bit 0x200000 of licenseFlags; any other bits do not matter.
		return technologyType == 1 &&
				(this.licenseFlags & 0x200000) == 0x200000;
	}

	/**
	 * Tells whether this agent is a Hadoop agent
	 * 
	 * @return true if this is a Hadoop agent
	 */
	public boolean isHadoopAgent()
	{
		if (technologyType == 1)
		{
			return HADOOP_CLASSES.contains(getMainClass());
		}

		return false;
	}

	/**
	 * Tells whether this agent is an IIS agent.
	 * 
	 * @return True, if this is an IIS agent.
	 */
	public boolean isIISAgent()
	{
		// For technology 16 only; matches when "subagent.name" contains "iis" in any case, and a
		// missing name gives false.
		if (technologyType == 16 && properties != null)
		{
			String subAgentName = (String) properties.get("subagent.name");
			if (subAgentName == null)
			{
				return false;
			}

			return subAgentName.toLowerCase().contains("iis");
		}

		return false;
	}

	/**
	 * Returns the agent technology that should be considered for licensing purposes, depending on agent's subtechtype.
	 * 
	 * @return agent technology
	 */
	@Override
	public byte getLicenseAgentTechnology(boolean ignoreSubTechnology, boolean testForWsmb, boolean testForZos,
			boolean testForHost, boolean testForBigData)
	{
		// Returns either the raw technology byte or a negative sub-technology code (-1 to -5) that
		// callers compare against.
		byte tt = getAgentTechnology();

		// Because && binds tighter than ||, the raw technology is returned when
		// ignoreSubTechnology is true or the technology is none of 4, 16 and 1.
		if (ignoreSubTechnology || tt != 4
				&& tt != 16 && tt != 1)
		{
			return tt;
		}

		if (properties != null)
		{
			String sts = (String) properties.get("agent.subtechtype");
			if (sts != null)
			{
				// Only one sub-technology result is possible, tried in the order wsmb, z, host;
				// for example "host" with testForHost false falls through to the big data check.
				if (testForWsmb && sts.equals("wsmb"))
				{
					return -1;
				}
				else if (testForZos && sts.equals("z"))
				{
					return -2;
				}
				else if (testForHost && sts.equals("host"))
				{
					return -3;
				}
			}

			// Big data is tested only after no sub-technology test matched; Hadoop classes win
			// over NoSQL classes, though the two sets share no entry.
			if (testForBigData)
			{
				String mc = getMainClass();
				if (HADOOP_CLASSES.contains(mc))
				{
					return -4;
				}

				if (NO_SQL_CLASSES.contains(mc))
				{
					return -5;
				}
			}

		}

		// Reached when properties are null or no enabled test matched, giving the raw technology.
		return getAgentTechnology();
	}

	@Override
	public String toString() {
		return "AgentInfo [name=" + name + ", agentId=" + CommonFormatter.getAgentId(agentId) + ", masterAgentId=" + CommonFormatter.getAgentId(masterAgentId) +
			", processId=" + processId + ", host=" + host + ", systemProfileName=" + systemProfileName + "]";
	}

	private String getTechnologyLabel()
	{
		byte tt;
		// All tests are enabled, so the first match in the order wsmb, z, host, Hadoop, NoSQL
		// decides the label.
		tt = getLicenseAgentTechnology(false, true, true, true, true);

		switch (tt)
		{
			case -1 :
				return "Websphere Message Broker";
			case -2 :
				return "z/OS";
			case -3 :
				return "System Monitoring";
			case -4 :
				return "Hadoop";
			case -5 :
				return "NoSQL";
			// Technology 32 is labelled here directly instead of through TechnologyType.
			case 32 :
				return "Node.js";
			default :
				return TechnologyType.toString(tt);
		}
	}

	@Override
	public void setAgentTechnology(final int agentTechnology)
	{
		this.technologyType = (byte) agentTechnology;
	}

	public StatCounter getInstrumentorTimeMillis()
	{
		// Created lazily, so this getter never returns null even after
		// setInstrumentorTimeMillis(null).
		if (instrumentorTimeMillis == null)
		{
			instrumentorTimeMillis = new StatCounter();
		}

		return instrumentorTimeMillis;
	}

	public void setInstrumentorTimeMillis(final StatCounter instrumentorTimeMillis)
	{
		this.instrumentorTimeMillis = instrumentorTimeMillis;
	}

	public double getTotalExecutionTime()
	{
		return totalExecutionTime;
	}

	public double getTotalCpuTime()
	{
		return totalCpuTime;
	}

	public long getTotalPurePathCount()
	{
		return totalPurePathCount;
	}

	public void setTotalCpuTime(final double totalCpuTime)
	{
		this.totalCpuTime = totalCpuTime;
	}

	public void setTotalExecutionTime(final double totalExecutionTime)
	{
		this.totalExecutionTime = totalExecutionTime;
	}

	public void setTotalPurePathCount(final long totalPurePathCount)
	{
		this.totalPurePathCount = totalPurePathCount;
	}

	@Override
	public String getSystemProfileName()
	{
		// Returns "-" instead of null, so callers cannot use this getter to test whether a profile
		// is assigned.
		if (systemProfileName == null)
		{
			return "-"; // not determined yet
		}

		return systemProfileName;
	}

	@Override
	public void setSystemProfileName(final String naming)
	{
		this.systemProfileName = naming;
	}

	public boolean isAgentConfigured()
	{
		// Reads the field rather than getSystemProfileName, since that getter never returns null.
		return systemProfileName != null;
	}

	@Override
	public String getCollectorName()
	{
		// A set collectorInfo overrides the stored collectorName, so setCollectorName has no
		// visible effect while collectorInfo is non-null.
		CollectorInfo ci = getCollectorInfo();
		if (ci == null)
		{
			return collectorName;
		}

		return ci.getName();
	}

	@Override
	public void setCollectorName(final String collectorName)
	{
		this.collectorName = collectorName;
	}

	/**
	 * Returns the system sequence for the agent's system
	 * 
	 * @return the system sequence number
	 */
	public int getInternalSystemSequenceNumber()
	{
		return internalSystemSequenceNumber;
	}

	public void setInternalSystemSequenceNumber(int internalSystemSequenceNumber)
	{
		this.internalSystemSequenceNumber = internalSystemSequenceNumber;
	}

	@Override
	public int getLicenseFlags()
	{
		return licenseFlags;
	}

	@Override
	public String licenseFlagsToString()
	{
		// Appends one message per set bit, in ascending bit order, and ignores bits it does not
		// know; for example flags 0x108 give "agent platform not supported; agent technology not
		// supported; ". No known bit set gives an empty string.
		StringBuilder sb = new StringBuilder();

		if ((licenseFlags & 0x4) == 0x4)
		{
			sb.append("too many '" + getTechnologyLabel() + "' agents connected;");
		}
		
		if ((licenseFlags & 0x8) == 0x8)
		{
			sb.append("agent platform not supported; ");
		}
		
		if ((licenseFlags & 0x20) == 0x20)
		{
			sb.append("appserver resource not supported; ");
		}
		
		if ((licenseFlags & 0x80) == 0x80)
		{
			sb.append("remote agents not supported; ");
		}
		
		if ((licenseFlags & 0x100) == 0x100)
		{
			sb.append("agent technology not supported; ");
		}

		if ((licenseFlags & 0x200) == 0x200)
		{
			sb.append("web/web services request tagging not supported; ");
		}

		if ((licenseFlags & 0x400) == 0x400)
		{
			sb.append("only tagged web/web services requests are supported; ");
		}

		// The same bit that isInteractiveLicensed reports as true.
		if ((licenseFlags & 0x1000) == 0x1000)
		{
			sb.append("Advanced Profiling agent detected; ");
		}

		if ((licenseFlags & 0x2000) == 0x2000)
		{
			sb.append("agent did not match system profile; ");
		}

		// The same bit that isIsvLicenseNotSupported tests.
		if ((licenseFlags & 0x4000) == 0x4000)
		{
			sb.append("isv not supported; ");
		}

		if ((licenseFlags & 0x10000) == 0x10000)
		{
			sb.append("no uem volume available; ");
		}

		if ((licenseFlags & 0x20000) == 0x20000)
		{
			sb.append("uem only agent; ");
		}

		if ((licenseFlags & 0x80000) == 0x80000)
		{
			sb.append("license policy warning; ");
		}

		if ((licenseFlags & 0x100000) == 0x100000)
		{
			sb.append("license policy failure; ");
		}
		
		return sb.toString();
	}

	public void setLicenseFlags(int licenseFlags)
	{
		this.licenseFlags = licenseFlags;
	}

	public void setSubAgentStatus(final int status)
	{
		subAgentStatus = status;
	}

	public int getSubAgentStatus()
	{
		return subAgentStatus;
	}

	public boolean isSubAgentOk()
	{
		// Only status zero counts as OK.
		return subAgentStatus == 0x00;
	}

	/**
	 * Retrieves the source group id of the agent.
	 */
	@Override
	public String getSourceGroupId()
	{
		return agentGroupId;
	}

	/**
	 * Sets the source group id of the agent.
	 */
	@Override
	public void setSourceGroupId(String agentGroupId)
	{
		// Source group and agent group share the agentGroupId field, so setting either changes
		// both getters.
		setAgentGroupId(agentGroupId);
	}

	@Override
	public String getAgentGroupId()
	{
		return agentGroupId;
	}

	@Override
	public void setAgentGroupId(String agentGroupId)
	{
		this.agentGroupId = agentGroupId;
	}

	@Override
	public String getAgentMappingId()
	{
		return agentMappingId;
	}

	@Override
	public void setAgentMappingId(String agentMappingId)
	{
		this.agentMappingId = agentMappingId;
	}

	@Override
	public String getConfigurationId()
	{
		// Returns "-" while no configuration id is set.
		if (configurationId == null)
		{
			return "-"; // not determined yet
		}

		return configurationId;
	}

	@Override
	public void setConfigurationId(String cid)
	{
		configurationId = cid;
	}

	@Override
	public String getVMVendor()
	{
		// Gives "unknown" when there are no properties or the technology is neither 1 nor 2; for
		// technology 1 or 2 a missing key gives null, because Properties.getProperty returns null.
		Properties p = getProperties();
		String vmVendor = "unknown";
		if (p != null)
		{
			if (getAgentTechnology() == 2)
			{
				vmVendor = p.getProperty("runtime.vendor");
			}
			else if (getAgentTechnology() == 1)
			{
				vmVendor = p.getProperty("java.vendor");
			}

		}
		return vmVendor;
	}

	@Override
	public String getVMName()
	{
		String name = "";
		if (properties != null)
		{
			// Lower-cased and defaulting to an empty string, so it never returns null.
			name = properties.getProperty("java.vm.name", "").toLowerCase();
		}

		return name;
	}

	@Override
	public String getVMVersionString()
	{
		// Follows the same rules as getVMVendor, with the version keys instead of the vendor keys.
		Properties p = getProperties();
		String vmVersionString = "unknown";
		if (p != null)
		{
			if (getAgentTechnology() == 2)
			{
				vmVersionString = p.getProperty("runtime.version");
			}
			else if (getAgentTechnology() == 1)
			{
				vmVersionString = p.getProperty("java.version");
			}
		}
		return vmVersionString;
	}

	// Compared case-insensitively against the "agent.type" property by isMasterAgent and
	// getAgentType.
	private static final String MASTER_AGENT_TYPE = "master";
	private static final String SUB_AGENT_TYPE = "sub";

	// Compared case-insensitively against "agent.bootstrap" by isBootstrapped.
	private static final String NOT_BOOTSTRAPPED_VALUE = "not bootstrapped";

	// Cache for getLicenseUUID; excluded from all three factories, so a rebuilt instance computes
	// it again.
	@ExcludeFromSerializer( {
			"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory" })
	UUID licenseUUID = null;
	private static final String LICENSE_SEPARATOR = "|";

	// Main class names, compared exactly against getMainClass by isHadoopAgent, isJavaBigDataAgent
	// and getLicenseAgentTechnology; the wrapper makes the set read-only.
	public static final Set<String> HADOOP_CLASSES;
	static
	{
		Set<String> hs = new HashSet<String>();

		hs.add("org.apache.hadoop.mapred.Child");
		hs.add("org.apache.hadoop.mapred.YarnChild");
		hs.add("org.apache.hadoop.mapreduce.v2.app.MRAppMaster");
		hs.add("org.apache.hadoop.hdfs.server.namenode.NameNode");
		hs.add("org.apache.hadoop.hdfs.server.datanode.DataNode");
		hs.add("org.apache.hadoop.hdfs.server.namenode.SecondaryNameNode");
		hs.add("org.apache.hadoop.mapred.JobTracker");
		hs.add("org.apache.hadoop.mapred.TaskTracker");
		hs.add("org.apache.hadoop.yarn.server.webproxy.WebAppProxyServer");
		hs.add("org.apache.hadoop.yarn.server.nodemanager.NodeManager");
		hs.add("org.apache.hadoop.yarn.server.resourcemanager.ResourceManager");

		HADOOP_CLASSES = Collections.unmodifiableSet(hs);
	}

	// Main class names treated as NoSQL; matched by exact full name, so HBase classes count as
	// NoSQL even though their package begins with org.apache.hadoop.
	public static final Set<String> NO_SQL_CLASSES;
	static
	{
		Set<String> hs = new HashSet<String>();

		hs.add("org.apache.cassandra.thrift.CassandraDaemon");
		hs.add("org.apache.hadoop.hbase.master.HMaster");
		hs.add("org.apache.hadoop.hbase.regionserver.HRegionServer");
		hs.add("com.datastax.bdp.server.DseDaemon");
		hs.add("org.apache.cassandra.service.CassandraDaemon");

		NO_SQL_CLASSES = Collections.unmodifiableSet(hs);
	}

	public static final String UNKNOWN_VM = "unknown";

	private static final Logger LOGGER = Logger.getLogger(AgentInfo.class.getName());
	
	public UUID getLicenseUUID()
	{
		// Computed on the first call and cached; it depends only on five properties, so two agents
		// reporting the same values get the same UUID.
		if (licenseUUID == null)
		{
			// Add host address and name
			final String hostAddress = (String) getProperties().get("agent.hostaddress");
			final String osProductId = (String) getProperties().get("os.productid");
			final String osEdition = (String) getProperties().get("os.edition");
			final String hypervFriendlyName = (String) getProperties().get("os.hypervfriendlyname");
			final String host = (String) getProperties().get("agent.host");
			
			// Starts with the separator and appends each present value followed by it, in the
			// order host address, host, product id, edition, hyper-v name; for example only host
			// address "A" and host "B" give "|A|B|".
			String licenseUUIDString = LICENSE_SEPARATOR;

			if (hostAddress != null) {
				licenseUUIDString += hostAddress + LICENSE_SEPARATOR;
			}
			if (host != null) {
				licenseUUIDString += host + LICENSE_SEPARATOR;
			}
			if (osProductId != null) {
				licenseUUIDString += osProductId + LICENSE_SEPARATOR;
			}
			if (osEdition != null) {
				licenseUUIDString += osEdition + LICENSE_SEPARATOR;
			}
			if (hypervFriendlyName != null) {
				licenseUUIDString += hypervFriendlyName + LICENSE_SEPARATOR;
			}
			
			// The startup date appears only in the log line, not in the UUID input.
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.finest(licenseUUIDString + getStartupDate());
			}

			// Name-based UUID from the string's bytes in the platform default charset, so equal
			// strings always give equal UUIDs.
			licenseUUID = UUID.nameUUIDFromBytes(licenseUUIDString.getBytes());
			
		}
		return licenseUUID;
	}
	
	public boolean isInteractiveLicensed()
	{
		// Bit 0x1000, the one licenseFlagsToString reports as an Advanced Profiling agent.
		return (licenseFlags & 0x1000) == 0x1000;
	}

	/**
	 * Returns true, if the ISV supported license flag is set.
	 * @return Flag is true, if the ISV supported license flag is set.
	 */
	public boolean isIsvLicenseSupported()
	{
		// Bit 0x8000; independent of bit 0x4000, so both ISV methods can be true at once.
		return (licenseFlags & 0x8000) == 0x8000;
	}

	/**
	 * Returns true, if the ISV not supported license flag is set.
	 * Note: This does not have to be the inverse result of {@link #isIsvLicenseSupported()}, because
	 * both are separate flags.
	 * @return Flag is true, if the ISV not supported license flag is set.
	 */
	public boolean isIsvLicenseNotSupported()
	{
		return (licenseFlags & 0x4000) == 0x4000;
	}

	// Returns null when "runtime.processors" is missing or not a decimal integer; for example "8"
	// gives 8 and "eight" gives null.
	public Integer getProcessorCount()
	{
		final String procCount = properties.getProperty("runtime.processors");
		if (procCount != null)
		{
			try
			{
				return Integer.valueOf(procCount);
			}
			catch (NumberFormatException e)
			{
				// ignore
			}
		}
		return null;
	}

	public String getAgentVersion()
	{
		// Null both when there are no properties and when "agent.version" is absent.
		if (properties == null || properties.isEmpty())
		{
			return null;
		}
		return properties.getProperty("agent.version", null);
	}

	// Three states: null when properties or "agent.bootstrap" are missing, FALSE for "not
	// bootstrapped" in any case or an empty value, TRUE for any other value.
	public Boolean isBootstrapped()
	{
		if (properties == null || properties.isEmpty())
		{
			return null;
		}

		String bootstrapProperty = properties.getProperty("agent.bootstrap", null);

		if (bootstrapProperty == null)
		{
			return null;
		}
		if (bootstrapProperty.equalsIgnoreCase(NOT_BOOTSTRAPPED_VALUE))
		{
			return Boolean.FALSE;
		}
		return !bootstrapProperty.isEmpty();
	}

	public boolean isAgentVersionOk(String expectedVersion)
	{
		// A missing version always fails the check.
		if (getAgentVersion() != null)
		{
			if (getAgentTechnology() == 8)
			{
				return getAgentVersion().substring(0, getAgentVersion().lastIndexOf('.')).equals(
					expectedVersion.substring(0, expectedVersion.lastIndexOf('.')));
			}
			else
			{
				if (!getAgentVersion().equals(expectedVersion))
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	// Returns null without properties; otherwise the "agent.main.class" value, converted when it
	// is in descriptor form.
	public String getMainClass()
	{
		if (properties == null || properties.isEmpty())
		{
			return null;
		}
		String prop = properties.getProperty("agent.main.class");
		// Converts a descriptor such as "Lorg/apache/hadoop/mapred/Child;" to
		// "org.apache.hadoop.mapred.Child" so it can match the class name sets; other values pass
		// through unchanged.
		if (prop != null && prop.startsWith("L") && prop.endsWith(";"))
		{
			prop = prop.substring(1, prop.length() - 1).replace('/', '.');
		}
		return prop;
	}

	public void setMasterAgentId(final int masterAgentId)
	{
		this.masterAgentId = masterAgentId;
	}

	public int getMasterAgentId()
	{
		return masterAgentId;
	}

	// Decided by masterAgentId alone, independently of the "agent.type" property that
	// isMasterAgent and getAgentType read.
	public boolean isSubAgent()
	{
		return masterAgentId != -1;
	}

	@Override
	public AgentType getAgentType()
	{
		// Unlike isMasterAgent, a missing or unrecognized "agent.type" gives NORMAL rather than
		// master.
		if (properties != null)
		{
			Object obj = properties.get("agent.type");
			if (obj != null)
			{
				if (obj.toString().equalsIgnoreCase(MASTER_AGENT_TYPE))
				{
					return AgentType.MASTER;
				}
				else if (obj.toString().equalsIgnoreCase(SUB_AGENT_TYPE))
				{
					return AgentType.SLAVE;
				}
			}
		}
		return AgentType.NORMAL; // unknown means normal
	}

	public void setStartupCompleted(final boolean isStartupCompleted)
	{
		this.isStartupCompleted = isStartupCompleted;
	}

	public boolean isStartupCompleted()
	{
		return isStartupCompleted;
	}

}

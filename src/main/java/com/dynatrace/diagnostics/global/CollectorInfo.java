package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.configuration.CollectorConfig;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.io.CompressionMode;
import com.dynatrace.diagnostics.sdk.logging.DebugLogger;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoUtils;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Contains information about collector configuration.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class CollectorInfo extends AbstractEditableConfig implements CollectorInfoInterface
{
	@SuppressWarnings("null")
	private static final DebugLogger	logger							= //
	DebugLogger					//
			.useLoggerOfThisClass()						//
			.logIfAnyDebugFlagIsActive("com.dynatrace.diagnostics.debugAvailabilityCenterConsistency",
					"com.dynatrace.diagnostics.debugAvailabilityCenter");

	public static final String	MEMENTO_TYPE_ID					= "collectorinfo";

	public static final int		UNKNOWN_COLLECTOR_ID			= -1;

	/**
	 * restart pending records <br />
	 * ATTENTION - Do NOT change ordinal, it is persisted as a byte in the memento
	 */
	public enum RestartPendingReason
	{
		no_restart_pending, plugin_installed, clearcaches_requested, update_installed;

		/**
		 * Rejects bytes outside the constant range instead of mapping them to a default, so a
		 * corrupt memento fails restore.
		 */
		public static RestartPendingReason fromOrd(byte ord)
		{
			if (ord < 0 || ord >= values().length)
				throw new IndexOutOfBoundsException("Invalid ordinal");

			return values()[ord];
		}
	}

	private static final String	KEY_ID							= "id";
	private static final String	KEY_NAME							= "name";
	private static final String	KEY_HOST							= "host";
	private static final String	KEY_ADDRESS						= "address";
	/**
	 * Not referenced in the copy constructor but still written and read as a memento key.
	 */
	@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
	private static final String	KEY_AGENT_PORT					= "agentport";
	private static final String	KEY_AGENT_LISTEN_CONFIG_FLAGS	= "agentlistenconfigflags";
	@SuppressWarnings("FieldCanBeLocal")
	private static final String	KEY_CONNECTED_TIMESTAMP			= "connectedtimestamp";
	private static final String	KEY_IS_CONNECTED				= "isconnected";
	private static final String	KEY_IS_LOCAL					= "islocal";
	private static final String	KEY_VERSION						= "version";
	private static final String	KEY_FROM_CMDB					= "fromcmdb";
	private static final String	KEY_RESTART_PENDING				= "restartpending";
	private static final String	KEY_IS_SSL						= "isssl";
	private static final String	KEY_IS_TUNNEL					= "istunnel";
	private static final String	KEY_COMPRESSION_MODE			= "compressionmode";
	private static final String	KEY_GROUP_NAME					= "groupname";
	private static final String	KEY_COMMUNICATION_PATH			= "communicationpath";
	private static final String	KEY_COMMUNICATION_PORT_HTTP		= "communicationporthttp";
	private static final String	KEY_COMMUNICATION_PORT_HTTPS	= "communicationporthttps";
	private static final String	KEY_DETECTED_HOSTNAME			= "detectedhostname";
	
	private int					collectorId						= UNKNOWN_COLLECTOR_ID;
	private String				name;
	private String				host							= "unknown";
	private InetAddress			inetAddress;
	private int					agentListenPort;
	private int					agentListenConfigFlags;
	/**
	 * Defaults to construction time, so a freshly created instance already reports a connection
	 * timestamp.
	 */
	private Date				connectionTimestamp				= new Date();
	private boolean				connected;
	private boolean				local;
	private boolean				required;
	private CollectorStatus		status							= new CollectorStatus();
	private Version				version;
	private Properties			properties;
	private int					processId						= 0;
	private boolean				fromCmdb;
	private RestartPendingReason	restartPendingReason			= RestartPendingReason.no_restart_pending;
	private boolean				sslConnection;
	private boolean				tunnel;
	private int					compressionMode;
	private String				groupName						= "";
	private String				communicationPath				= null;
	private int					communicationPortHttp			= 0;
	private int					communicationPortHttps			= 0;
	/**
	 * Must stay non-null: setHostNames rejects null and the copy constructor copies from this set.
	 */
	private Set<String>	  hostNames						= new HashSet<>(0);


	/** This field doesn't have to be serialized, it's just faked on-the-fly for de-serialized Collectors. */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private AgentGroupReference fakedAgentGroup;
	/**
	 * Cached result of getInstanceName(name, host); setName and setHost reset it so it follows
	 * those two fields.
	 */
	private String key;

	/**
	 * Gets the OS process id of the collector.
	 * 
	 * @return pid, 0 if not available
	 */
	@Override
	public int getProcessId()
	{
		return processId;
	}

	/**
	 * Set the processId of the collector.
	 * 
	 * @param value
	 */
	public void setProcessId(int value)
	{
		processId = value;
	}

	/**
	 * Get {@link Properties} of the collector
	 * 
	 * @return
	 */
	@Override
	public Properties getProperties()
	{
		return properties;
	}

	/**
	 * Set {@link Properties} of the collector
	 * 
	 * @param value properties
	 */
	public void setProperties(Properties value)
	{
		properties = value;
	}

	/**
	 * Gets the current status of the Collector and some additional status information
	 * 
	 * @return The current Status of the Collector
	 */
	@Override
	public CollectorStatus getStatus()
	{
		return status;
	}

	/**
	 * Default {@link CollectorInfo} constructor
	 */
	public CollectorInfo()
	{
		// no-op
	}

	/**
	 * Copy constructor
	 * 
	 * @param source
	 *            {@link CollectorInfoInterface} instance to be copied
	 */
	public CollectorInfo(CollectorInfoInterface source)
	{
		agentListenConfigFlags = source.getAgentListenConfigFlags();
		agentListenPort = source.getAgentListenPort();
		collectorId = source.getCollectorId();
		compressionMode = source.getCompressionMode();
		connectionTimestamp = source.getConnectionTimestamp();
		fromCmdb = source.isFromCmdb();
		groupName = source.getGroupName();
		host = source.getHost();
		inetAddress = source.getInetAddress();
		connected = source.isConnected();
		local = source.isLocal();
		sslConnection = source.isSSLConnection();
		tunnel = source.isTunnel();
		name = source.getName();
		processId = source.getProcessId();
		// The copy uses the source as defaults of a new Properties rather than copying entries, so
		// later lookups fall through to the source object.
		properties = source.getProperties() == null ? null : new Properties(source.getProperties());
		restartPendingReason = source.getRestartPendingReason();
		status = new CollectorStatus(source.getStatus());
		version = source.getVersion();
		communicationPath = source.getCommunicationPath();
		communicationPortHttp = source.getCommunicationPortHttp();
		communicationPortHttps = source.getCommunicationPortHttps();
		hostNames = new HashSet<>(source.getHostNames());
	}

	/**
	 * Gets a unique id of the Collector.
	 * 
	 * @return A unique id of the Collector.
	 */
	@Override
	public int getCollectorId()
	{
		return collectorId;
	}

	/**
	 * Sets a unique id of the Collector.
	 * 
	 * @param collectorId
	 *            A unique id of the Collector.
	 */
	public void setCollectorId(int collectorId)
	{
		this.collectorId = collectorId;
	}

	/**
	 * Returns the unique name of the Collector.
	 * 
	 * @return The unique name of the Collector.
	 */
	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Sets a unique name of the Collector.
	 * 
	 * @param name
	 *            The unique name of the Collector.
	 */
	public void setName(String name)
	{
		this.name = name;
		clearKey();
	}

	/**
	 * Returns the host running the collector
	 * 
	 * @return The host running the collector
	 */
	@Override
	public String getHost()
	{
		return host;
	}

	/**
	 * Sets the host name of the host running the Collector.
	 * 
	 * @param host
	 *            The host name of the host running the Collector.
	 */
	public void setHost( @Nonnull String host )
	{
		Objects.requireNonNull( host , "Collector host must not be null" );
		// Host is stored lower-cased with a fixed locale so keys built from it do not depend on
		// the default locale.
		this.host = host.toLowerCase( Locale.ENGLISH );
		clearKey();
	}

	/**
	 * Returns the port the collector listens for incoming Agent connections
	 * 
	 * @return The port the collector listens for incoming Agent connections
	 */
	@Override
	public int getAgentListenPort()
	{
		return agentListenPort;
	}

	/**
	 * Sets the port the collector listens for incoming Agent connections
	 * 
	 * @param agentListenPort
	 *            The port the collector listens for incoming Agent connections
	 */
	public void setAgentListenPort(int agentListenPort)
	{
		this.agentListenPort = agentListenPort;
	}

	public void setAgentListenConfigFlags(int flags)
	{
		agentListenConfigFlags = flags;
	}

	@Override
	public int getAgentListenConfigFlags()
	{
		return agentListenConfigFlags;
	}

	/**
	 * Returns whether the configuration of Agent listen port settings is permitted to
	 * {@link AgentGroupConfiguration}
	 * 
	 * @return Whether the configuration of Agent listen port settings is permitted to
	 *         {@link AgentGroupConfiguration}
	 */
	@Override
	public boolean isAgentListenPortConfigurable()
	{
		// Configurable unless the fixed-port bit is set in the flags.
		return (agentListenConfigFlags & CollectorConfig.AGENT_LISTENPORT_FIXED) == 0;
	}

	/**
	 * Returns whether the configuration of Agent listen address is permitted to {@link AgentGroupConfiguration}
	 * 
	 * @return Whether the configuration of Agent listen address is permitted to {@link AgentGroupConfiguration}
	 */
	@Override
	public boolean isAgentListenAddressConfigurable()
	{
		return (agentListenConfigFlags & CollectorConfig.AGENT_LISTENADDRESS_FIXED) == 0;
	}

	@Override
	public boolean isFromCmdb()
	{
		return fromCmdb;
	}

	public void setFromCmdb( boolean value )
	{
		fromCmdb = value;
	}

	/**
	 * Builds the instance name from a collector name and host
	 */
	public static String getInstanceName(String name, @Nullable String host)
	{
		return CollectorKey.createKey(name, host);
	}

	/**
	 * Returns a unique instance name, may be used as map key
	 * 
	 * @return instance name
	 */
	@Override
	public String getInstanceName()
	{
		return getKey();
	}

	/**
	 * Is this collector the local one?
	 * 
	 * @return {@code true} if this collector is the local one, {@code false} otherwise
	 */
	@Override
	public boolean isLocal()
	{
		return local;
	}

	/**
	 * Sets the flag if it is the local storaged collector or not
	 * 
	 * @param local
	 *            {@code true} if local storaged collector, {@code false} otherwise
	 */
	public void setLocal(boolean local)
	{
		this.local = local;
	}

	/**
	 * Gets the timestamp when the Collector connects to the dSC server
	 * 
	 * @return Time stamp where this collector connected to the server
	 */
	@Override
	public Date getConnectionTimestamp()
	{
		return connectionTimestamp;
	}

	/**
	 * The timestamp of this collector's last connection
	 * 
	 * @param timestamp
	 *            The timestamp of this collector's last connection
	 */
	public void setConnectedTimestamp(long timestamp)
	{
		connectionTimestamp = new Date(timestamp);
	}

	/**
	 * The timestamp of this collector's last connection
	 * 
	 * @param date
	 *            The timestamp of this collector's last connection
	 */
	public void setConnectedTimestamp(Date date)
	{
		connectionTimestamp = date;
	}

	/**
	 * @return {@code true} if the collector is currently connected
	 */
	@Override
	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * Only internal use!
	 *
	 * Should not be used to change the Collectors status:
	 * use setConnectionStatus() if you want to set a connection status
	 *
	 * @param connected
	 *            {@code true} if the collector is currently connected
	 */
	public void setConnected(boolean connected)
	{
		// Only logs when the flag actually changes, with a stack trace to show which caller
		// changed it.
		if (logger.isLoggable(Level.WARNING))
		{
			boolean hasChanged = this.connected != connected;
			if (hasChanged)
			{
				logger.debugLog(Level.WARNING, //
						"CollectorInfo.setConnected() " + getName() + "@"	//
								+ getHost()					//
								+ " now " + connected + ", was " + this.connected,	//
						new Exception("Trace") 		//
				);
			}
		}
		this.connected = connected;
	}

	/**
	 * Gets a status flag whenther the Collector is required by an agent it is installed on or not.
	 * 
	 * @return A Status flag whenther the Collector is required by an agent it is installed on or not.
	 */
	@Override
	public boolean isRequired()
	{
		return required;
	}

	/**
	 * Sets whether the Collector is required by an agent it is installed on or not.
	 * 
	 * @param required
	 *            A status flag whenther the Collector is required by an agent it is installed on or not.
	 */
	public void setRequired(boolean required)
	{
		this.required = required;
	}

	/**
	 * Sets the reason why a restart is pending
	 * 
	 * @param restartPendingReason
	 *            {@link RestartPendingReason}
	 */
	@SuppressWarnings("UnusedDeclaration")
	public void setRestartPending(RestartPendingReason restartPendingReason)
	{
		this.restartPendingReason = restartPendingReason;
	}

	/**
	 * Returns whether a connected collector has a pending restart, either for a set reason or because the given
	 * version is newer than the collector's version within the same minor version
	 * 
	 * @return {@code true} if a restart is pending
	 */
	@SuppressWarnings("ConstantConditions")
	@Override
	public boolean isRestartPending(Version version)
	{
		return connected													//
				&& (															//
				restartPendingReason != RestartPendingReason.no_restart_pending	//
						|| 															//
						(														//
								version != null && this.version != null				//
									&& version.equals(this.version, Version.Level.minor)		//
									&& version.isVersionGreater(this.version)			//
						) //
				);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RestartPendingReason getRestartPendingReason()
	{
		return restartPendingReason;
	}

	/**
	 * Returns the hashcode for this collector info.
	 * 
	 * @return this hashcode for this collector info.
	 */
	@Override
	public int hashCode()
	{
		return collectorId;
	}

	/**
	 * @return true if this collector is equal to the other collector.
	 */
	@Override
	public boolean equals(Object otherObj)
	{
		if (this == otherObj)
			return true;
		if (otherObj == null)
			return false;
		if (getClass() != otherObj.getClass())
			return false;

		CollectorInfo other = (CollectorInfo) otherObj;

		if (collectorId != other.collectorId)
			return false;

		return true;
	}

	/**
	 * Saves the state of this object via {@link MementoBuilder}
	 * 
	 * @return State of the object
	 */
	@Override
	public MementoInterface saveState()
	{
		return MementoBuilder.saveState(this);
	}

	@Override
	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci)
	{
		setCollectorId(mi.getInteger(KEY_ID, getCollectorId()));
		setName(mi.getString(KEY_NAME, getName()));
		setHost(mi.getString(KEY_HOST, getHost()));
		setGroupName(mi.getString(KEY_GROUP_NAME, getGroupName()));
		// The address is stored as raw bytes; bytes that form no valid address restore as null.
		byte[] bytes = mi.getBytes(KEY_ADDRESS, null);
		if (bytes != null)
		{
			try
			{
				setInetAddress(InetAddress.getByAddress(bytes));
			}
			catch (UnknownHostException e)
			{
				setInetAddress(null);
			}
		}
		setAgentListenPort(mi.getInteger(KEY_AGENT_PORT, getAgentListenPort()));
		setAgentListenConfigFlags(mi.getInteger(KEY_AGENT_LISTEN_CONFIG_FLAGS, getAgentListenConfigFlags()));
		setConnectedTimestamp(mi.getLong(KEY_CONNECTED_TIMESTAMP, getConnectionTimestamp().getTime()));
		setConnected(mi.getBoolean(KEY_IS_CONNECTED, isConnected()));
		setLocal(mi.getBoolean(KEY_IS_LOCAL, isLocal()));
		setFromCmdb(mi.getBoolean(KEY_FROM_CMDB, isFromCmdb()));
		// An out-of-range stored byte throws IndexOutOfBoundsException from fromOrd.
		setRestartPending(RestartPendingReason.fromOrd(
				 mi.getByte(KEY_RESTART_PENDING, (byte) RestartPendingReason.no_restart_pending.ordinal())));
		setSSLConnection(mi.getBoolean(KEY_IS_SSL, false));
		setTunnel(mi.getBoolean(KEY_IS_TUNNEL, false));
		setCompressionMode(mi.getInteger(KEY_COMPRESSION_MODE, CompressionMode.COMPRESSION_OFF.getId()));

		// A missing version key clears any version already held.
		String versionString = mi.getString(KEY_VERSION, null);

		if (versionString != null)
		{
			version = Version.parseVersion(versionString);
		}
		else
		{
			version = null;
		}

		// recreate status
		{
			MementoInterface statusMemento = mi.getChild("collectorstatus");
			CollectorStatus status = new CollectorStatus();
			// The status is always rebuilt from the child memento and replaces the existing
			// object.
			this.status = soci.restoreObjectState(statusMemento, status);
		}
		{
			// Only this single property survives a save/restore round trip; the rest of properties
			// is not persisted.
			String mapPort = mi.getString("com.dynatrace.collector.agentListenerInterfaces", null);
			if (mapPort != null)
			{
				if (properties == null)
				{
					properties = new Properties();
				}
				properties.put("com.dynatrace.collector.agentListenerInterfaces", mapPort);
			}
		}
		// HINT default shall be null
		setCommunicationPath(mi.getString(KEY_COMMUNICATION_PATH, null));
		setCommunicationPortHttp(mi.getInteger(KEY_COMMUNICATION_PORT_HTTP, 0));
		setCommunicationPortHttps(mi.getInteger(KEY_COMMUNICATION_PORT_HTTPS, 0));
		Set<String> hostNames = new HashSet<>();
		MementoUtils.getStringSet(mi, KEY_DETECTED_HOSTNAME, hostNames);
		setHostNames(hostNames);
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci)
	{
		mi.putInteger(KEY_ID, getCollectorId());
		mi.putString(KEY_NAME, getName());
		mi.putString(KEY_HOST, getHost());
		mi.putString(KEY_GROUP_NAME, getGroupName());
		// Address is omitted when null, which restore treats as leaving the field unchanged.
		if (getInetAddress() != null)
		{
			mi.putBytes(KEY_ADDRESS, getInetAddress().getAddress());
		}
		mi.putInteger(KEY_AGENT_PORT, getAgentListenPort());
		mi.putInteger(KEY_AGENT_LISTEN_CONFIG_FLAGS, getAgentListenConfigFlags());
		mi.putLong(KEY_CONNECTED_TIMESTAMP, getConnectionTimestamp().getTime());
		mi.putBoolean(KEY_IS_CONNECTED, isConnected());
		mi.putBoolean(KEY_IS_LOCAL, isLocal());
		mi.putBoolean(KEY_FROM_CMDB, isFromCmdb());
		mi.putByte(KEY_RESTART_PENDING, (byte) getRestartPendingReason().ordinal());
		mi.putBoolean(KEY_IS_SSL, isSSLConnection());
		mi.putBoolean(KEY_IS_TUNNEL, isTunnel());
		mi.putInteger(KEY_COMPRESSION_MODE, getCompressionMode());

		{
			if (version != null)
			{
				mi.putString(KEY_VERSION, version.toString());
			}
			// Status is saved as a child memento, matching the child restored under the
			// "collectorstatus" key.
			mci.addMementoChild(mi, getStatus());
			if (properties != null)
			{
				String mapPort = properties.getProperty("com.dynatrace.collector.agentListenerInterfaces");
				if (mapPort != null)
				{
					mi.putString("com.dynatrace.collector.agentListenerInterfaces", mapPort);
				}
			}
			if (getCommunicationPath() != null)
			{
				mi.putString(KEY_COMMUNICATION_PATH, getCommunicationPath());
			}
			if (getCommunicationPortHttp() != 0)
			{
				mi.putInteger(KEY_COMMUNICATION_PORT_HTTP, getCommunicationPortHttp());
			}
			if (getCommunicationPortHttps() != 0)
			{
				mi.putInteger(KEY_COMMUNICATION_PORT_HTTPS, getCommunicationPortHttps());
			}
			MementoUtils.putStringSet(mi, getHostNames(), KEY_DETECTED_HOSTNAME);
		}
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy()
	{
		return new CollectorInfo();
	}

	/**
	 * Lazily creates an agent group reference named after this collector's instance name
	 */
	public synchronized AgentGroupReference getFakedAgentGroup()
	{
		if (fakedAgentGroup == null)
		{
			fakedAgentGroup = new AgentGroupReference(getInstanceName(), null);
		}
		return fakedAgentGroup;
	}

	/**
	 * Sets the version of the collector as {@link Version} instance
	 * 
	 * @param version
	 *            {@link Version} instance
	 */
	public void setVersion(Version version)
	{
		this.version = version;
	}

	/**
	 * Gets the version of the collector as {@link Version} instance
	 * 
	 * @return {@link Version} instance representing the collector version
	 */
	@Override
	public Version getVersion()
	{
		return version;
	}

	/**
	 * Indicates whether the connection of the collector to the server is SSL secured, i.e. SSL tunneled
	 * 
	 * @return {@code true} if SSL tunneled, {@code false} otherwise
	 */
	@Override
	public boolean isSSLConnection()
	{
		return sslConnection;
	}
	/**
	 * Sets whether the connection of the collector to the server is SSL secured, i.e. SSL tunneled
	 * 
	 * @param sslConnection
	 *            {@code true} if SSL tunneled, {@code false} otherwise
	 */
	public void setSSLConnection(boolean sslConnection)
	{
		this.sslConnection = sslConnection;
	}

	/**
	 * Indicates whether the connection is a tunneled connection
	 * 
	 * @param tunnel
	 *            {@code true} if tunneled, {@code false} otherwise
	 */
	public void setTunnel(boolean tunnel)
	{
		this.tunnel = tunnel;
	}

	/**
	 * Indicates whether the connection is a tunneled connection or not.
	 * 
	 * @return {@code true} if tunneled connection, {@code false} otherwise
	 */
	@Override
	public boolean isTunnel()
	{
		return tunnel;
	}

	/**
	 * Indicates whether the connection is compressed using a specific type of compression {@link #getCompressionMode()}
	 * 
	 * @return {@code true} if compression enabled, {@code false} otherwise
	 */
	@Override
	public boolean isCompressedConnection()
	{
		return compressionMode != CompressionMode.COMPRESSION_OFF.getId();
	}

	/**
	 * Gets the compression mode that is negotiated between this collector and the agents it is connected to
	 * 
	 * @return compression mode id
	 * @see CompressionMode
	 */
	@Override
	public int getCompressionMode()
	{
		return compressionMode;
	}

	/**
	 * Sets the compression mode for the connection between this collector and the agents it is connected to
	 * 
	 * @param compressionMode
	 *            {@link CompressionMode} id
	 * @see CompressionMode
	 */
	public void setCompressionMode(int compressionMode)
	{
		this.compressionMode = compressionMode;
	}

	/**
	 * Gets the inet address of the collector
	 * 
	 * @return the {@link InetAddress} of the collector, or {@code null} if not set
	 */
	@Override
	public InetAddress getInetAddress()
	{
		return inetAddress;
	}

	/**
	 * Sets the {@link InetAddress} of the collector
	 * 
	 * @param address
	 *            The {@link InetAddress} of the collector
	 */
	public void setInetAddress(InetAddress address)
	{
		inetAddress = address;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return name + "@" + host;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getGroupName()
	{
		// Never returns null even if null was set.
		return groupName != null ? groupName : "";
	}

	/**
	 * @return
	 */
	@Nullable
	@Override
	public String getCommunicationPath()
	{
		return communicationPath;
	}

	/**
	 * @param communicationPath
	 */
	public void setCommunicationPath(String communicationPath)
	{
		this.communicationPath = communicationPath;
	}

	/**
	 * @return
	 */
	@Override
	public int getCommunicationPortHttp()
	{
		return communicationPortHttp;
	}

	/**
	 * @param communicationPortHttp
	 */
	public void setCommunicationPortHttp(int communicationPortHttp)
	{
		this.communicationPortHttp = communicationPortHttp;
	}

	/**
	 * @return
	 */
	@Override
	public int getCommunicationPortHttps()
	{
		return communicationPortHttps;
	}

	/**
	 * @param communicationPortHttps
	 */
	public void setCommunicationPortHttps(int communicationPortHttps)
	{
		this.communicationPortHttps = communicationPortHttps;
	}

	/**
	 * @return
	 */
	@Override
	public Set<String> getHostNames()
	{
		return hostNames;
	}

	/**
	 * Sets the host names
	 * @param hostNames
	 */
	public void setHostNames(@Nonnull Set<String> hostNames)
	{
		// Stores the given set itself; later changes by the caller show through.
		Objects.requireNonNull(hostNames);
		this.hostNames = hostNames;

	}

	@Override
	public String getKey()
	{
		// Rebuilt after setName or setHost clears it; not synchronized.
		if (key == null)
			key = getInstanceName(name, host);
		return key;
	}

	private void clearKey()
	{
		key = null;
	}

	/**
	 * Sets the connection status of this collector
	 *
	 * @see CollectorStatus.ConnectionStatus
	 * @param connectionStatus
	 */
	public void setConnectionStatus(CollectorStatus.ConnectionStatus connectionStatus)
	{
		status.setConnectionStatus(connectionStatus);
	}

	@Override
	public boolean isEmbedded()
	{
		// Embedded and Dtang are told apart only by the ids 0 and 1 of a local collector.
		return isLocal() && getCollectorId() == 0;
	}

	@Override
	public boolean isDtang()
	{
		return isLocal() && getCollectorId() == 1;
	}
}

/*
 * Holds one collector's full configuration: where it keeps its files, how it reaches the server
 * (directly, through a tunnel or through a proxy), where agents connect to it, plus logging,
 * buffer sizes, plugin settings and a list of peer collectors. The constructor sets defaults,
 * builds every path from an installation root and sizes the default server buffers from the JVM's
 * maximum heap. It registers the shared, license, logging and agent-listen configs as sub-configs
 * and applies system property overrides last. saveState writes settings into a memento, and
 * restoreValidatedState reads them back, using current values wherever a key is missing. Both
 * check the in-process flag and handle the agent port offset, and the peer list is read and
 * written under its own lock.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.communication.http.Tunnel;
import com.dynatrace.diagnostics.communication.tcp.auth.ProxyAuthenticationType;
import com.dynatrace.diagnostics.communication.tcp.core.ConnectionConfigInterface;
import com.dynatrace.diagnostics.communication.tcp.core.ProxyType;
import com.dynatrace.diagnostics.discovery.SensorPathProvider;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.osgi.Platform;
import com.dynatrace.diagnostics.util.compatible.Version;
import com.dynatrace.diagnostics.util.modern.DesEncrypter;
import com.dynatrace.diagnostics.util.modern.Persistence;
import com.dynatrace.diagnostics.util.modern.logging.CustomLogProperty;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.serializer.Value;
import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

@SerializedBy({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class CollectorConfig extends AbstractEditableConfig implements ConnectionConfigInterface, Serializable {
	
	/**
	 * Server buffer size and count. The fields are accessed package privately by {@link CollectorConfig}.
	 */
	@SerializedBy({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	public static class ServerBufferConfiguration {
		// Fields have package visibility so CollectorConfig can write them directly; there are no
		// setters. During a restore, -1 in either field means the value was not stored.
		int serverBufferSize;
		short serverBufferCount;
		public int getServerBufferSize() {
			return serverBufferSize;
		}
		public short getServerBufferCount() {
			return serverBufferCount;
		}
		// Two configurations are equal when both the size and the count match. saveState uses this
		// to skip writing server buffer values that equal the computed default.
		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			} else if (!(o instanceof ServerBufferConfiguration)) {
				return false;
			}
			ServerBufferConfiguration sbc = (ServerBufferConfiguration) o;
			return (serverBufferSize == sbc.serverBufferSize) && (serverBufferCount == sbc.serverBufferCount);
		}
		@Override
		public int hashCode() {
			// Consistent with equals. For example, size 524288 and count 40 give 31 * 524288 + 40
			// = 16252968.
			return 31 * serverBufferSize + serverBufferCount;
		}
	}

	private static final Logger logger = Logger.getLogger(CollectorConfig.class.getName());

	// Lower bound on size times count in validateServerBufferConfig, 5,242,880 bytes. The check is
	// a strict less-than, so 10 buffers of 512 KiB (exactly 5,242,880) still pass.
	private static final int MIN_SERVER_BUFFER_BYTES = 5*1024*1024; //5 MB
	// Read once at class initialization, default -1. A positive value replaces the stored server
	// buffer size in restoreValidatedState. A non-numeric property value throws
	// NumberFormatException while the class is being initialized.
	private static final int SENDQUEUE_BUFFER_SIZE = Integer.parseInt(System.getProperty("com.dynatrace.diagnostics.collector.sendqueue.bufferSize", "-1"));
	// Same idea for the buffer count, parsed as a short. A value above 32767 or a non-number fails
	// when the class is initialized.
	private static final short SENDQUEUE_BUFFER_COUNT = Short.parseShort(System.getProperty("com.dynatrace.diagnostics.collector.sendqueue.bufferCount", "-1"));

	// Starts as the groupName field's value. Whenever it is non-empty, getGroupName returns it
	// instead of whatever setGroupName stored.
	private static final String SYSPROP_GROUP_NAME = System.getProperty("com.dynatrace.diagnostics.collector.groupname", "");
	// Root used by the no-argument and one-argument constructors.
	private static final String DEFAULT_ROOT_PATH = Platform.getRootPath();

	
	// Taken from the port offset system property when the field is initialized. getAgentListenPort
	// adds it to the stored agent port. configureInProcess(false) sets it to zero, and so do
	// restores and saveState, so in practice only embedded instances keep a non-zero offset.
	@IgnoredBySerializers("ANY")
    private int portOffset = getPortOffset();
    
	// <editor-fold desc="Constants">
	public final static String INSTANCES_ROOT = "instances";
	
	private static final long serialVersionUID = 1L;

	// Returned by getMementoTypeId to identify this object's memento.
	public static final String MEMENTO_TYPE_ID = "collectorconfig";

	// Memento keys. saveState and restoreValidatedState must use the same strings, or values
	// written earlier are not found and the current values are kept instead.
	private final static String KEY_NAME = "name";
	private final static String KEY_EMBEDDED = "embedded";
	private final static String KEY_SELFMON_COLLECTOR = "selfmoncollector";
	private final static String KEY_SERVER_ADDRESS = "serveraddress";
	private final static String KEY_SERVER_PORT = "serverport";
	private final static String KEY_WATCHDOG_TIMEOUT = "watchdogtimeout";
	private final static String KEY_COMPRESS = "compress";	
	private final static String KEY_COMMUNICATION_PORT = "communicationport";
	private final static String KEY_COMMUNICATION_SSL = "communicationssl";

	private final static String KEY_USE_TUNNEL = "usetunnel";
	private final static String KEY_TUNNEL_PORT = "tunnelport";
	private final static String KEY_TUNNEL_HOST = "tunnelhost";
	private final static String KEY_TUNNEL_PATH = "tunnelpath";
	// The tunnel is persisted as one URI string under this key. The separate host, port, path and
	// secure keys are used only as names for property change events.
	private final static String KEY_TUNNEL = "tunnel";
	private final static String KEY_TUNNEL_SECURE = "istunnelsecure";
	
	private final static String KEY_AUTH_STRING = "authstring";
	private final static String KEY_BUFFERS = "buffers";
	private final static String KEY_AGENT_BUFFER_SIZE = "agentbuffersize";
	private final static String KEY_SERVER_BUFFER_SIZE = "serverbuffersize";
	private final static String KEY_SERVER_BUFFER_COUNT = "serverbuffercount";
	private final static String KEY_GROUP_NAME = "groupname";

	private final static String KEY_USE_PROXY = "useproxy";
	private final static String KEY_PROXY_HOST = "proxyhost";
	private final static String KEY_PROXY_PORT = "proxyport";
	private final static String KEY_USE_PROXY_AUTH = "useproxyauthentication";
	private final static String KEY_PROXY_USERNAME = "proxyusername";
	// Package-visible, unlike the other keys. The value stored under it is the DesEncrypter form
	// of the password, not the password itself.
	static final String KEY_PROXY_PASWORD = "proxypassword";
	private final static String KEY_USE_PREEMPTIVE_PROXY_AUTH = "usepreemtiveproxyauth";
	
	private final static String KEY_PROTOCOL_DUMPS = "protocoldumps";
	private final static String KEY_MAX_NUM_DUMPS = "maxnumberdumps";

	public static final String DEFAULT_CONFIG_FILE_NAME = "collector.config.xml";
	// Used instead of the default file name when the collector is out of process and this file
	// exists in the conf directory.
	private static final String OOP_CONFIG_FILE_NAME = "collector.config.oop.xml";
	private static final String COLLECTOR_NAME = Version.getCollectorName();
	// Replaces the name of any embedded collector in the constructor, after the log paths have
	// already been built from the earlier name.
	public static final String DEFAULT_LOCAL_COLLECTOR_NAME = "Embedded " + Version.getCollectorName();

	// 32 * 1024 = 32768 bytes. It is stored in the buffers child on save and read back from it on
	// restore.
	private static final int DEFAULT_AGENT_BUFFER_SIZE = 32 * 1024;
	
	public static final int DEFAULT_AGENT_PORT = 9998;

	public static final int DEFAULT_DTANG_PORT = 8042;    // http
	public static final int DEFAULT_DTANG_PORT_SSL = 8043;    // https

	public static final String DEFAULT_DTANG_LOCAL_URL = "https://localhost" + ":" + DEFAULT_DTANG_PORT_SSL;

	// Empty means all networks. The constructor also uses it as the initial proxy host.
	public static final String DEFAULT_ADDRESS = ""; // all networks
	// Replaced by the port part of the server system property when one is given.
	private static final int DEFAULT_SERVER_PORT = 6699;
	private static final String DEFAULT_SERVER_HOST = "localhost";
	
	private static final int DEFAULT_TUNNEL_PORT = 8033;
	private static final String DEFAULT_TUNNEL_PATH = "/tunnel";

	// In seconds or other units, the code does not say; any value of 0 or below makes
	// isEnableWatchDog return false.
	private static final int DEFAULT_WATCHDOG_TIMEOUT = 10;
	private static final int DEFAULT_MAX_PROTOCOL_DUMPS = 100;
	
	private static final boolean DEFAULT_COMMUNICATION_SSL = true;
	private static final int DEFAULT_COMMUNICATION_PORT = 8041;
	
	private static final boolean DEFAULT_SSL_FLAG = true;

	private static final String KEY_PLUGINS = "plugins";
	// Climbs two levels from an instance collector's root back to the installation root.
	private static final String INSTANCE_PATH_PREFIX = "../../";

	public static final String LISTEN_PROPERTY_NAME = "com.dynatrace.diagnostics.listen";
	// Expected as host, host:port or :port; applySystemProperties splits it on the colon. Read
	// once at class initialization.
	public static final String SYSPROP_LISTEN = System.getProperty(LISTEN_PROPERTY_NAME, null); //$NON-NLS-1$

	// When set, passed as a string to the dtang config's setPort on every applySystemProperties.
	public static final String SYSPROP_DTANGPORT = System.getProperty("com.dynatrace.diagnostics.dtangport", null); //$NON-NLS-1$

	public static final String SERVER_PROPERTY_NAME = "com.dynatrace.diagnostics.server";
	// Same host:port format as the listen property. It overrides the server host and port from
	// defaults and from restored mementos.
	public static final String SYSPROP_SERVER = System.getProperty(SERVER_PROPERTY_NAME, null); //$NON-NLS-1$

	public static final String INSTANCE_PROPERTY_NAME = "com.dynatrace.diagnostics.instance";
	// A non-null value makes this an instance collector, which changes the name, log paths,
	// library path and install path.
	public static final String INSTANCE_NAME = System.getProperty(INSTANCE_PROPERTY_NAME, null); //$NON-NLS-1$

	// When true, listen values from system properties are still applied but are not marked as
	// fixed in agentListenConfigFlags.
	private static final boolean INTEGRATION_TEST_MODE = Boolean.parseBoolean(System.getProperty("com.dynatrace.diagnostics.integrationtest.sud", "false"));

	// The File fields below are derived in the constructor from the root (or the preset conf path)
	// and are excluded from both serializers. Their getters return absolute forms, resolved
	// against the working directory at call time.
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File rootPath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File libraryPath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File confPath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File profilePath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File pluginsPath;

	// Parent of the out, modules, classes and imapdeployment directories. It sits under the root,
	// not under conf, so a preset conf path does not move it.
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File cachePath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File outputPath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File moduleCachePath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File classCachePath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File sensorPath;
	
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File sensorPluginsPath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File tempPath;

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final File imapDeploymentPath;

	// Excluded from persistence and both serializers. configureInProcess can switch it to the oop
	// file name, and getConfigFile resolves it under the conf path on each call.
	@Persistence(mode = Persistence.Mode.exclude)
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private String configFileName = DEFAULT_CONFIG_FILE_NAME;

	private String name;
	
	// Bit set made of AGENT_LISTENPORT_FIXED (1) and AGENT_LISTENADDRESS_FIXED (2).
	// applySystemProperties rebuilds it from zero each time. For example, a listen property with
	// both address and port gives 3.
	private int agentListenConfigFlags;

	private int serverPort;
	private String serverHost;
	private int watchDogTimeout;
	// Set from the embedded flag. When true, saveState skips server buffer values and plugins, and
	// restoreValidatedState skips the plugins child.
	private boolean isInProcess;

	private boolean selfmonitoringCollector = false;

	private boolean useTunnel = false;
	// The annotation declares a range of 0 to 32767; setTunnelPort itself does not enforce it.
	@Value(numericLowerBound = 0, numericUpperBound = Short.MAX_VALUE)
	private int tunnelPort = DEFAULT_TUNNEL_PORT;
	@Value(isHostName = true)
	private String tunnelHost = DEFAULT_SERVER_HOST;
	@Value(isRelativeDirectory=true)
	private String tunnelPath = DEFAULT_TUNNEL_PATH;
	private boolean isTunnelSecure = false;
	
	private boolean useCompression;

	// These two values only feed serverRxCommunicationURI, which is rebuilt only in
	// applySystemProperties.
	private int serverRxCommunicationPort = DEFAULT_COMMUNICATION_PORT;
	private boolean serverRxCommunicationSSL = DEFAULT_COMMUNICATION_SSL;
	
	private URI serverRxCommunicationURI;
	
	public static int AGENT_LISTENPORT_FIXED = (1 << 0);
	public static int AGENT_LISTENADDRESS_FIXED = (1 << 1);
	
	/**
	 * self-monitoring collector can override port to not conflict with regular collectors running on this machine  
	 */
	private static final int DEFAULT_SELFMON_AGENT_PORT = 9999;	

	// <editor-fold desc="Settings: Auth String">
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory")
	private String authString = "";
	
	// Always registered as a sub-config through setLoggingConfig, both in the constructor and on
	// restore.
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory")
	private LoggingConfig loggingConfig;
	
	// Persisted inside the plugins child, which exists only for out-of-process collectors.
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory")
	private LoggingConfig pluginLoggingConfig;
	
	// </editor-fold>

	private DisabledProfilesConfig disabledProfilesConfig;
	
	// Final, so setSharedConfig copies values into this instance with setFrom and the registered
	// sub-config stays the same object.
	private final CollectorServerSharedConfig sharedConfig = new CollectorServerSharedConfig();

	
	// Same pattern as sharedConfig: created and registered once, and updated through setFrom.
	private final CollectorServerSharedLicenseConfig sharedLicenseConfig;
	
	// Returned live by getPluginTypeConfigs. restoreValidatedState clears and refills it in place.
	private final Collection<PluginTypeConfig> pluginTypeConfigs;

	// Read from the presetConfigPath system property when the class is initialized. When non-null,
	// the constructor uses it as the conf directory instead of root/conf. setPresetConfigPath only
	// affects configs built afterwards.
	private static File presetConfigPath = loadPresetConfigPath();

	private static File loadPresetConfigPath() {
		String fn = System.getProperty("presetConfigPath");
		return fn == null ? null : new File(fn);
	}

	public static void setPresetConfigPath(File presetConfigPath) {
		CollectorConfig.presetConfigPath = presetConfigPath;
	}
	
	public static File getPresetConfigPath() {
		return presetConfigPath;
	}

	// </editor-fold>

    private int agentBufferSize;

	private int maxNumProtocolDumps;
	
	/**
	 * Calculated default server buffer configuration.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
	private final ServerBufferConfiguration defaultServerBufferConfig;
	// Current buffer configuration. The constructor fills it field by field from the default, so
	// setServerBufferSize and setServerBufferCount change only this object.
	private ServerBufferConfiguration serverBufferConfig;
	
	// <editor-fold desc="Settings">
	// proxy configuration
	private boolean useProxy;
	private String proxyHost;
	private int proxyPort;
	private boolean useProxyAuthentication;

	private boolean usePreemptiveProxyAuth;
	private String proxyUsername;

	// Kept in plain form in memory. It is encrypted only when written by saveState and decrypted
	// in restoreProxyPassword.
	protected String proxyPassword;
	
	private String groupName;
	// setPeerCollectorList replaces this with the caller's list, and getPeerCollectorList hands
	// out copies of it.
	private ArrayList<String> peerCollectorList = new ArrayList<String>(0);
	// Guards both peerCollectorList and collectorIndex.
	private final Object peerCollectorListLock = new Object();
	// Round-robin position. getPeerCollectorList moves it forward and wraps it to 0, and
	// setPeerCollectorList resets it.
	private int collectorIndex = 0; // index of the collector in peerCollectorList currently choosen for fetch  
	
	/**
	 * Holds the last rejected server buffer configuration, or null if the configured one was valid.
	 */
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private ServerBufferConfiguration invalidServerBufferConfiguration = null;
	// </editor-fold>

	@ExcludeFromSerializer({"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private final SensorPathProvider sensorPathProvider;
	
	// Holds the agent listen address, port and custom addresses. The constructor registers it as a
	// sub-config and saveState writes it as its own child.
	private CollectorAgentListenConfig agentListenConfig = new CollectorAgentListenConfig();
	// Saved and restored as a child under its own memento type id. When that child is missing on
	// restore, it is cleared and its defaults are rebuilt.
	private CollectorDtangConfiguration dtangConfig = new CollectorDtangConfiguration();
	
	// <editor-fold desc="constructor">
	public CollectorConfig() {
		// Non-embedded, so out of process: the port offset becomes 0 and the oop config file is
		// chosen if it exists.
		this(false);
	}
	
	public CollectorConfig(boolean embedded) {
		this(embedded, DEFAULT_ROOT_PATH);
	}
	
	/**
	 * Resolves a path below the installation root. Will normalize the path, if possible.
	 */
	private static File resolveConfigPath(File rootPath, String localPath) {
		// An instance collector gets the ../../ prefix. For a root R, R/../../lib is canonicalized
		// to two levels above R plus lib. If canonicalization throws IOException, the
		// un-normalized path is returned.
		File confFile = new File(rootPath, getPathCorrection() + localPath);
		try {
			confFile = confFile.getCanonicalFile();
		} catch (IOException e) {
		}
		return confFile;
	}
	
	/**
	 * Prefix leading from an instance collector's root back to the installation root;
	 * empty for a regular collector.
	 */
	public static String getPathCorrection() {
		return isInstanceCollector() ? INSTANCE_PATH_PREFIX : "";
	}

	// The order of steps matters. confPath must be set before configureInProcess looks for the oop
	// file. The default buffer config must exist before it is copied. The log paths use the name
	// before the embedded override. applySystemProperties runs last so its overrides win and the
	// communication URI gets built.
	public CollectorConfig(boolean embedded, String rootPath) {
		addSubConfig(this.sharedConfig);
		
		this.sharedLicenseConfig = new CollectorServerSharedLicenseConfig();
		addSubConfig(this.sharedLicenseConfig);

		pluginTypeConfigs = new ArrayList<PluginTypeConfig>();
		maxNumProtocolDumps = DEFAULT_MAX_PROTOCOL_DUMPS;
		
		// defaults
		proxyHost = DEFAULT_ADDRESS;
		proxyPort = 8080;
		proxyUsername = "";
		proxyPassword = null;
		usePreemptiveProxyAuth = true;
		groupName = SYSPROP_GROUP_NAME;
		
		this.rootPath = new File(rootPath);
		this.libraryPath = resolveConfigPath(this.rootPath, "lib");
		// Profiles, plugins and sensors are created under confPath, so a preset conf path moves
		// all of them.
		this.confPath = presetConfigPath == null ? new File(this.rootPath, "conf") : presetConfigPath;
		this.profilePath = new File(this.confPath, "profiles");
		this.pluginsPath = new File(this.confPath, "plugins");

		this.sensorPath = new File(this.confPath, "sensors");
		this.sensorPluginsPath = new File(this.sensorPath, "plugins");

		this.cachePath = new File(this.rootPath, "cache");
		this.outputPath = new File(this.cachePath, "out");
		this.moduleCachePath = new File(this.cachePath, "modules");
		this.classCachePath = new File(this.cachePath, "classes");
		
		this.tempPath = new File(this.rootPath, "temp");
		imapDeploymentPath = new File(this.cachePath, "imapdeployment");

		this.configFileName = DEFAULT_CONFIG_FILE_NAME;
		// An instance collector is named after its instance property; otherwise it uses the
		// collector name from Version.
		this.name = isInstanceCollector()	? INSTANCE_NAME	: COLLECTOR_NAME;
		
		// applySystemProperties overwrites this anyway.
		agentListenConfigFlags = 0; // no defaults	

		serverPort = DEFAULT_SERVER_PORT;
		serverHost = DEFAULT_SERVER_HOST;

		watchDogTimeout = DEFAULT_WATCHDOG_TIMEOUT;
		// Given the raw root, not the canonicalized library path.
		this.sensorPathProvider = new SensorPathProvider(this.rootPath);
		//Set agent buffer size to initial default value 
		agentBufferSize = DEFAULT_AGENT_BUFFER_SIZE;
		// update server buffer configuration based on maxMemory of running instance
		this.defaultServerBufferConfig = this.createDefaultServerBufferConfiguration(embedded);
		
		// Copied field by field so that later setter calls change only the current configuration
		// and leave the default untouched.
		this.serverBufferConfig = new ServerBufferConfiguration();
		this.serverBufferConfig.serverBufferSize = this.defaultServerBufferConfig.serverBufferSize;
		this.serverBufferConfig.serverBufferCount = this.defaultServerBufferConfig.serverBufferCount;
		
		this.setLoggingConfig(new LoggingConfig());
		// A relative path, with the ../../ prefix for instances. It uses the name chosen above, so
		// an embedded collector logs under the non-embedded name.
		loggingConfig.setLogfilePath(getPathCorrection() + "../log/collector/" + name);
		this.setPluginLoggingConfig(new LoggingConfig());
		// Plugin logging sends only WARNING and above to the console; the main logging config
		// keeps its own default level.
		pluginLoggingConfig.setLogConsoleLevel(Level.WARNING);
		pluginLoggingConfig.setLogfilePath(getPathCorrection() + "../log/collector/" + name);
		
		// Must run after confPath is assigned, because it checks for the oop file there.
		configureInProcess(embedded);

		if (embedded) {
			this.name = DEFAULT_LOCAL_COLLECTOR_NAME;
		}
		
		// enable compression by default
		this.useCompression = true;
		
		this.addSubConfig(agentListenConfig);

		// Fills in any dtang defaults before system properties can change the port.
		dtangConfig.createMissingDefaults();

		this.applySystemProperties();
	}

	/**
	 * Configures this CollectorConfig's InProcess-state to the provided value.
	 * An out-of-process collector uses no port offset and prefers the oop configuration file, if it exists.
	 */
	private void configureInProcess (boolean isInProcess) {
		this.isInProcess = isInProcess;
		if (!isInProcess) {
			//configure for oop - do not use any offset, change the name of the config file
			portOffset = 0;
			if (new File(this.getConfPath(), OOP_CONFIG_FILE_NAME).exists()) {
				this.configFileName = OOP_CONFIG_FILE_NAME;
			}
		}
	}
    
	public static boolean isInstanceCollector() {
		// True exactly when the instance system property was set at class initialization.
		return INSTANCE_NAME != null;
	}
	
	public static File getInstallPath() throws IOException {
		// Starts from the platform root directory. An instance collector climbs two levels and
		// canonicalizes the result, and any IOException from that is passed to the caller.
		File rc = Platform.getRootDirectory();
		
		//correct if isInstance
		if (isInstanceCollector()) {
			rc = new File(rc, "/../..").getCanonicalFile();
		}
		return rc;
	}	
	
	public File getConfigFile() {
		// Built on each call from the absolute conf path and the current file name, so it reflects
		// configureInProcess and setConfigFileName.
		return new File(getConfPath(), configFileName);
	}

	public File getSensorPath() {
		return sensorPath.getAbsoluteFile();
	}
	public File getTempPath() {
		return tempPath.getAbsoluteFile();
	}
	
	public File getIMapDeploymentPath() {
		return this.imapDeploymentPath.getAbsoluteFile();
	}
	
	public File getConfPath() {
		return confPath.getAbsoluteFile();
	}

	public File getProfilePath() {
		return profilePath.getAbsoluteFile();
	}
	
	public File getPluginsPath() {
		return pluginsPath.getAbsoluteFile();
	}
	
	@Deprecated
	public File getSensorPluginsPath() {
		return sensorPluginsPath.getAbsoluteFile();
	}
	
	public File getCachePath() {
		return cachePath.getAbsoluteFile();
	}
	
	public File getOutputPath() {
		return outputPath.getAbsoluteFile();
	}
	
	public File getModuleCachePath() {
		return moduleCachePath.getAbsoluteFile();
	}
	
	public File getClassCachePath() {
		return classCachePath.getAbsoluteFile();
	}
	
	public File getLibraryPath() {
		return libraryPath.getAbsoluteFile();
	}

	/**
	 * Get the path relative to the collector root.
	 */
	public String getRelativePath (File p) {
		// Resolved against rootPath as given, not its absolute form.
		return ConfigHelper.getRelativePath(rootPath, p);
	}

	// <editor-fold desc="LoggingConfig chaining">
	
	public LoggingConfig getPluginConfig() {
		return pluginLoggingConfig;
	}
	
	public void setPluginConfig(LoggingConfig pluginConfig) {
		// Assigns the field directly, without the removal and registration of sub-configs that
		// setPluginLoggingConfig performs.
		this.pluginLoggingConfig = pluginConfig;
	}
	
	public File getLogfilePath() {
		// The logging accessors below forward to loggingConfig, which the constructor sets and
		// which is never set to null afterwards.
		return loggingConfig.getLogfilePath();
	}

	public Iterable<CustomLogProperty> getCustomLogProperties() {
		return loggingConfig.getCustomLogProperties();
	}

	public File getProtocolDumpPath() {
		// A subdirectory of the current log file path, with the name spelled as shown.
		return new File(getLogfilePath(), "protocolldmp");
	}

	public int getMaxNumProtocolDumps() {
		return this.maxNumProtocolDumps;
	}

	public void setLogfilePath(String logfilePath) {
		loggingConfig.setLogfilePath(logfilePath);
	}
	
	public int getLogfileMaxFiles() {
		return loggingConfig.getLogfileMaxFiles();
	}
	
	public void setLogfileMaxFiles(int logfileMaxFiles) {
		loggingConfig.setLogfileMaxFiles(logfileMaxFiles);
	}
	
	public int getLogfileMaxBytes() {
		return loggingConfig.getLogfileMaxBytes();
	}
	
	public void setLogfileMaxBytes(int logfileMaxBytes) {
		loggingConfig.setLogfileMaxBytes(logfileMaxBytes);
	}
	
	public boolean isLogfileAppend() {
		return loggingConfig.isLogfileAppend();
	}
	
	public void setLogfileAppend(boolean logfileAppend) {
		loggingConfig.setLogfileAppend(logfileAppend);
	}
	
	public String getLogfileFilter() {
		return loggingConfig.getLogfileFilter();
	}
	
	public void setLogfileFilter(String logfileFilter) {
		loggingConfig.setLogfileFilter(logfileFilter);
	}
	
	public Level getLogConsoleLevel() {
		return loggingConfig.getLogConsoleLevel();
	}
	
	public void setLogConsoleLevel(Level logConsoleLevel) {
		loggingConfig.setLogConsoleLevel(logConsoleLevel);
	}
	
	public boolean isLogfileOutputHtml() {
		return loggingConfig.isLogfileOutputHtml();
	}
	
	public void setLogfileOutputHtml(boolean logfileOutputHtml) {
		loggingConfig.setLogfileOutputHtml(logfileOutputHtml);
	}
	
	/**
	 * To access the default logging configuration, directly use the
	 * LoggingConfig
	 */
	public File getDefaultLogfilePath() {
		return loggingConfig.getDefaultLogfilePath();
	}
	// </editor-fold>

	public DisabledProfilesConfig getDisabledProfilesConfig() {
		// May be null: it is null until set, and a restore sets it to null when the memento has no
		// disabled profiles child.
		return disabledProfilesConfig;
	}

	public void setDisabledProfilesConfig(DisabledProfilesConfig disabledProfilesConfig) {
		this.disabledProfilesConfig = disabledProfilesConfig;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		String old = this.name;
		this.name = name;
		// Reports the old and new name under the name key; the same pattern applies to the other
		// firing setters.
		firePropertyChange(KEY_NAME, old, this.name);
	}
	
	public int getAgentListenPort() {
		// The offset is added on every read, but setAgentListenPort stores its argument as is. For
		// example, a stored 9998 with offset 100 reads as 10098, and setting that value back
		// stores 10098.
		return agentListenConfig.getAgentListenPort() + portOffset;
	}	
	
	public void setAgentListenPort(int port) {
		agentListenConfig.setAgentListenPort(port);
	}	
	public int getDtangListenPort() {
		return dtangConfig.getPort();
	}
    public int getDtangListenPortSsl() {
    	return dtangConfig.getPortSsl();
    }
    
    public int getAgentListenConfigFlags() {
    	return agentListenConfigFlags;
    }
    public String getAgentListenAddress() {
    	return agentListenConfig.getAgentListenAddress();
    }

	public List<String> getCustomListenAddresses() {
		return agentListenConfig.getCustomAddresses();
	}

	public void setCustomListenAddresses(List<String> list) {
		agentListenConfig.setCustomAddresses(list);
	}	
    public void setAgentListenAddress(String address) {
    	agentListenConfig.setAgentListenAddress(address);
    }
    
	public String getServerHost() {
		return serverHost;
	}
	
	public void setServerHost(String serverHost) {
		String old = this.serverHost;
		// A null or empty host falls back to localhost.
		if (serverHost == null || serverHost.isEmpty()) {
			this.serverHost = DEFAULT_SERVER_HOST;	
		}
		else {
			this.serverHost = serverHost;
		}
		firePropertyChange(KEY_SERVER_ADDRESS, old, this.serverHost);
		
		// The tunnel host follows the server host when it is unset or still equal to the old
		// server host. Because the raw argument is passed, an empty argument also empties the
		// tunnel host, and getTunnelUri then returns null.
		if (tunnelHost == null || tunnelHost.isEmpty() || tunnelHost.equals(old)) {
			this.setTunnelHost(serverHost);
		}
	}
	
	public int getServerPort() {
		return serverPort;
	}
	
	public void setSelfMonitoringCollector(boolean selfmonitoringCollector) {
		boolean old = this.selfmonitoringCollector;
		this.selfmonitoringCollector = selfmonitoringCollector;
		firePropertyChange(KEY_SELFMON_COLLECTOR, old, this.selfmonitoringCollector);
	}

	public void setServerPort(int serverPort) {
		int old = this.serverPort;
		this.serverPort = serverPort;
		firePropertyChange(KEY_SERVER_PORT, old, this.serverPort);
	}
	
	public int getTunnelPort() {
		return tunnelPort;
	}

	public void setTunnelPort(int tunnelPort) {
		int old = this.tunnelPort;
		this.tunnelPort = tunnelPort;
		firePropertyChange(KEY_TUNNEL_PORT, old, this.tunnelPort);
	}
	
	public String getTunnelUri() {
		String tunnelUri = null;
		
		if (tunnelHost != null && !tunnelHost.isEmpty()) {
			String protocol = isTunnelSecure ? "https://" : "http://";
			tunnelUri = protocol + tunnelHost;
			tunnelUri += ":" + tunnelPort;
			tunnelUri += tunnelPath;
		}
		return tunnelUri;
	}

	public void setTunnelUri(String tunnelUri) {
		// The old value is captured before any field changes, for the event fired at the end. A
		// null or empty argument changes nothing.
		String old = getTunnelUri();

		if (tunnelUri != null && !tunnelUri.isEmpty()) {
			try {
				// Parsed with java.net.URL. On MalformedURLException no setter has run yet, so all
				// tunnel fields keep their values and only a warning is logged.
				URL uri = new URL(tunnelUri);
				// URL.getPort returns -1 when the URI has no explicit port; the scheme default
				// port is stored as the tunnel port in that case.
				this.setTunnelPort(uri.getPort() == -1 ? uri.getDefaultPort() : uri.getPort());
				this.setTunnelHost(uri.getHost());
				
				String path = uri.getPath();
				
				// map old tunnel uris
				if ("/tunnel/collector".equals(path)) {
					path = "/tunnel";
				}
				this.setTunnelPath(path);
				// Case-sensitive test on the raw string, so an uppercase HTTPS scheme is treated
				// as not secure.
				this.setTunnelSecure(tunnelUri.startsWith("https"));
				
				// Fired with the combined URI from before the change and the raw string passed in.
				firePropertyChange(KEY_TUNNEL, old, tunnelUri);
			} catch (MalformedURLException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "URI " + tunnelUri + " is malformed. Tunnel settings were not applied successfully.");
				}
			}
		}
	}

	/**
	 * Sets the path to the (enterprise) tunnel.
	 * 
	 * @param tunnelPath
	 */
	public void setTunnelPath(String tunnelPath) {
		String old = this.tunnelPath;
		this.tunnelPath = tunnelPath;
		firePropertyChange(KEY_TUNNEL_PATH, old, this.tunnelPath);
	}
	
	public void setTunnelHost(String tunnelHost) {
		String old = this.tunnelHost;
		this.tunnelHost = tunnelHost;
		firePropertyChange(KEY_TUNNEL_HOST, old, this.tunnelHost);
	}
	
	public String getTunnelHost() {
		return tunnelHost;
	}
	
	public String getTunnelPath() {
		return tunnelPath;
	}
	
	public void setUseTunnel(boolean useTunnel) {
		boolean old = this.useTunnel;
		this.useTunnel = useTunnel;
		firePropertyChange(KEY_USE_TUNNEL, old, this.useTunnel);
	}
	
	public boolean useTunnel() {
		return useTunnel;
	}
	
	public void setTunnelSecure(boolean isTunnelSecure) {
		boolean old = this.isTunnelSecure;
		this.isTunnelSecure = isTunnelSecure;
		firePropertyChange(KEY_TUNNEL_SECURE, old, this.isTunnelSecure);
	}
	
	public boolean isTunnelSecure() {
		return isTunnelSecure;
	}
	
	public boolean useProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		boolean old = this.useProxy;
		this.useProxy = useProxy;
		firePropertyChange(KEY_USE_PROXY, old, this.useProxy);
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHostName(String proxyHost) {
		String old = this.proxyHost;
		this.proxyHost = proxyHost;
		firePropertyChange(KEY_PROXY_HOST, old, this.proxyHost);
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		int old = this.proxyPort;
		this.proxyPort = proxyPort;
		firePropertyChange(KEY_PROXY_PORT, old, this.proxyPort);
	}

	public boolean useProxyAuthentication() {
		return this.useProxyAuthentication;
	}

	public void setUseProxyAuthentication(boolean useProxyAuth) {
		boolean old = this.useProxyAuthentication;
		this.useProxyAuthentication = useProxyAuth;
		firePropertyChange(KEY_USE_PROXY_AUTH, old, this.useProxyAuthentication);
	}

	public void setUsePreemptiveProxyAuth(boolean usePreemptiveProxyAuth) {
		// Unlike the other proxy setters, this one fires no property change event.
		this.usePreemptiveProxyAuth = usePreemptiveProxyAuth;
	}
	
	public boolean usePreemptiveProxyAuth() {
		return this.usePreemptiveProxyAuth;
	}
	
	public String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		String old = this.proxyUsername;
		this.proxyUsername = proxyUsername;
		firePropertyChange(KEY_PROXY_USERNAME, old, this.proxyUsername);
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		String old = this.proxyPassword;
		this.proxyPassword = proxyPassword;
		firePropertyChange(KEY_PROXY_PASWORD, old, this.proxyPassword);
	}

	public boolean isEnableWatchDog() {
		// Any timeout of 0 or below disables the watchdog.
		return watchDogTimeout > 0;
	}

	public int getWatchDogTimeout() {
		return watchDogTimeout;
	}

	public void setWatchDogTimeout(int watchDogTimeout) {
		// Fires no property change event.
		this.watchDogTimeout = watchDogTimeout;
	}
	
	// <editor-fold desc="Settings: Plugin Type Config">

	// Copies the active state, log level and compatible property values of
	// matching new plugin type config settings onto the loaded configs.
	public void alignLoadedPluginTypeConfigsWithNewPluginTypeConfigSettings(
			Collection<PluginTypeConfig> pluginsLoaded) {
		// The copy only duplicates the list; its elements are the same objects, so the updates
		// below change the configs held in pluginTypeConfigs. Loaded configs with no match are
		// ignored, and no config is added or removed.
		List<PluginTypeConfig> plugins = new ArrayList<PluginTypeConfig>(pluginTypeConfigs);
		for (PluginTypeConfig pluginLoaded : pluginsLoaded) {
			int index;
			// indexOf uses PluginTypeConfig.equals and finds the first matching element, or
			// returns -1 when none matches.
			if ((index = plugins.indexOf(pluginLoaded)) > -1) {
				PluginTypeConfig plugin = plugins.get(index);
				plugin.setActive(pluginLoaded.isActive());
				plugin.setLogLevel(pluginLoaded.getLogLevel());
				// Goes through the existing plugin's properties, looks up the loaded plugin's
				// property with the same key, and copies it over only when both the type and the
				// value checks pass.
				for (PluginPropertyTypeConfig propertyLoaded : plugin
						.getPluginPropertyConfigs()) {
					PluginPropertyTypeConfig property = pluginLoaded
							.getPluginPropertyConfig(propertyLoaded.getKey());
					if (property != null) {
						if (property.isTypeCompatible(propertyLoaded)
								&& property.isValueCompatible(propertyLoaded)) {
							plugin.updatePluginPropertyConfig(property);
						}
					}
				}
			}
		}
	}

	public Collection<PluginTypeConfig> getPluginTypeConfigs() {
		// The live collection, not a copy.
		return pluginTypeConfigs;
	}

    private void applySystemProperties() {
		// Flags are rebuilt from zero, so flags from an earlier call do not carry over.
		this.agentListenConfigFlags = 0;
    	
		if (SYSPROP_SERVER != null) {
			// Split on the colon. A value of "host" sets only the host, ":7000" sets only the port
			// (an empty host part is skipped), and a non-numeric port throws NumberFormatException
			// out of the constructor or restore.
			String[] splitServer = SYSPROP_SERVER.split(":"); //$NON-NLS-1$
			if (!splitServer[0].isEmpty()) {
				this.serverHost = splitServer[0];
			}
			if (splitServer.length > 1) {
				this.serverPort = Integer.parseInt(splitServer[1]);
			}
		}

		if (SYSPROP_LISTEN != null) {
			String[] splitListen = SYSPROP_LISTEN.split(":"); //$NON-NLS-1$
			if (!splitListen[0].isEmpty()) {
				// Written into agentListenConfig directly, so no property change event is fired.
				agentListenConfig.setAgentListenAddress(splitListen[0]);
				if (!INTEGRATION_TEST_MODE)
					agentListenConfigFlags |= AGENT_LISTENADDRESS_FIXED;
			}
			if (splitListen.length > 1) {
				// The same parsing rule as the server port. The fixed flag is set only outside
				// integration test mode.
				agentListenConfig.setAgentListenPort(Integer.parseInt(splitListen[1]));
				if (!INTEGRATION_TEST_MODE)
					agentListenConfigFlags |= AGENT_LISTENPORT_FIXED;	
			}
		}
		if (null != SYSPROP_DTANGPORT) {
			dtangConfig.setPort(SYSPROP_DTANGPORT);
		}
		
		serverRxCommunicationURI = URI.create((serverRxCommunicationSSL ? "https://" : "http://")+serverHost+':'+serverRxCommunicationPort + "/communication");
    }	
	// </editor-fold>
	
	public void resetPortOffset() { portOffset = 0; } 
	
	//<editor-fold desc="Serialization">
	@Override
	public MementoInterface saveState() {
		// Delegates to MementoBuilder with this object.
		return MementoBuilder.saveState(this);
	}

	@Override
	public void restoreState(MementoInterface memento) {
		// The offset is zeroed before the builder restores anything, so restored ports are not
		// shifted by an offset.
		resetPortOffset();
		StatefulObjectBuilder.restoreState(memento, this);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface statefulObjectCache) {
		// Every value falls back to its current value, so missing keys keep the defaults. The
		// offset is reset first so the agent port fallback below is read without an offset.
		this.resetPortOffset();
		this.setName(memento.getString(KEY_NAME, name));
		
		// Runs before the plugins section so that the restored flag decides whether plugins are
		// read. Restoring false also zeroes the offset and may switch the config file.
		this.configureInProcess(memento.getBoolean(KEY_EMBEDDED, this.isInProcess));
		
		setSelfMonitoringCollector(memento.getBoolean(KEY_SELFMON_COLLECTOR, selfmonitoringCollector));
				
		// These plain keys are read first. The agentlistenaddressconfig child restored further
		// down can override them.
		setAgentListenAddress(memento.getString("agentaddress", getAgentListenAddress()));
		setAgentListenPort(memento.getInteger("agentport", getAgentListenPort()));
		
		// Restored before the tunnel so that a stored tunnel URI overrides the host setServerHost
		// may have copied into the tunnel.
		setServerHost(memento.getString(KEY_SERVER_ADDRESS, serverHost));
		setServerPort(memento.getInteger(KEY_SERVER_PORT, serverPort));

		// A missing key gives null, which setTunnelUri ignores, so the existing tunnel settings
		// stay.
		this.setTunnelUri(memento.getString(KEY_TUNNEL, null));
		this.setUseTunnel(memento.getBoolean(KEY_USE_TUNNEL, useTunnel));

		// These only take effect in the URI once applySystemProperties runs at the end of this
		// method.
		setServerRxCommunicationPort(memento.getInteger(KEY_COMMUNICATION_PORT, serverRxCommunicationPort));
		setServerRxCommunicationSsl(memento.getBoolean(KEY_COMMUNICATION_SSL, serverRxCommunicationSSL));

		setUseProxy(memento.getBoolean(KEY_USE_PROXY, useProxy));
		setProxyHostName(memento.getString(KEY_PROXY_HOST, proxyHost));
		setProxyPort(memento.getInteger(KEY_PROXY_PORT, proxyPort));

		setUseProxyAuthentication(memento.getBoolean(KEY_USE_PROXY_AUTH, useProxyAuthentication));
		setUsePreemptiveProxyAuth(memento.getBoolean(KEY_USE_PREEMPTIVE_PROXY_AUTH, usePreemptiveProxyAuth));

		setProxyUsername(memento.getString(KEY_PROXY_USERNAME, proxyUsername));
		// A missing key leaves the current password unchanged.
		restoreProxyPassword(memento.getString(KEY_PROXY_PASWORD, null));

		setWatchDogTimeout(memento.getInteger(KEY_WATCHDOG_TIMEOUT, getWatchDogTimeout()));
		setUseCompression(memento.getBoolean(KEY_COMPRESS, useCompression()));
		setAuthString(memento.getString(KEY_AUTH_STRING, getAuthString()));
		setGroupName(memento.getString(KEY_GROUP_NAME, getGroupName()));

		MementoInterface child = memento.getChild("agentlistenaddressconfig");
		if (child != null) {
			this.agentListenConfig.restoreState(child, statefulObjectCache);
		}		

		child = memento.getChild("loggingconfig");
		if (child != null) {
			// Replaced through setLoggingConfig so that the sub-config registration follows the
			// new object.
			this.setLoggingConfig(statefulObjectCache.restoreObjectState(child, loggingConfig));
		}
		
		
		// Unlike the other children, a missing child clears this config to null.
		child = memento.getChild("disabledprofiles");
		if (child == null) {
			this.disabledProfilesConfig = null;
		} else {
			this.disabledProfilesConfig = statefulObjectCache.restoreObjectState(child, new DisabledProfilesConfig());
		}
		
		// Without a buffers child, both the agent and server buffer settings stay as they are.
		child = memento.getChild(KEY_BUFFERS);
		if (child != null) {
			agentBufferSize = child.getInteger(KEY_AGENT_BUFFER_SIZE, agentBufferSize);
			
			ServerBufferConfiguration sbc = new ServerBufferConfiguration();
			// -1 marks a missing value. saveState leaves these keys out when the values equal the
			// default.
			sbc.serverBufferSize = child.getInteger(KEY_SERVER_BUFFER_SIZE, -1);
			sbc.serverBufferCount = child.getShort(KEY_SERVER_BUFFER_COUNT, (short)-1);

			// Positive system property values override whatever the memento stored.
			if (SENDQUEUE_BUFFER_SIZE > 0) {
				sbc.serverBufferSize = SENDQUEUE_BUFFER_SIZE;
			}

			if (SENDQUEUE_BUFFER_COUNT > 0) {
				sbc.serverBufferCount = SENDQUEUE_BUFFER_COUNT;
			}
			
			//set serverBufferSize, that was missed in case of calculated serverBufferCount i.e. inprocess
			if (sbc.serverBufferSize < 0) {
				// For example, a memento without buffer keys ends up with both default values,
				// which are then validated like any other configuration.
				sbc.serverBufferSize = this.defaultServerBufferConfig.serverBufferSize;
			}
			
			if (sbc.serverBufferCount < 0) {
				sbc.serverBufferCount = this.defaultServerBufferConfig.serverBufferCount;
			}
			// Values out of range are replaced by the default and kept in
			// invalidServerBufferConfiguration.
			this.serverBufferConfig = this.validateServerBufferConfig(sbc);
		}
		
		child = memento.getChild(KEY_PROTOCOL_DUMPS);
		if (child != null) {
			maxNumProtocolDumps = child.getInteger(KEY_MAX_NUM_DUMPS, maxNumProtocolDumps);
		}
		
		// Plugins are skipped entirely for in-process collectors, leaving the plugin configs and
		// plugin logging untouched.
		if (!isInProcess) {
			child = memento.getChild(KEY_PLUGINS);
			if (child != null) {
				MementoInterface[] pluginTypes = child.getChildren();

				// Cleared only when a plugins child exists, so a memento without one keeps the
				// current list.
				pluginTypeConfigs.clear();
				for (MementoInterface pluginType : pluginTypes) {
					// A child of type loggingconfig restores plugin logging; every other child
					// becomes a new plugin type config.
					if ("loggingconfig".equals(pluginType.getType())) {
						pluginLoggingConfig = statefulObjectCache.restoreObjectState(pluginType, pluginLoggingConfig);
					} else {
						PluginTypeConfig ptc = statefulObjectCache.restoreObjectState(pluginType, new PluginTypeConfig());
						pluginTypeConfigs.add(ptc);
					}
				}
			}
		}
				
		child = memento.getChild("collectorserversharedconfig");
		if (child != null) {
				// Restored into the existing final instance.
				this.sharedConfig.restoreState(child, statefulObjectCache);
		}
		
		child = memento.getChild(dtangConfig.getMementoTypeId());
		if (child != null) {
				dtangConfig.restoreState(child, statefulObjectCache);
		} else {
			// A missing child clears the dtang config, and the next line rebuilds its defaults in
			// either case.
			dtangConfig.clear();
		}
		dtangConfig.createMissingDefaults();

		// Runs last so that system properties override stored server and listen values, and so the
		// communication URI is rebuilt from the restored port and SSL flag.
		this.applySystemProperties();
	}
	
	// A null value, which is what a missing key gives, leaves the password as is. Otherwise the
	// value is decrypted with the DesEncrypter instance and set, firing a change event.
	void restoreProxyPassword(String o) {
		if (o != null) {
			setProxyPassword(DesEncrypter.getInstance().decrypt(o));
		}
	}
	

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// Writes the keys that restoreValidatedState reads back. Saving also changes this object:
		// the agent port offset is folded in and then reset.
		memento.putString(KEY_NAME, name);
		memento.putBoolean(KEY_EMBEDDED, this.isInProcess);
		memento.putBoolean(KEY_SELFMON_COLLECTOR, selfmonitoringCollector);
		memento.putString(KEY_SERVER_ADDRESS, serverHost);
		memento.putInteger(KEY_SERVER_PORT, serverPort);
				
		memento.putBoolean(KEY_USE_TUNNEL, useTunnel);

		// The tunnel is written only when it has a host, in the same format as getTunnelUri.
		// Without it, a restore keeps the tunnel as it is.
		if (tunnelHost != null && !tunnelHost.isEmpty()) {
			String tunnel = isTunnelSecure ? "https://" : "http://";
			tunnel += tunnelHost;
			tunnel += ":" + tunnelPort;
			tunnel += tunnelPath;
		
			memento.putString(KEY_TUNNEL, tunnel);
		}

		memento.putInteger(KEY_COMMUNICATION_PORT, serverRxCommunicationPort);
		memento.putBoolean(KEY_COMMUNICATION_SSL, serverRxCommunicationSSL);

		
		memento.putBoolean(KEY_USE_PROXY, useProxy);
		memento.putString(KEY_PROXY_HOST, proxyHost);
		memento.putInteger(KEY_PROXY_PORT, proxyPort);

		memento.putBoolean(KEY_USE_PROXY_AUTH, useProxyAuthentication);
		memento.putBoolean(KEY_USE_PREEMPTIVE_PROXY_AUTH, usePreemptiveProxyAuth);
		memento.putString(KEY_PROXY_USERNAME, proxyUsername);
		// Null stays null; any other password is stored encrypted.
		memento.putString(KEY_PROXY_PASWORD, proxyPassword == null ? null : DesEncrypter.getInstance().encrypt(proxyPassword));

		memento.putInteger(KEY_WATCHDOG_TIMEOUT, getWatchDogTimeout());
		memento.putBoolean(KEY_COMPRESS, useCompression());
		memento.putString(KEY_AUTH_STRING, getAuthString());
		// Writes the field, not getGroupName, so a group name from the system property is not
		// persisted.
		memento.putString(KEY_GROUP_NAME, groupName);
		
		// fold the current port offset into the stored agent port
		setAgentListenPort(getAgentListenPort());
		// The line above stored the port with the offset added. Zeroing the offset now keeps later
		// reads from adding it twice. For example, 9998 with offset 100 is stored as 10098, and
		// later reads also return 10098.
		resetPortOffset();
		
		MementoInterface child = memento.createChild("agentlistenaddressconfig");
		agentListenConfig.saveState(child, mementoCache);
		
		// Logging is added through the memento cache, not as a hand-built child.
		mementoCache.addMementoChild(memento, loggingConfig);
		
		// A null, null-list or empty disabled profiles config is left out, and a restore then sets
		// the field to null.
		DisabledProfilesConfig dpConfig = disabledProfilesConfig;
		//do not serialize, if empty
		if (dpConfig != null && dpConfig.getDisabledProfileNames() != null && !dpConfig.getDisabledProfileNames().isEmpty()) {
			mementoCache.addMementoChild(memento, dpConfig);
		}
		
		// The agent buffer size is always written. Server buffer values are written only when
		// needed, as below.
		GenericMemento buffers = new GenericMemento(KEY_BUFFERS);
		buffers.putInteger(KEY_AGENT_BUFFER_SIZE, agentBufferSize);
		
		// Written only for out-of-process collectors whose configuration differs from the computed
		// default. Otherwise a restore sees -1 and recomputes the values.
		if (!isInProcess && !this.defaultServerBufferConfig.equals(this.serverBufferConfig) ) {
			buffers.putInteger(KEY_SERVER_BUFFER_SIZE, this.serverBufferConfig.serverBufferSize);
			buffers.putShort(KEY_SERVER_BUFFER_COUNT, this.serverBufferConfig.serverBufferCount);
		} 
		
		memento.addChild(buffers);
		
		GenericMemento protocolDumps = new GenericMemento(KEY_PROTOCOL_DUMPS);
		protocolDumps.putInteger(KEY_MAX_NUM_DUMPS, maxNumProtocolDumps);
		memento.addChild(protocolDumps);
		
		// Out of process, the plugin logging config and every plugin type config go under the
		// plugins child, followed by the full shared config.
		if (!isInProcess) {
			GenericMemento plugins = new GenericMemento(KEY_PLUGINS);
			mementoCache.addMementoChild(plugins, this.pluginLoggingConfig);
			for (PluginTypeConfig pluginTypeConfig : pluginTypeConfigs) {
				mementoCache.addMementoChild(plugins, pluginTypeConfig);
			}
			memento.addChild(plugins);

			child = memento.createChild("collectorserversharedconfig");
			sharedConfig.saveState(child, mementoCache);
		} else if (!this.sharedConfig.getDbAgentsConfig().getAgentConfigs().isEmpty()) {
			//for in-process, we only need to serialize the dbagents config
			child = memento.createChild("collectorserversharedconfig");
			// In process, the shared config is written only when it has DB agent configs.
			sharedConfig.saveState(child, mementoCache);
		}
		
		// The dtang child is always written, so a restore of this memento never needs to clear it.
		child = memento.createChild(dtangConfig.getMementoTypeId());
		dtangConfig.saveState(child, mementoCache);
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		// A fresh instance with the same in-process flag and the default root.
		return new CollectorConfig(this.isInProcess);
	}	
	//</editor-fold>
	
	public static final String getInstanceName() {
		return INSTANCE_NAME;
	}

	// <editor-fold desc="Settings: LocalCollector">
	public void setIsInProcess(boolean isInProcess) {
		// Sets only the flag. Unlike configureInProcess, it leaves the port offset and the config
		// file name alone.
		this.isInProcess = isInProcess;
	}

	public boolean useCompression() {
		return useCompression;
	}

	public void setUseCompression(boolean useCompression) {
		boolean old = this.useCompression;
		this.useCompression = useCompression;
		firePropertyChange(KEY_COMPRESS, old, this.useCompression);
	}
	// </editor-fold>
	
	public String getAuthString() {
		return authString;
	}

	public void setAuthString(String authString) {
		String old = this.authString;
		this.authString = authString;
		firePropertyChange(KEY_AUTH_STRING, old, this.authString);
	}

	public boolean isLocalCollectorConfig() {
		// Reads the same flag that the embedded constructor argument and configureInProcess set.
		return isInProcess;
	}
	
	public boolean isSelfMonitoringCollector() {
		return selfmonitoringCollector;
	}
	
	public void setConfigFileName(String configFileName) {
		this.configFileName = configFileName;
	}
	
	/**
	 * @return the agentBufferSize
	 */
	public int getAgentBufferSize() {
		return agentBufferSize;
	}

	/**
	 * 
	 * @return the serverBufferSize
	 */
	public int getServerBufferSize() {
		return this.serverBufferConfig.serverBufferSize;
	}

	/**
	 * 
	 * @return the serverBufferCount
	 */
	public short getServerBufferCount() {
		return this.serverBufferConfig.serverBufferCount;
	}

	/**
	 * Sets agent buffer size
	 * @param agentBufferSize
	 */
	public void setAgentBufferSize(int agentBufferSize) {
		this.agentBufferSize = agentBufferSize;
	}

	/**
	 * Sets server buffer size
	 * @param serverBufferSize
	 */
	public void setServerBufferSize(int serverBufferSize) {
		// Changes the current configuration directly, with no validation and no update to
		// invalidServerBufferConfiguration.
		this.serverBufferConfig.serverBufferSize = serverBufferSize;
	}

	/**
	 * Sets server buffer count
	 * @param serverBufferCount
	 */
	public void setServerBufferCount(short serverBufferCount) {
		this.serverBufferConfig.serverBufferCount = serverBufferCount;
	}

	/**
	 * @param embedded 
	 * @return a server buffer configuration with calculated values. Those do not depend on the configured ones.
	 */
	public ServerBufferConfiguration createDefaultServerBufferConfiguration(boolean embedded) {
		// Depends only on the embedded flag and the JVM maximum heap, not on any configured
		// values.
		return this.computeDefaultServerBufferConfig(embedded);
	}

	/**
	 * Replaces a configuration that exceeds the available memory or falls below the minimum
	 * total size by the default one, remembering the rejected configuration.
	 */
	private ServerBufferConfiguration validateServerBufferConfig(ServerBufferConfiguration sbc) {
		// Size times count must lie between MIN_SERVER_BUFFER_BYTES and the maximum heap. For
		// example, 40 × 512 KiB = 20,971,520 bytes is kept, while 5 × 512 KiB = 2,621,440 is
		// replaced by the default and recorded as invalid.
		boolean useDefault = false;
		/* set a minimum of serverBufferCount*serverBufferSize */
		int test = sbc.serverBufferCount * sbc.serverBufferSize;

		if (test > Runtime.getRuntime().maxMemory()) {
			useDefault = true;
		} else if (test < CollectorConfig.MIN_SERVER_BUFFER_BYTES) {
			useDefault = true;
		}
		
		if (useDefault) {
			this.invalidServerBufferConfiguration = sbc;
			// Returns the default instance itself, not a copy.
			sbc = this.defaultServerBufferConfig;
		} else {
			this.invalidServerBufferConfiguration = null;
		}
		return sbc;
	}

	/**
	 *
	 * @return this config's invalid fields or null, if no error occurred.
	 */
	public ServerBufferConfiguration getInvalidServerBufferConfiguration() {
		// Null after a successful validation or when no buffers child was ever restored.
		return this.invalidServerBufferConfiguration;
	}
	
	// An embedded collector gets 0 for both fields, which would fail validation. Otherwise the
	// buffer size is always 512 KiB and the count grows with the heap: 40 below 450 MiB, 80 below
	// 700 MiB, 160 below 900 MiB, and 200 to 600 above that.
	private ServerBufferConfiguration computeDefaultServerBufferConfig(boolean embedded) {
		ServerBufferConfiguration sbc = new ServerBufferConfiguration();
		if (!embedded) {
			long maxMem = Runtime.getRuntime().maxMemory();
			if (maxMem < 450 * 1024 * 1024) {
				sbc.serverBufferSize = 512 * 1024;
				sbc.serverBufferCount = 40;
			} else if (maxMem < 700 * 1024 * 1024) {
				sbc.serverBufferSize = 512 * 1024;
				sbc.serverBufferCount = 80;
			} else if (maxMem < 900 * 1024 * 1024) {
				sbc.serverBufferSize = 512 * 1024;
				sbc.serverBufferCount = 160;
			} else {
				// Integer division of the heap by 900 MiB, clamped to 1 to 3. A 2048 MiB heap
				// gives 2, so the count is 400. A 4096 MiB heap gives 4, clamped to 3, so the
				// count is 600.
				long extraFactor = Math.min(3, Math.max(1, maxMem / 900 / 1024 / 1024));
				sbc.serverBufferSize = 512 * 1024;
				sbc.serverBufferCount = (short) (200 * extraFactor);
			}
		}
		return sbc;
	}
	
	public CollectorServerSharedConfig getSharedConfig() {
		return sharedConfig;
	}
	
	public void setSharedConfig(CollectorServerSharedConfig sharedConfig) {
		// Copies the values into the existing registered instance.
		this.sharedConfig.setFrom(sharedConfig);
	}

	public CollectorServerSharedLicenseConfig getSharedLicenseConfig() {
		return this.sharedLicenseConfig;
	}
	
	public void setSharedLicenseConfig(CollectorServerSharedLicenseConfig sharedLicenseConfig) {
		this.sharedLicenseConfig.setFrom(sharedLicenseConfig);
	}

	@Override
	public boolean useSSL() {
		// Always false for this connection config.
		return false;
	}

	@Override
	public ProxyType getProxyType() {
		// A proxy, when enabled, is always HTTP.
		return this.useProxy() ? ProxyType.HTTP : ProxyType.NONE;
	}

	@Override
	public ProxyAuthenticationType getProxyAuthenticationType() {
		// Proxy authentication, when enabled, is always BASIC.
		return this.useProxyAuthentication() ? ProxyAuthenticationType.BASIC : ProxyAuthenticationType.NONE;
	}

	public int getVirtualTunnelPort() {
		return Tunnel.VIRTUAL_COLLECTOR_PORT;
	}

	public SensorPathProvider getSensorPathProvider() {
		return this.sensorPathProvider;
	}
	
	private final void setLoggingConfig(LoggingConfig loggingConfig) {
		// The previous config is removed as a sub-config before its replacement is registered, so
		// only one is registered at a time.
		if (this.loggingConfig != null) {
			removeSubConfig(this.loggingConfig);
		}
		this.loggingConfig = loggingConfig;
		addSubConfig(this.loggingConfig);
	}

	private final void setPluginLoggingConfig(LoggingConfig pluginLoggingConfig) {
		if (this.pluginLoggingConfig != null) {
			removeSubConfig(this.pluginLoggingConfig);
		}
		this.pluginLoggingConfig = pluginLoggingConfig;
		addSubConfig(this.pluginLoggingConfig);
	}
	
	public void setGroupName(String groupName) {
		String old = this.groupName;
		// Null is stored as the empty string, so the field is never null after this call.
		if (groupName == null || groupName.isEmpty()) {
			this.groupName = "";	
		}
		else {
			this.groupName = groupName;
		}
		firePropertyChange(KEY_GROUP_NAME, old, this.groupName);
	}
	
	public String getGroupName() {
		// A non-empty group name from the system property always wins over the stored one.
		return SYSPROP_GROUP_NAME.isEmpty() ? groupName : SYSPROP_GROUP_NAME;
	}
	
	public void setPeerCollectorList(ArrayList<String> peerCollectorList) {
		// Adopts the caller's list and shuffles it in place with a seed taken from nanoTime,
		// resetting the round-robin position to 0.
		synchronized (peerCollectorListLock) {
			this.collectorIndex = 0;
			this.peerCollectorList = peerCollectorList;
			Collections.shuffle(this.peerCollectorList, new Random(System.nanoTime()));
		}
	}

	/**
	 * return new list of peer collectors which are ordered randomly with one exception: at index == 0 we insert
	 * the collector which is currently choosen for fetch.  
	 */
	public ArrayList<String> getPeerCollectorList() {
		ArrayList<String> newPeerCollectorList;
		String choosen = null;
		
		// only lock there so the newPeerCollectorList.remove can't cause concurrent access to peerCollectorList
		synchronized (peerCollectorListLock) {
			// Copied under the lock. The current candidate is removed from the copy and the index
			// moves forward, wrapping around. For example, with size 3, index 2 takes the third
			// element and the index wraps from 3 to 0. An empty list returns empty with nothing
			// chosen.
			newPeerCollectorList = new ArrayList<String>(peerCollectorList);
			if (collectorIndex < newPeerCollectorList.size()) {
				choosen = newPeerCollectorList.remove(collectorIndex);
				collectorIndex ++;
				if (collectorIndex >= peerCollectorList.size()) {
					collectorIndex = 0;
				} 
			}
		}

		// shuffle the collectors to ensure cluster load balancing 
		Collections.shuffle(newPeerCollectorList, new Random(System.nanoTime()));
		
		// insert choosen at index == 0 element
		if (choosen != null) {
			// The chosen collector always comes first, and the others follow in random order.
			newPeerCollectorList.add(0, choosen);
		}

		return newPeerCollectorList;
	}
	
    private void setServerRxCommunicationSsl(boolean serverRxCommunicationSSL)
    {
    	// These private setters fire no events, and the communication URI is rebuilt only by
    	// applySystemProperties.
    	this.serverRxCommunicationSSL = serverRxCommunicationSSL;
    }
    
    private void setServerRxCommunicationPort(int serverRxCommunicationPort)
    {
    	this.serverRxCommunicationPort = serverRxCommunicationPort;
    }

	public URI getServerRxCommunicationURI() {
		// Never null once a constructor has finished, because the constructor always calls
		// applySystemProperties.
		return this.serverRxCommunicationURI;
	}
    
	//<editor-fold desc="auxiliary factory methods">
	/**
	 * Creates CollectorConfig appropriate self monitoring collector configuration,
	 * with default values. Callers can override individual values ...
	 * Beware: It neither registers nor activates the self monitoring agent.
	 */
	public static CollectorConfig createDefaultSelfmonCollectorCfg() {
		// Built non-embedded, so the instance's own offset is zero and the offset is added once
		// here. For example, an offset of 100 stores and reports port 10099. The server host and
		// the listen address are both set to the loopback host name.
		CollectorConfig self = new CollectorConfig();
		self.setName("Example Self-Monitoring");
		self.setSelfMonitoringCollector(true);
		String host = getLocalHostName();
		self.setServerHost(host);
		self.setAgentListenAddress(host);
		self.setAgentListenPort(DEFAULT_SELFMON_AGENT_PORT + getPortOffset());
		self.setUseCompression(false);
		return self;
	}
    
	/* 
	 * Host name of the loopback address, or "localhost" if it has none.
	 */
    private static String getLocalHostName() {
    	// Uses Guava's Strings to fall back to localhost when the loopback address has no host
    	// name.
    	String rc = InetAddress.getLoopbackAddress().getHostName();
        return Strings.isNullOrEmpty(rc) ? "localhost" : rc;
    }
    
    private static int getPortOffset() {
        // Integer.getInteger returns 0 when the property is missing or not a valid integer.
        return Integer.getInteger("com.dynatrace.diagnostics.PortOffset", 0);
    }
	//</editor-fold>

	public CollectorDtangConfiguration getDtangConfiguration() {
		return dtangConfig;
	}	
}

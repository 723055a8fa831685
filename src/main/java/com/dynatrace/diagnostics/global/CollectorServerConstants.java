/*
 * Gathers shared constants for the collector and server: tunables read once from JVM system
 * properties when the interface is first initialized, property-name keys, a default list of agent
 * group names, a tunnel path and port, and one-byte codes that tag binary message headers. Code
 * reads these values directly from the interface, and nothing here holds mutable state.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.modern.DebugFlagUtils;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public interface CollectorServerConstants {

	/**
	 * Fixed four-part version value; being static final, it is built once when the interface is
	 * initialized.
	 */
	public static final Version version_6_collector_version_check_changed = new Version(6,0,0,6625);

	/**
	 * Each of these three reads its system property once at interface initialization and falls
	 * back to the string default, so with no property set this yields 60000. A non-integer value
	 * makes Integer.parseInt throw NumberFormatException, which fails initialization of the whole
	 * interface. Later changes to the property are not seen.
	 */
	public static final int AGENT_SHUTDOWN_TIMEOUT = Integer.parseInt(System.getProperty("com.dynatrace.diagnostics.disconnectedAgentShutdownTimeout", "60000"));
	public static final int BROWSER_AGENT_SHUTDOWN_TIMEOUT = Integer.parseInt(System.getProperty("com.dynatrace.diagnostics.disconnectedBrowserAgentShutdownTimeout", "30000"));
	public static final int INACTIVE_AGENT_WARNING_INTERVAL = Integer.parseInt(System.getProperty("com.dynatrace.diagnostics.inactiveAgentWarningInterval", "300000"));
	/**
	 * Boolean debug flag keyed by a system property name, off unless that property turns it on.
	 */
	public static final DebugFlagUtils.DebugFlag DEBUG_TRANSFORMATION_RETRIEVAL = DebugFlagUtils.getBooleanFlag(
		"com.dynatrace.diagnostics.debugTransformationRetrieval", false
	);
	/**
	 * Holds only the property name, not the interface list itself.
	 */
	public static final String SYSTEM_PROPERTY_AGENT_LISTENER_INTERFACES = "com.dynatrace.collector.agentListenerInterfaces";
	public static final String FILEEXT_PROFILE = ".profile.xml";

	/**
	 * Names of the agent groups the default system profile comes with, one per agent technology.
	 */
	public static final Collection<String> DEFAULT_AGENT_GROUP_NAMES = Collections.unmodifiableList(Arrays.asList(
			"Java", ".NET", "Web Server", "PHP", "Node.js"));

	public static final String TUNNEL_PATH = "/tunnel";

	/**
	 * These strings are property names, not the settings' values.
	 */
	public static final String PROPERTY_DEBUG_EVENT_CHANNEL_PROTOCOL = "com.dynatrace.diagnostics.debugEventChannelProtocol";
	public static final String PROPERTY_AUTO_COLLECTOR_UPGRADE_MIN_VERSION = "com.dynatrace.diagnostics.fixpack.autoUpgradeMinCollectorVersion";

	public static final String PROPERTY_RESTART_COLLECTOR_AUTOMATICALLY_AFTER_UPDATE_INSTALLATION = "com.dynatrace.diagnostics.update.restartCollectorAutomaticallyAfterUpdateInstallation";

	public static final String PROPERTY_DEBUG_SELECTIVE_AGENT_ROLLOUT = "com.dynatrace.diagnostics.debugSelectiveAgentRollout";

	public static final String MEMDUMP_INITIAL_DATA_TIMEOUT_PROPERTY = "com.dynatrace.diagnostics.memdump.receiveTimeout";
	/**
	 * Plain constant, not read from any property, unlike the timeouts at the top of the interface.
	 */
	public static final long   MEMDUMP_INITIAL_DATA_TIMEOUT          = 600L;
	/**
	 * Despite its name, this holds a property key string, not a timeout number.
	 */
	public static final String MEMDUMP_SO_TIMEOUT                    = "com.dynatrace.memdump.soTimeout";

	/**
	 * Fixed port number; unlike the timeouts above, no system property overrides it here.
	 */
	public static final int COLLECTOR_TUNNEL_PORT = 8033;
	/** Protocol header defines binary protocol information for message header. 8 bit. */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_EVENT = 1;
	/** Protocol header defines binary protocol information for message header. 8 bit. */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_MEMORYDUMP_EVENT = 2;
	/** Protocol header defines binary protocol information for message header. 8 bit. */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_AGENTRECORD = 4;
	/** Protocol header defines binary protocol information for message header. 8 bit. */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_SYSTEMPROFILEMATCHINFO = 5;
	/**
	 * Each header code is a distinct positive value that fits in one signed byte. Changing a
	 * number changes what is written or recognized as that message type.
	 */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_AGENTSTATES = 6;
	/** Protocol header defines binary protocol information for message header. 8 bit. */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_MEMORYDUMP_START = 7;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_MEMORYDUMP_END = 8;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_META_CLASS = 9;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_AGENT_DISCONNECTED = 11;

	/**
	 * Thread dumps use a start, event and end triple of codes, as memory dumps and metric browsing
	 * do.
	 */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_THREADDUMP_START = 12;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_THREADDUMP_EVENT = 13;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_THREADDUMP_END = 14;

	/** Protocol header defines binary protocol information for message header. 8 bit. */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_MONITOR_EVENT = 15;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_COLLECTOR_HEALTH_EVENT = 16;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_JOB_CHANGED_EVENT = 17;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_EXECUTOR_CHANGED_EVENT = 18;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_BUNDLE_REQUEST = 19;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_UPDATE_AGENT_DRIFT = 20;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_UPDATE_AGENT_PROPERTIES = 21;

	/**
	 * The metric browse codes follow the same start, event and end pattern.
	 */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_METRIC_BROWSE_START = 25;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_METRIC_BROWSE_EVENT = 26;
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_METRIC_BROWSE_END = 27;

	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_RESOURCE_EXHAUSTED_EVENT = 28;

	/**
	 * Highest header code defined in this interface.
	 */
	public static final byte COLLECTOR_SERVER_PROTOCOL_HEADER_INCIDENT_EVENT = 29;
}

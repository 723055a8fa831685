package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;

/**
 * Contains information about collector configuration.
 */
public interface CollectorInfoInterface extends StatefulObjectInterface
{
	/**
	 * Gets the OS process id of the collector.
	 * 
	 * @return pid, 0 if not available
	 */
	int getProcessId();

	/**
	 * Get {@link Properties} of the collector
	 * 
	 * @return
	 */
	Properties getProperties();

	/**
	 * Gets the current status of the Collector and some additional status information
	 * 
	 * @return The current Status of the Collector
	 */
	CollectorStatus getStatus();

	/**
	 * Gets a unique id of the Collector.
	 * 
	 * @return A unique id of the Collector.
	 */
	int getCollectorId();

	/**
	 * Returns the unique name of the Collector.
	 * 
	 * @return The unique name of the Collector.
	 */
	String getName();

	/**
	 * Returns the host where the collector is running in.
	 * 
	 * @return The host where the collector is running in..
	 */
	String getHost();

	/**
	 * Returns the port the collector listens for incoming Agent connections
	 * 
	 * @return The port the collector listens for incoming Agent connections
	 */
	int getAgentListenPort();

	/**
	 * Gets the bitfield with listening port and interface configuration
	 * 
	 * @return bits to configure port and interface listed as com.dynatrace.diagnostics.global.configuration.CollectorConfig.*
	 */
	int getAgentListenConfigFlags();

	/**
	 * Returns whether the configuration of Agent listen port settings is permitted to
	 * {@link AgentGroupConfiguration}
	 * 
	 * @return whether the configuration of Agent listen port settings is permitted to {@link AgentGroupConfiguration}
	 */
	boolean isAgentListenPortConfigurable();

	/**
	 * Returns whether the configuration of Agent listen address is permitted to {@link AgentGroupConfiguration}
	 * 
	 * @return whether the configuration of Agent listen address is permitted to {@link AgentGroupConfiguration}
	 */
	boolean isAgentListenAddressConfigurable();

	/**
	 * Whether this collector came from the CMDB; persisted in the memento.
	 */
	boolean isFromCmdb();

	/**
	 * Returns a unique instance name, may be used as map key
	 * 
	 * @return instance name
	 */
	String getInstanceName();

	/**
	 * Returns <code>true</code> if this is the locally installed collector.
	 * 
	 * @return <code>true</code> for the locally installed collector.
	 */
	boolean isLocal();
	/**
	 * Returns <code>true</code> if this collector is the embedded collector
	 * 
	 * @return <code>true</code> if this is the embedded collector.<br />
	 *         <b><code>false</code></b> if this is <em>not</em> the embedded collector.
	 */
	boolean isEmbedded();
	/**
	 * Returns <code>true</code> if this collector is the first usable collector
	 * 
	 * @return <code>true</code> if this is the first usable collector.<br />
	 *         <b><code>false</code></b> if this is <em>not</em> the first usable collector.
	 */
	boolean isDtang();
	/**
	 * Gets the timestamp when the Collector connects to the dSC server for the last time.
	 * 
	 * @return Time stamp where this collector last connected to the server
	 */
	Date getConnectionTimestamp();

	/**
	 * @return <code>true</code> if the collector is currently connected
	 */
	boolean isConnected();

	/**
	 * Gets a status flag whenther the Collector is required by an agent it is installed on or not.
	 * 
	 * @return A Status flag whenther the Collector is required by an agent it is installed on or not.
	 */
	boolean isRequired();

	/**
	 * Returns whether a restart of the collector is pending
	 * 
	 * @return
	 */
	boolean isRestartPending(Version version);

	/**
	 * Explicit restart reason; no_restart_pending when none is set.
	 */
	CollectorInfo.RestartPendingReason getRestartPendingReason();

	/**
	 * Gets the collector's plugin implementations' version as {@link Version} instance
	 * 
	 * @return {@link Version} instance representing the plugin version
	 */
	Version getVersion();

	/**
	 * Indicates whether the connection of the collector to the server is SSL secured, i.e. SSL tunneled
	 * 
	 * @return {@code true} if SSL tunneled, {@code false} otherwise
	 */
	boolean isSSLConnection();

	/**
	 * Indicates whether the connection is a tunneled connection
	 *
	 * @return {@code true} if tunneled, {@code false} otherwise
	 */
	boolean isTunnel();

	/**
	 * Indicates whether the connection is compressed using a specific type of compression
	 * {@link CollectorInfo#getCompressionMode()}
	 * 
	 * @return {@code true} if compression enabled, {@code false} otherwise
	 */
	boolean isCompressedConnection();

	/**
	 * Gets the compression mode that is negotiated between this collector and the agents it is connected to
	 * 
	 * @return compression mode id
	 * @see CompressionMode
	 */
	int getCompressionMode();

	/**
	 * Gets InetAdress of the collector
	 * 
	 * @return InetAdress of the collector
	 */
	InetAddress getInetAddress();

	/**
	 * Retrieves the group name the collector is assigned
	 * 
	 * @return The current group name assigned to the collector
	 */
	String getGroupName();

	/**
	 * Unique key built from name and lower-cased host; getInstanceName returns the same value in
	 * CollectorInfo.
	 */
	String getKey();

	/**
	 * @return
	 */
	String getCommunicationPath();

	/**
	 * @return
	 */
	int getCommunicationPortHttp();

	/**
	 * @return
	 */
	int getCommunicationPortHttps();

	/**
	 * May be a live set in implementations; callers copying it should take their own copy.
	 */
	Collection<String> getHostNames();
}

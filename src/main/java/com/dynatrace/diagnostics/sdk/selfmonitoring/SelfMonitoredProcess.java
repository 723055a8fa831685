package com.dynatrace.diagnostics.sdk.selfmonitoring;

import com.dynatrace.diagnostics.global.configuration.CollectorConfig;
import com.google.common.net.HostAndPort;

import java.io.File;
import java.io.IOException;

/**
 * The process (e.g. the server) that is monitored by the self-monitoring Collector; the process
 * hands in its implementation.
 */
public interface SelfMonitoredProcess {

	File getSelfMonitoringWorkingDir();

	File getWorkingDir();

	File getLogDir();

	File getPluginsDir();

	File getLibDir();

	/**
	 * @return the Collector configuration found in the directory, or <code>null</code>.
	 */
	CollectorConfig loadCollectorConfig(File configDir) throws IOException;

	/**
	 * Declared to throw IOException, so a failure to read or write the directory reaches the
	 * caller.
	 */
	void ensureCollectorConfigExists(File configDir, CollectorConfig config) throws IOException;

	void createSelfMonitoringSystemProfile(File profileDir) throws IOException;

	void copySensors(File configDir) throws IOException;

	/**
	 * Injects the agent (on the next start of the process).
	 *
	 * @return the agent that was replaced, or <code>null</code>.
	 */
	String injectAgent(String absoluteAgentPath, HostAndPort server, int agentWaitTime) throws IOException;

	/**
	 * @return whether an injected self-monitoring agent was removed.
	 */
	boolean removeAgent() throws IOException;

	/**
	 * May fail with IOException, leaving the process running as it was.
	 */
	void restart() throws IOException;

	boolean isRestartAllowed();

	/**
	 * The state is determined against the given Collector address.
	 */
	InjectedAgentState getInjectedAgentState(HostAndPort server) throws IOException;

	String getAgentName();

	int getAgentWaitTime();

	/**
	 * @return the authentication the self-monitoring Collector passes on, or <code>null</code>.
	 */
	String getAuthString();
}

package com.dynatrace.diagnostics.sdk.selfmonitoring;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Types for injecting the self-monitoring agent into the ini file of a process.
 */
public final class IniFileAgentInjector {

	/**
	 * Holder for the nested types only; it is never instantiated.
	 */
	private IniFileAgentInjector() {
	}

	/**
	 * Reads and writes a text file line by line.
	 */
	public interface LineBasedFileHandler {

		List<String> readContentFromFile(File file) throws IOException;

		void writeContentToFile(File file, List<String> lines) throws IOException;
	}

	/**
	 * The parameters of the agent to inject: its library, the Collector it connects to, its name,
	 * whether it is active and how long the process waits for it (in seconds).
	 */
	public static final class AgentParameterInfo {

		private final String absoluteAgentPath;
		private final String serverAddress;
		private final int serverPort;
		private final String agentName;
		private final boolean active;
		private final int agentWaitTime;

		public AgentParameterInfo(String absoluteAgentPath, String serverAddress, int serverPort, String agentName, boolean active,
				int agentWaitTime) {
			this.absoluteAgentPath = absoluteAgentPath;
			this.serverAddress = serverAddress;
			this.serverPort = serverPort;
			this.agentName = agentName;
			this.active = active;
			this.agentWaitTime = agentWaitTime;
		}

		/**
		 * @return the same parameters with the agent switched off.
		 */
		public AgentParameterInfo deactivate() {
			// Returns a new object and leaves this one active, so code still holding the original
			// keeps seeing the old state. Every other parameter is carried over unchanged.
			return new AgentParameterInfo(absoluteAgentPath, serverAddress, serverPort, agentName, false, agentWaitTime);
		}

		public String getAbsoluteAgentPath() {
			return absoluteAgentPath;
		}

		public String getServerAddress() {
			return serverAddress;
		}

		public int getServerPort() {
			return serverPort;
		}

		public boolean isActive() {
			return active;
		}

		public int getAgentWaitTime() {
			return agentWaitTime;
		}
	}
}

/*
 * Tests the launcher's decision step, determineLaunchOperation. It picks a start-up state and
 * builds agent parameters from three inputs: the activation flag, the agent state the server
 * process reports, and whether a restart is allowed. IdleSystem stands for a machine that runs no
 * collector and binds no port. Process reports a fixed agent state, restart flag, working
 * directory, agent name and wait time. Every other call on either class throws, so a decision that
 * tried to copy, launch, inject or restart would fail the test. For each decision, the global
 * fixpack center is replaced by one on the temp directory and restored afterwards.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.bootstrap.BaseFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.DirectoryFixpackCenter;
import com.dynatrace.diagnostics.global.configuration.CollectorConfig;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.OperatingSystem;
import com.dynatrace.diagnostics.sdk.selfmonitoring.IniFileAgentInjector.AgentParameterInfo;
import com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLauncher.SelfMonStartUpState;
import com.dynatrace.diagnostics.util.modern.Version;
import com.google.common.net.HostAndPort;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SelfMonitoringLauncherTest {

	@TempDir
	Path dir;

	/**
	 * Builds a collector config in the temp directory listening on localhost:19998 and returns the
	 * launcher's decision for it. The activation supplier simply returns the given flag.
	 */
	private SelfMonitoringLaunchCommand decide(boolean activated, InjectedAgentState agentState, boolean restartAllowed) throws Exception {
		// The previous global instance is kept and put back in finally, so other tests find the
		// fixpack center they had, or null.
		BaseFixpackCenter previous = currentFixpackCenter();
		BaseFixpackCenter.setInstance(new DirectoryFixpackCenter(dir.toFile(), Version.current));
		try {
			CollectorConfig config = new CollectorConfig(false, dir.toString());
			config.setAgentListenAddress("localhost");
			config.setAgentListenPort(19998);
			return new SelfMonitoringLauncher(new IdleSystem(), new Process(dir.toFile(), agentState, restartAllowed), () -> activated)
				.determineLaunchOperation(config);
		} finally {
			BaseFixpackCenter.setInstance(previous);
		}
	}

	/**
	 * An IllegalStateException from getInstance is taken as no instance being set and recorded as
	 * null, which decide later restores.
	 */
	private static BaseFixpackCenter currentFixpackCenter() {
		try {
			return BaseFixpackCenter.getInstance();
		} catch (IllegalStateException e) {
			return null;
		}
	}

	@Test
	void decidesWhetherToStartTheCollectorAndInjectTheAgent() throws Exception {
		SelfMonitoringLaunchCommand start = decide(true, InjectedAgentState.NO_AGENT_PRESENT, true);
		assertEquals(SelfMonStartUpState.COLLECTOR_START_AND_AGENT_INJECTION_NEEDED, start.getSelfMonStartUpState());
		AgentParameterInfo agent = start.getAgentConfig().get();
		// The port is taken from the collector config's agent listen port, and the wait time of 30
		// comes from Process.getAgentWaitTime.
		assertEquals(19998, agent.getServerPort());
		assertEquals(30, agent.getAgentWaitTime());
		assertTrue(agent.isActive());

		// Same activation and agent state, but without permission to restart the launcher reports
		// a restart loop instead of a start.
		assertEquals(SelfMonStartUpState.RESTART_LOOP, decide(true, InjectedAgentState.NO_AGENT_PRESENT, false).getSelfMonStartUpState());

		// Deactivated while a valid agent is injected: the agent config is still built, but it is
		// marked inactive.
		SelfMonitoringLaunchCommand remove = decide(false, InjectedAgentState.VALID_SELFMON_AGENT_INJECTED, true);
		assertEquals(SelfMonStartUpState.SELFMON_AGENT_INJECTED_BUT_DEACTIVATED, remove.getSelfMonStartUpState());
		assertFalse(remove.getAgentConfig().get().isActive());
	}

	/** A machine on which no self-monitoring Collector runs and no port is bound. */
	private static final class IdleSystem implements SelfMonitoringSystem {
		@Override
		public OperatingSystem getOS() {
			return OperatingSystem.LINUX;
		}

		@Override
		public boolean is64BitVM() {
			return true;
		}

		@Override
		public boolean isSelfMonCollectorRunning(Path pidFile) {
			return false;
		}

		@Override
		public boolean isPortBound(HostAndPort collectorAgentEndpoint) {
			return false;
		}

		@Override
		public boolean isFileExisting(File path) {
			// File existence is the one question answered from the real file system, here the temp
			// directory.
			return path.exists();
		}

		@Override
		public void copyFile(File sourceFile, File destFile) {
			// This and the other throwing methods make any side effect during the decision fail
			// the test.
			throw new UnsupportedOperationException();
		}

		@Override
		public void copyDirectory(File sourceDir, File destDir) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void ensureDirExists(File dir) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void launchProcess(File workingDir, String... commandLineArgs) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void terminateSelfmonCollector() {
			throw new UnsupportedOperationException();
		}

		@Override
		public SelfMonitoringSystemImpl.SelfmonCollectorStartUpState waitForCollectorStart(HostAndPort endpoint, long timeout, TimeUnit unit) {
			throw new UnsupportedOperationException();
		}
	}

	/** A server process with a given agent state; only the questions of the decision are answered. */
	private static final class Process implements SelfMonitoredProcess {
		private final File workingDir;
		private final InjectedAgentState agentState;
		private final boolean restartAllowed;

		Process(File workingDir, InjectedAgentState agentState, boolean restartAllowed) {
			this.workingDir = workingDir;
			this.agentState = agentState;
			this.restartAllowed = restartAllowed;
		}

		@Override
		public File getSelfMonitoringWorkingDir() {
			return workingDir;
		}

		@Override
		public InjectedAgentState getInjectedAgentState(HostAndPort server) {
			// The server argument is ignored; each instance reports the one state it was built
			// with.
			return agentState;
		}

		@Override
		public boolean isRestartAllowed() {
			return restartAllowed;
		}

		@Override
		public String getAgentName() {
			return "dynaTrace Self-Monitoring";
		}

		@Override
		public int getAgentWaitTime() {
			return 30;
		}

		@Override
		public File getWorkingDir() {
			// getWorkingDir throws while getSelfMonitoringWorkingDir returns the temp directory,
			// so the decision may only use the latter.
			throw new UnsupportedOperationException();
		}

		@Override
		public File getLogDir() {
			throw new UnsupportedOperationException();
		}

		@Override
		public File getPluginsDir() {
			throw new UnsupportedOperationException();
		}

		@Override
		public File getLibDir() {
			throw new UnsupportedOperationException();
		}

		@Override
		public CollectorConfig loadCollectorConfig(File configDir) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void ensureCollectorConfigExists(File configDir, CollectorConfig config) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void createSelfMonitoringSystemProfile(File profileDir) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void copySensors(File configDir) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String injectAgent(String absoluteAgentPath, HostAndPort server, int agentWaitTime) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean removeAgent() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void restart() {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getAuthString() {
			throw new UnsupportedOperationException();
		}
	}
}

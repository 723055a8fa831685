/*
 * Decides on and carries out the start of a separate self-monitoring Collector process and the
 * injection of a self-monitoring agent into the monitored process. A caller first obtains a
 * SelfMonitoringLaunchCommand from determineLaunchOperation and then passes it, with the same
 * CollectorConfig, to launch, which dispatches on the command's state. Depending on that state,
 * launch only logs, or prepares the self-monitoring directories, starts the Collector executable
 * and waits for it to bind its agent port, or injects or removes the agent and restarts the
 * monitored process. File-system and process work goes through SelfMonitoringSystem, and
 * process-specific work (ini edits, config, restart) goes through SelfMonitoredProcess.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import com.dynatrace.diagnostics.global.configuration.CollectorConfig;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.OperatingSystem;
import com.dynatrace.diagnostics.sdk.logging.DebugLogger;
import com.dynatrace.diagnostics.util.SystemPropertyUtil;
import com.dynatrace.diagnostics.util.modern.CommonUtils;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.net.HostAndPort;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Tries to start the self-monitoring process if it is not running.
 *
 */
public final class SelfMonitoringLauncher {

    /**
     * Entries of the injected-agent list that contain this marker are treated as the
     * self-monitoring agent, and otherAgentPaths drops them.
     */
    private static final String agentMarker = "dtagent";

    /**
     * Outcome of the launch decision; launch handles each constant in its own switch case, so a
     * new constant needs a case there or launch throws UnsupportedOperationException.
     */
    public enum SelfMonStartUpState {
        /** Self-monitoring up and running, all checks fine. */
        SELFMON_IN_PLACE,
        /**
         * The self-monitoring Collector is running but the process does not have the agent.
         * It should be restarted to inject the agent
         */
        AGENT_INJECTION_NEEDED(true),
        /**
         * The port needed by the self-monitoring Collector is already in use.
         */
        PORT_ALREADY_USED(),
        /**
         * Self-monitoring Collector should not be started because of instance server.
         */
        INSTANCE_SERVER_USED(),

        /**
         * Self-monitoring Collector should not be started, because it looks that other agent already exists
         */
        OTHER_AGENT_USED(),
        /**
         * Self-monitoring Collector is running, but it does not listen to the needed port.
         */
        SELFMON_COLLECTOR_RUNNING_BUT_LISTEN_DIFFERENT_PORT(),
        /**
         * No self-monitoring can be initiated to prevent a loop of process restarts
         */
        RESTART_LOOP(),
        /**
         * Self-monitoring Collector may not be running and the agent should be injected as well
         */
        COLLECTOR_START_AND_AGENT_INJECTION_NEEDED(true),
        /**
         * Agent-based self-monitoring is not enabled
         */
        SELFMON_DISABLED(),
        /**
         * Agent is injected but self-monitoring is disabled. The agent should be removed
         */
        SELFMON_AGENT_INJECTED_BUT_DEACTIVATED(true);

        /**
         * True only for AGENT_INJECTION_NEEDED, COLLECTOR_START_AND_AGENT_INJECTION_NEEDED and
         * SELFMON_AGENT_INJECTED_BUT_DEACTIVATED, the states whose handling may restart the
         * monitored process; the no-argument constructor gives false to all others.
         */
        private final boolean restartRequired;

        SelfMonStartUpState(boolean restartRequired) {
            this.restartRequired = restartRequired;
        }

        SelfMonStartUpState() {
            this(false);
        }

        public boolean isRestartRequired() {
            return restartRequired;
        }
    }

    private static final Logger logger = Logger.getLogger(SelfMonitoringLauncher.class
            .getName());
    private static final DebugLogger debugLogger = DebugLogger.useLoggerOfThisClass()
            .logIfAnyDebugFlagIsActive(
            "com.dynatrace.diagnostics.selfmonitoring.debugAgentBasedSelfMonitoring");

    static final String profilesDirName = "profiles";
    private static final String selfmonExecutableName = "dtselfmon";
    private static final String selfmonExecutableNameWindows = "dtselfmon.exe";
    private static final String javaExecutableName = "java";
    private static final String javaExecutableNameWindows = "java.exe";
    /**
     * Read once at class load, defaulting to 0, and forwarded unchanged to the Collector as a -D
     * argument, so the child process uses the same port offset as this JVM.
     */
    private static final int portOffset = SystemPropertyUtil.getIntSystemProperty("com.dynatrace.diagnostics.PortOffset", 0);
    private static final String logDirOption = "-logdir";
    private static final String selfmonitoringOption = "-selfmonitoring";
    private static final String backgroundOption = "-bg";
    private static final String vmOption = "-vm";
    private static final String vmArgsOption = "-vmargs";
    private static final String javaHomeProperty = "java.home";
    private static final String agentResourceJarName = "agentres.jar";

    /**
     * Resolved once in the constructor from the self-monitoring working directory and the OS, so a
     * later change of that directory is not reflected here.
     */
    private final File selfmonExecutable;
    private final SelfMonitoringSystem selfMonitoringSystem;
    private final SelfMonitoredProcess monitoredProcess;

    /**
     * Upper bound for waiting until the Collector binds its agent endpoint; defaults to 90 seconds
     * and is read once at class load.
     */
    private static final int collectorStartupTimeoutSec = Integer.getInteger("com.dynatrace.diagnostics.selfmonitoring.startupCollectorTimeoutSec", 90);
    /**
     * Used for both -Xms and -Xmx, so the Collector's heap is fixed at one size, 256M unless the
     * property overrides it.
     */
    private static final String heapSize = System.getProperty("com.dynatrace.diagnostics.selfmonitoring.Xmx", "256M");
    private final SelfMonActivation selfMonActivation;

    public SelfMonitoringLauncher(SelfMonitoringSystem selfMonitoringSystem,
                                  SelfMonitoredProcess monitoredProcess, SelfMonActivation selfMonActivation) {
        this.selfMonitoringSystem = Objects.requireNonNull(selfMonitoringSystem, "system");
        this.monitoredProcess = Objects.requireNonNull(monitoredProcess, "monitoredProcess");
        this.selfMonActivation = Objects.requireNonNull(selfMonActivation, "selfMonActivation");
        File selfmonWorkingDir = monitoredProcess.getSelfMonitoringWorkingDir();
        this.selfmonExecutable = new File(selfmonWorkingDir, selfmonExecutableName(selfMonitoringSystem.getOS()));
    }

    private String selfmonExecutableName(OperatingSystem os) {
        if (os == OperatingSystem.WINDOWS) {
            return selfmonExecutableNameWindows;
        } else {
            return selfmonExecutableName;
        }
    }

    private String javaExecutableName(OperatingSystem os) {
        if (os == OperatingSystem.WINDOWS) {
            return javaExecutableNameWindows;
        } else {
            return javaExecutableName;
        }
    }

    /**
     * Prefers a Collector config already stored under the self-monitoring conf directory; when
     * loading yields null, the caller's fallback is returned instead.
     */
    public CollectorConfig getSelfmonConfig(CollectorConfig fallbackConfig) throws IOException {
        CollectorConfig selfmonConfig = monitoredProcess.loadCollectorConfig(selfmonConfigDir());
        return selfmonConfig != null ? selfmonConfig : fallbackConfig;
    }

    /**
     * Creates a fresh SelfMonitoringLaunchOperation on each call, so the state is recomputed from
     * the current process and system each time.
     */
    public SelfMonitoringLaunchCommand determineLaunchOperation(CollectorConfig collectorConfig) throws IOException, UnknownHostException {
        return new SelfMonitoringLaunchOperation(monitoredProcess, selfMonitoringSystem, selfMonActivation).createLaunchCommand(collectorConfig);
    }

    @Nullable
    public IniFileAgentInjector.AgentParameterInfo launch(SelfMonitoringLaunchCommand command, CollectorConfig collectorConfig) throws IOException {
        switch (command.getSelfMonStartUpState()) {
            case OTHER_AGENT_USED:
                logger.warning("Skipping launch of self-monitoring process. There is already a different Agent in use.");
                break;
            case COLLECTOR_START_AND_AGENT_INJECTION_NEEDED:
                // The Collector must be up before the agent is injected and the process restarted;
                // on failure the method returns early so the process is not restarted toward a
                // Collector that is not listening.
                if (!launchSelfmonCollector(collectorConfig)) {
                    logger.warning("Failed to launch self-monitoring Collector");
                    return null;
                }
                injectAgentAndRestart(command);
                break;
            case AGENT_INJECTION_NEEDED:
                assert command.getAgentConfig().isPresent() : "No agent parameters given";
                logger.info("Restarting process to inject self-monitoring agent - the self-monitoring collector is running, but the agent is not injected or the injected agent is not configured correctly");
                injectAgentAndRestart(command);
                break;
            case PORT_ALREADY_USED:
                // This state requires the command to be a PortAlreadyInUse instance; any other
                // subtype makes this cast throw ClassCastException.
                int portAlreadyInUse = ((SelfMonitoringLaunchCommand.PortAlreadyInUse) command).getPort();
                logger.warning(String.format("Skipping launch of self-monitoring process. Port %s is already in use.", portAlreadyInUse));
                break;
            case RESTART_LOOP:
                logger.info(restartLoopMessage());
                break;
            case SELFMON_IN_PLACE:
                logger.info("Agent-based self-monitoring is already in place");
                assert command.getAgentConfig().isPresent() : "Already running Collector detected, but no agent config given";
                break;
            case SELFMON_COLLECTOR_RUNNING_BUT_LISTEN_DIFFERENT_PORT:
                // Likewise, this state requires a PortNotBound command for the cast to succeed.
                int portNotBound = ((SelfMonitoringLaunchCommand.PortNotBound) command).getPort();
                logger.warning(String.format("Self-monitoring Collector is running but it does not listen to port '%s'.", portNotBound));
                break;
            case INSTANCE_SERVER_USED:
                logger.info("Self-monitoring is not available for instance servers");
                break;
            case SELFMON_DISABLED:
                assert command.getAgentConfig().isPresent() : "Agent configuration not present, but required to disable the self-monitoring Agent on the Frontend server";
                assert !command.getAgentConfig().get().isActive() : "Agent configuration is not disabled";
                logger.info("Agent-based self-monitoring is not enabled");
                break;
            case SELFMON_AGENT_INJECTED_BUT_DEACTIVATED:
                assert command.getAgentConfig().isPresent() : "Agent configuration not present, but required to disable the self-monitoring Agent on the Frontend server";
                assert !command.getAgentConfig().get().isActive() : "Agent configuration is not disabled";
                // Passing true lets disableSelfMonitoring restart the process, but only if an
                // agent entry was actually removed.
                disableSelfMonitoring(true);
                break;
            default: throw new UnsupportedOperationException("The operation " + command.getSelfMonStartUpState() + " is not supported");
        }
        return command.getAgentConfig().orNull();
    }

    private String restartLoopMessage() {
        String message = "Agent-based self-monitoring is not initiated because it there is a potential restart loop.";
        // Lists agents other than the self-monitoring one, since they may be why the agent never
        // loads and the restart guard fired.
        Collection<String> otherAgentPaths = otherAgentPaths(CommonUtils.getInjectedAgents());
        if (!otherAgentPaths.isEmpty()) {
            message += " Following agent(s) is/are running that may prevent the self-monitoring agent from being loaded: " + otherAgentPaths;
        }
        return message;
    }

    /**
     * Directories and config are prepared before the executable is launched so the Collector finds
     * its conf, profiles, lib and plugins at startup.
     */
    private boolean launchSelfmonCollector(CollectorConfig collectorConfig) throws IOException {
        File selfmonWorkingDir = monitoredProcess.getSelfMonitoringWorkingDir();
        File selfmonConfigDir = new File(selfmonWorkingDir, "conf");
        prepareSelfmonDirectories(selfmonWorkingDir, selfmonConfigDir, collectorConfig);
        return startAndAwaitCollector(collectorAgentEndpoint(collectorConfig));
    }

    /**
     * Injection is skipped when no agent parameters are present, but the process is restarted in
     * either case.
     */
    private void injectAgentAndRestart(SelfMonitoringLaunchCommand command) throws IOException {
        if (command.getAgentConfig().isPresent()) {
            IniFileAgentInjector.AgentParameterInfo agentParameterInfo = command.getAgentConfig().get();
            // A non-null return names an agent entry that the injection replaced; it is only
            // logged.
            String replacedAgent = monitoredProcess.injectAgent(agentParameterInfo.getAbsoluteAgentPath(), HostAndPort.fromParts(agentParameterInfo.getServerAddress(), agentParameterInfo.getServerPort()), agentParameterInfo.getAgentWaitTime());
            if (replacedAgent != null) {
                logger.info(String.format("Replaced agent '%s' with self-monitoring agent", replacedAgent));
            }
        }
        logger.info("Restarting process to inject self-monitoring agent");
        monitoredProcess.restart();
    }

    private File selfmonConfigDir() {
        File selfmonWorkingDir = monitoredProcess.getSelfMonitoringWorkingDir();
        return new File(selfmonWorkingDir, "conf");
    }

    private HostAndPort collectorAgentEndpoint(CollectorConfig collectorConfig) {
        return HostAndPort.fromParts(
                collectorConfig.getAgentListenAddress(),
                collectorConfig.getAgentListenPort()
        );
    }

    /**
     * Canonical paths resolve relative parts and links so the launched process sees absolute
     * locations regardless of its own working directory, which is set to the monitored server's
     * working directory.
     */
    private boolean startAndAwaitCollector(HostAndPort agentEndpoint) throws IOException {
        String selfmonExecutableCanonicalPath = selfmonExecutable.getCanonicalFile().getAbsolutePath();
        File selfmonLogDir = new File(monitoredProcess.getLogDir(), "selfmonitoring").getCanonicalFile().getAbsoluteFile();
        File serverWorkingDir = monitoredProcess.getWorkingDir();
        selfMonitoringSystem.launchProcess(serverWorkingDir, buildCommandLine(selfmonExecutableCanonicalPath, selfmonLogDir));
        logger.info(String.format("Waiting for self-monitoring Collector startup (max: %s seconds)", collectorStartupTimeoutSec));
        SelfMonitoringSystemImpl.SelfmonCollectorStartUpState startupState = selfMonitoringSystem.waitForCollectorStart(agentEndpoint, collectorStartupTimeoutSec, TimeUnit.SECONDS);
        return handleCollectorStartState(startupState);
    }

    /**
     * Maps the wait result to success; both failure states terminate the Collector so no
     * half-started process is left behind, and only TIMEOUT logs here.
     */
    private boolean handleCollectorStartState(SelfMonitoringSystemImpl.SelfmonCollectorStartUpState startupState) {
        switch (startupState) {
            case FINE:
                return true;
            case FAILED:
                selfMonitoringSystem.terminateSelfmonCollector();
                return false;
            case TIMEOUT:
                logger.warning(String.format("Self-monitoring Collector did not start within %s seconds - the process is terminated", collectorStartupTimeoutSec));
                selfMonitoringSystem.terminateSelfmonCollector();
                return false;
            default: throw new IllegalStateException(String.format("The startup state '%s' is not supported", startupState));
        }
    }

    /**
     * For a Linux host with defaults the result is: executable, -vm, <java.home>/bin/java, -bg,
     * -selfmonitoring, -logdir, <dir>, -vmargs, -Xms256M, -Xmx256M,
     * -Dcom.dynatrace.diagnostics.PortOffset=0, -Dosgi.clean=true. The auth argument, when
     * present, is appended after the -vmargs group.
     */
    private String[] buildCommandLine(String selfmonExecutable, File selfmonLogDir) {
        ImmutableList.Builder<String> commandLineBuilder = ImmutableList.builder();
        commandLineBuilder.add(selfmonExecutable);
        commandLineBuilder.add(vmOption, javaBinaryPath());
        commandLineBuilder.add(backgroundOption);
        commandLineBuilder.add(selfmonitoringOption);
        commandLineBuilder.add(logDirOption, selfmonLogDir.getAbsolutePath());
        commandLineBuilder.add(vmArgsOption, initialHeapArgument(), maxHeapArgument(), portOffsetArgument(), osgiCleanArgument());
        if (!Strings.isNullOrEmpty(monitoredProcess.getAuthString())) {
            commandLineBuilder.add(authArgument(monitoredProcess.getAuthString()));
        }
        return commandLineBuilder.build().toArray(new String[0]);
    }

    private String javaBinaryPath() {
        // Uses the java.home of the current JVM, so the Collector runs on the same Java runtime as
        // this process.
        return FileUtils.getFile(System.getProperty(javaHomeProperty), "bin", javaExecutableName(selfMonitoringSystem.getOS())).getAbsolutePath();
    }

    private String portOffsetArgument() {
        return "-Dcom.dynatrace.diagnostics.PortOffset=" + portOffset;
    }

    private String initialHeapArgument() {
        return "-Xms" + heapSize;
    }

    private String maxHeapArgument() {
        return "-Xmx" + heapSize;
    }

    private String authArgument(String authString) {
        String authStringMD5 = md5Hash(authString);
        return "-Dcom.dynatrace.diagnostics.collector.auth=" + authStringMD5;
    }

    /**
     * DataOutputStream.writeChars writes each char as two big-endian bytes, so "ab" is hashed as
     * the four bytes 00 61 00 62, not as UTF-8; the digest is returned as 32 lowercase hex
     * characters. Both checked exceptions are wrapped in IllegalStateException.
     */
    private String md5Hash(String authString) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes;
            try (ByteArrayOutputStream os = new ByteArrayOutputStream();
                 DataOutputStream dos = new DataOutputStream(os)) {
                dos.writeChars(authString);
                bytes = os.toByteArray();
            }
            messageDigest.update(bytes);
            return Hex.encodeHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException("Failed to get MD5 for authentication string", e);
        }
    }

    private String osgiCleanArgument() {
        return "-Dosgi.clean=true";
    }

    /**
     * Removes the self-monitoring agent from the monitored process.
     *
     * @param shutdownServerIfRequired whether the server is restarted after the agent has been removed
     * @throws IOException if removing the agent or restarting the server fails
     */
    public void disableSelfMonitoring(boolean shutdownServerIfRequired) throws IOException {
        debugLogger.info("Disabling agent based self-monitoring - restart server if required is " + BooleanUtils.toStringOnOff(shutdownServerIfRequired));
        // The restart only happens when removal reported a change, so calling this on a process
        // without the agent does not restart it.
        boolean removed = monitoredProcess.removeAgent();
        if (removed && shutdownServerIfRequired) {
            logger.info("Self-monitoring agent property has been removed from ini file - the server is restarted");
            monitoredProcess.restart();
        }
    }

    /**
     * Ensures the self-monitoring working directory exists before populating it; the directory is
     * fetched again from the monitored process rather than taken from the parameter.
     */
    private void prepareSelfmonDirectories(File selfmonWorkingDir, File selfmonConfigDir, CollectorConfig config) throws IOException {
        File selfMonitoringWorkingDir = monitoredProcess.getSelfMonitoringWorkingDir();
        selfMonitoringSystem.ensureDirExists(selfMonitoringWorkingDir);
        populateSelfmonDirectories(selfmonWorkingDir, selfmonConfigDir, config);
    }

    /**
     * Order matters: conf and its profiles subdirectory must exist before the Collector config and
     * system profile are written into them, and lib must exist before the agent resource jar is
     * copied.
     */
    void populateSelfmonDirectories(File selfmonWorkingDir, File selfmonConfigDir, CollectorConfig config) throws IOException {
        selfMonitoringSystem.ensureDirExists(selfmonWorkingDir);
        selfMonitoringSystem.ensureDirExists(selfmonConfigDir);

        File profileDir = new File(selfmonConfigDir, profilesDirName);
        selfMonitoringSystem.ensureDirExists(profileDir);
        monitoredProcess.ensureCollectorConfigExists(selfmonConfigDir, config);
        monitoredProcess.createSelfMonitoringSystemProfile(profileDir);

        monitoredProcess.copySensors(selfmonConfigDir);

        File selfmonLibDir = new File(selfmonWorkingDir, "lib");
        selfMonitoringSystem.ensureDirExists(selfmonLibDir);
        copyAgentResource(selfmonLibDir);

        File selfMonitoringPluginsDir = new File(selfmonWorkingDir, "plugins");
        selfMonitoringSystem.copyDirectory(monitoredProcess.getPluginsDir(), selfMonitoringPluginsDir);
    }

    /**
     * If copying only the agent resource jar fails, the whole lib directory is copied instead; an
     * IOException from that fallback propagates to the caller.
     */
    private void copyAgentResource(File selfmonLibDir) throws IOException {
        File sourceFile = new File(monitoredProcess.getLibDir(), agentResourceJarName);
        File destFile = new File(selfmonLibDir, agentResourceJarName);
        try {
            selfMonitoringSystem.copyFile(sourceFile, destFile);
        } catch (IOException e) {
            logger.log(Level.WARNING, String.format("Failed to copy '%s' to '%s' - copying the whole folder", sourceFile.getAbsolutePath(), destFile.getAbsolutePath()), e);
            selfMonitoringSystem.copyDirectory(monitoredProcess.getLibDir(), selfmonLibDir);
        }
    }

    /**
     * Example: ["-agentpath:/opt/x/libfoo.so", an entry containing the marker] yields
     * ["/opt/x/libfoo.so"]. Entries without the "-agentpath:" prefix are kept unchanged, and the
     * returned collection is unmodifiable.
     */
    Collection<String> otherAgentPaths(Collection<String> injectedAgents) {
        if (injectedAgents.isEmpty()) {
            return Collections.emptyList();
        }

        Collection<String> otherAgents = new ArrayList<>();
        for (String injectedAgent : injectedAgents) {
            if (!injectedAgent.contains(agentMarker)) {
                otherAgents.add(StringUtils.removeStart(injectedAgent, "-agentpath:"));
            }
        }
        return Collections.unmodifiableCollection(otherAgents);
    }
}

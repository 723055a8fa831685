package com.dynatrace.diagnostics.sdk.selfmonitoring;

import com.dynatrace.diagnostics.sdk.autoupdate.platform.OperatingSystem;
import com.google.common.net.HostAndPort;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Abstraction to the underlying system on which the self-monitoring is happening.
 */
public interface SelfMonitoringSystem {

    void copyFile(final File sourceFile, final File destFile) throws IOException;

    void copyDirectory(final File sourceDir, final File destDir) throws IOException;

    void ensureDirExists(final File dir) throws IOException;


    /**
     * Reports whether something is already listening on the given endpoint; used to detect port
     * conflicts.
     */
    boolean isPortBound(HostAndPort collectorAgentEndpoint) throws UnknownHostException;

    /**
     * @param path the path to the file to check
     * @return {@code true} if the file exists, {@code false} otherwise
     */
    boolean isFileExisting(File path);

    /**
     * Starts a separate process in the given working directory, with the arguments given as the
     * full command line, executable first.
     */
    void launchProcess(File workingDir, String... commandLineArgs) throws IOException;

    /**
     * determines if the current JVM is running as a 64-bit or 32-bit JVM
     *
     * @return {@code true} if data model is 64-bit, {@code false} otherwise
     */
    boolean is64BitVM();

    /**
     * Checks whether the process, described by the given PID file is running.
     *
     * @param pidFile path to the PID file
     * @return {@code true} if the process is running, {@code false} otherwise
     */
    boolean isSelfMonCollectorRunning(Path pidFile);

    /**
     * Terminates the self-monitoring Collector process if it exists at the time of calling
     */
    void terminateSelfmonCollector();

    /**
     * Awaits the self-monitoring Collector to listen on the given agent endpoint within {@code timeout}.
     *
     * @param collectorAgentEndpoint the endpoint at which the self-monitoring Collector is listening
     * @param timeout                the time interval after which the waiting for binding should be stopped
     * @param timeUnit               the units of timeout
     * @return the state of the startup containing the information, whether it was successful, unsuccessful or timed out
     */
    SelfMonitoringSystemImpl.SelfmonCollectorStartUpState waitForCollectorStart(HostAndPort collectorAgentEndpoint, long timeout, TimeUnit timeUnit) throws IOException;

    /**
     * Decides the executable names, for example dtselfmon.exe and java.exe on Windows.
     */
    OperatingSystem getOS();
}

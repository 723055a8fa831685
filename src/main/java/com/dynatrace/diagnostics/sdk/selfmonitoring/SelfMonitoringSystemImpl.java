/*
 * Copies files and directories, checks whether a TCP port accepts connections, and launches,
 * watches and stops a Collector process, plus a lock-file check for a running instance.
 * launchProcess must run before waitForCollectorStart and terminateSelfmonCollector, because both
 * act on the process it stores in collectorProcess. Startup is judged by polling. A port that
 * accepts a connection counts as success. A termination line in the process output counts as
 * failure, and so does an exited process, but that check is made only on Windows.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import com.dynatrace.diagnostics.sdk.autoupdate.platform.OperatingSystem;
import com.dynatrace.diagnostics.sdk.logging.DebugLogger;
import com.dynatrace.diagnostics.util.compatible.JvmInfo;
import com.dynatrace.diagnostics.util.modern.FileTools;
import com.google.common.base.Joiner;
import com.google.common.base.Stopwatch;
import com.google.common.net.HostAndPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.spi.FileSystemProvider;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SystemUtils;

public final class SelfMonitoringSystemImpl implements SelfMonitoringSystem {
	

	
	/**
	 * One second, used as the connect timeout of each probe in isPortBound, so one probe inside
	 * the startup loop can block for up to that long.
	 */
	private static final int connectTimeoutMillis = (int) TimeUnit.SECONDS.toMillis(1L);
	
	private final static Logger logger = Logger.getLogger(SelfMonitoringSystemImpl.class.getName());
	
	private static final DebugLogger debugLogger = DebugLogger.useLoggerOfThisClass().logIfAnyDebugFlagIsActive("com.dynatrace.diagnostics.selfmonitoring.debugAgentBasedSelfMonitoring");
	
	
	/**
	 * Assigned only by launchProcess, which replaces it on each launch; null until then, in which
	 * case terminateSelfmonCollector returns at once.
	 */
	private Process collectorProcess;

	@Override
	public void copyFile(final File source, final File destination) throws IOException {
		
		// An existing destination is left as it is, so a rerun neither overwrites it nor fails
		// with the exception Files.copy throws for an existing target.
		if (destination.exists()) {
			return;
		}
		Files.copy(source.toPath(), destination.toPath());
	}
	
	@Override
	public void copyDirectory(final File source, final File destination) throws IOException {
		if (destination.exists()) {
			return;
		}

		Files.createDirectories(destination.toPath());
		FileTools.copyDirectory(source.toPath(), destination.toPath());
	
	}
	
	@Override
	public void ensureDirExists(final File f) throws IOException {
		if (!f.exists()) {
			// mkdirs also creates missing parents; its boolean result is discarded, so this method
			// returns normally whether or not the directory was created.
			f.mkdirs();
		}
		
	}

	// The port counts as bound if a TCP socket can connect to it within the timeout
	@Override
	public boolean isPortBound(final HostAndPort port) throws UnknownHostException {
		// Resolution happens outside the try, so an unknown host reaches the caller as
		// UnknownHostException instead of yielding false.
		final InetAddress inetAddress = InetAddress.getByName(port.getHostText());
		try (Socket socket = new Socket();) {
			socket.setReuseAddress(true);
			socket.connect(
					new InetSocketAddress(inetAddress,
							port.getPort()), connectTimeoutMillis
					);
		} catch (IOException ioe) {
			return false;
		}

		return true;
	}

	@Override
	public boolean isFileExisting(final File configurationFile) {
		return configurationFile.exists();
	}

	@Override
	public void launchProcess(final File workingDirectory, final String... commandString) throws IOException {
		logger.info(String.format("Launching self-monitoring Collector with working directory '%s' using following command: %s",
				workingDirectory.getAbsolutePath(),
				Joiner.on(' ').join(commandString)));
		// Standard error is merged into standard output and kept as a pipe, so
		// waitForCollectorStart can read both from getInputStream.
		collectorProcess = new ProcessBuilder(commandString)
		.directory(workingDirectory)
		.redirectOutput(ProcessBuilder.Redirect.PIPE)
		.redirectErrorStream(true)
		.start();

	}
	
	/**
	 * Outcome of waitForCollectorStart: FINE once the port accepts a connection, FAILED when the
	 * process ended or reported termination, TIMEOUT when the time budget ran out first.
	 */
	enum SelfmonCollectorStartUpState {
		FINE,
		FAILED,
		TIMEOUT;
	}

	@Override
	public SelfmonCollectorStartUpState waitForCollectorStart(final HostAndPort port, final long timeout, final TimeUnit unit) throws IOException {
		final Stopwatch stopwatch = Stopwatch.createStarted();
		final InputStream inputStream = collectorProcess.getInputStream();
		InputStreamReader streamReader = null;
		BufferedReader bufferedReader = null;
		try {
			streamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(streamReader);
			debugLogger.debugLog(Level.WARNING, "Checking whether self-monitoring Collector is running");
			// The budget is checked only at the top of each pass: a timeout of 30 seconds gives
			// 30000 ms, and a pass starting at 29999 ms still probes the port and may sleep one
			// more second.
			while (stopwatch.elapsed(TimeUnit.MILLISECONDS) <= unit.toMillis(timeout)) {

				// On Windows, a terminated Collector process means the start failed
				if (getOS() == OperatingSystem.WINDOWS) {
					if (!isProcessRunning(collectorProcess)) {
						debugLogger.debugLog(Level.WARNING, "Self-Monitoring Collector terminated unexpectedly");
						return SelfmonCollectorStartUpState.FAILED;
					}
				}

				// Self-mon Collector is up & running, if we can connect to the Collector's port
				if (isPortBound(port)) {
					return SelfmonCollectorStartUpState.FINE;
				}

				// Without pending output, check again right away
				if (!bufferedReader.ready()) {
					// Continuing here also skips the one-second sleep below, so the next port
					// probe follows at once.
					continue;
				}

				// Failure indicator: 'dynaTrace Collector terminated ...' means that the self-mon Collector crashed in the meantime
				final String line = bufferedReader.readLine();
				if (line != null && line.contains("dynaTrace Collector terminated")) {
					return SelfmonCollectorStartUpState.FAILED;
				}

				try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException ignore) {
					Thread.currentThread().interrupt();
				}
			}
			return SelfmonCollectorStartUpState.TIMEOUT;
		} finally {
			// Closing the readers also closes the process's output stream, so nothing more of its
			// output is read here.
			IOUtils.closeQuietly(streamReader);
			IOUtils.closeQuietly(bufferedReader);
		}
	}
	
	private boolean isProcessRunning(final Process process) {
		try {
			// exitValue throws IllegalThreadStateException while the process has not ended, so
			// that exception means it is still running.
			process.exitValue();
			return false;
		} catch (IllegalThreadStateException excp) {
			return true;
		}
	}
	
	@Override
	public void terminateSelfmonCollector() {
		if (collectorProcess == null) {
			return;
		}


		if (getOS() != OperatingSystem.WINDOWS) {
			logger.warning("Terminating the Self-Monitoring Collector is only supported on Windows!");
			return;
		}
		
		// waitFor makes the method return only after the process has exited, unless the thread is
		// interrupted.
		collectorProcess.destroy();
		try {
			collectorProcess.waitFor();
		} catch (InterruptedException ignore) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public OperatingSystem getOS() {
		if (SystemUtils.IS_OS_WINDOWS) {
			return OperatingSystem.WINDOWS;
		} else if (SystemUtils.IS_OS_MAC) {
			return OperatingSystem.MACOSX;
		} else {
			return OperatingSystem.UNKNOWN;
		}
	}

	@Override
	public boolean is64BitVM() {
		return JvmInfo.is64BitVM();
	}



	@Override
	public boolean isSelfMonCollectorRunning(final Path selfmonLockFile) {
		
		if (!Files.exists(selfmonLockFile)) {
			// If the lock file does not exist, the Collector does not run
			return false;
		}

		final FileSystemProvider fileSystemProvider = selfmonLockFile.getFileSystem().provider();
		FileChannel fChannel = null;
		FileLock fileLock = null;
		try {
			// The channel is opened for writing as well, because the exclusive lock that tryLock
			// requests needs a writable channel.
			fChannel = fileSystemProvider.newFileChannel(selfmonLockFile, EnumSet.of(StandardOpenOption.WRITE, StandardOpenOption.READ));

			// The Collector is running if the lock is already held
			fileLock = fChannel.tryLock();
			// tryLock returns null when another process holds the lock, which counts as running; a
			// granted lock means no holder and is released in the finally block.
			return fileLock == null;
		} catch (OverlappingFileLockException e) {
			// Thrown when this JVM already holds a lock on the file, which also counts as running.
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (fileLock != null) {
					fileLock.release();
				}
			} catch (IOException ignore) {
			}
			IOUtils.closeQuietly(fChannel);
		}
	}

}

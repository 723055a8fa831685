package com.dynatrace.diagnostics.core;

import java.io.File;
import java.nio.file.Path;

/**
 * Names the lock files by which a component that is already running is told apart: a running component holds an
 * exclusive lock on its file.
 */
public final class MultiStartupProtector {

	private MultiStartupProtector() {
	}

	/**
	 * @return the lock file of the collector that listens for agents on the port
	 */
	public static Path getCollectorLockFile(File configDir, int port) {
		// One lock file per port, so collectors on different ports can share a config directory.
		// For port 1234 the name is collector.1234.lock.
		return new File(configDir, "collector." + port + ".lock").toPath(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

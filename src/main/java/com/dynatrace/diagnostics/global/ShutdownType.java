package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.launcher.LauncherApi;

/**
 * {@code ShutdownType} defines how the system was shut down - {@link #SHUTDOWN}, {@link #RESTART}, {@link #RESTART_WITHOUT_LAUNCHER}.
 * Default value is a {@link #SHUTDOWN}.
 */
public enum ShutdownType {
	
	/** No restart. Server was shut down. */
	SHUTDOWN(LauncherApi.EXIT_CODE.SHUTDOWN.exitCode()),

	/** The server was restarted preserving the launcher enabling all launcher dependent features. */
	RESTART(LauncherApi.EXIT_CODE.RESTART.exitCode()),

	/** The server was restarted <b>without</b> the launcher. */
	RESTART_WITHOUT_LAUNCHER(LauncherApi.EXIT_CODE.RESTART_WITHOUT_LAUNCHER.exitCode()), ;

	private final int exitCode;

	private ShutdownType(final int exitCode) {
		this.exitCode = exitCode;
	}

	/**
	 * Creates new type. Only {@link #RESTART} or {@link #SHUTDOWN} can be created this way.
	 * 
	 * @return shutdown type for provided flag
	 */
	public static ShutdownType newType(final boolean isRestart) {
		// RESTART_WITHOUT_LAUNCHER can only be obtained through fromExitCode or directly.
		ShutdownType newType = null;
		if (isRestart) {
			newType = RESTART;
		} else {
			newType = SHUTDOWN;
		}
		return newType;
	}

	/**
	 * Returns the exit code associated with the current shutdown type.
	 * 
	 * @return the exit code
	 */
	public int getExitCode() {
		return exitCode;
	}

	/**
	 * Returns the shutdown type for the given exit code. Known exit codes are {@link #SHUTDOWN}, {@link #RESTART} and {@link #RESTART_WITHOUT_LAUNCHER}
	 * 
	 * @param exitCode the exit code to get the shutdown type for
	 * @return the shutdown type or {@code null} if exit code is unknown
	 */
	public static ShutdownType fromExitCode(final int exitCode) {
		// These literals must match the launcher exit codes given to the constants, or a round
		// trip through getExitCode would fail.
		if (exitCode == 0) {
			return SHUTDOWN;
		}
		if (exitCode == 24) {
			return RESTART;
		}
		if (exitCode == 23) {
			return RESTART_WITHOUT_LAUNCHER;
		}
		// Any other exit code is unknown; callers must handle null.
		return null;
	}
}

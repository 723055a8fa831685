package com.dynatrace.diagnostics.util.launcher;

/**
 * The contract between a server process and the launcher that starts it: the exit code tells the launcher what
 * to do next.
 */
public final class LauncherApi {

	private LauncherApi() {
	}

	/**
	 * The exit codes of the process.
	 */
	public enum EXIT_CODE {
		/** stop; the launcher ends too */
		SHUTDOWN(0),
		/** start the process again without the launcher */
		RESTART_WITHOUT_LAUNCHER(23),
		/** the launcher starts the process again */
		RESTART(24);

		private final int exitCode;

		private EXIT_CODE(int exitCode) {
			this.exitCode = exitCode;
		}

		public int exitCode() {
			// The number the process exits with, e.g. 24 for RESTART; the launcher tells the cases
			// apart only by it.
			return exitCode;
		}
	}
}

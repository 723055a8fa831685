package com.dynatrace.diagnostics.scheduling.api;

import java.util.logging.Level;

/**
 * Holds the log severity that execution listeners assign to a finished task run.
 */
public class ExecutionRecord {
	private Level severity;

  /**
   * set the severity to be chosen for the log entry
   * @param level the severity to be chosen for the log entry
   */
	public void setSeverity(Level level) {
		severity=level;
	}

	/**
	 * get the severity to be chosen for the log entry
	 * @return the severity to be chosen for the log entry
	 */
	public Level getSeverity() {
		// Stays null until setSeverity is called.
		return severity;
	}
}

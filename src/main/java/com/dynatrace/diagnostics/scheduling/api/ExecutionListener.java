package com.dynatrace.diagnostics.scheduling.api;

import java.util.logging.Level;

/**
 * Receives a callback after each task run, whether it succeeded or failed.
 */
public interface ExecutionListener {
	/**
	 * get the logging severity to be assigned to the execution record
	 * @return the logging severity to be assigned to the execution record
	 */
	public Level getSeverity();
	
	/**
	 * gets notified once a task has been finished (successfully or not). 
	 * @param executionRecord
	 */
	public void notifyTaskExecuted(ExecutionRecord executionRecord);
}

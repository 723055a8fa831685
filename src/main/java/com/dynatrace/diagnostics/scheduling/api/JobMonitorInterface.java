/*
 * Declares the contract for watching and steering one scheduled job. Callers can read its typed
 * result, progress percentage and description, execution status, last and next run times,
 * duration, offset, time zone and error text, block until it finishes, and cancel or pause it.
 * Setters for done, result, progress and pause let the owner push state into the monitor.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

import java.util.Iterator;

public interface JobMonitorInterface<O extends TaskResult> {

	public O getResult();
	
	public void blockUntilDone(ProgressInfoInterface progress);

	public void blockUntilDone();

	public int getPercentageDone();
	
	public String getPercentageDoneDescription();

	public boolean isDone();
		
	public void cancel();
	
	public TaskRecord.ExecutionStatus getExecutionStatus();
	
	public long getLastRun();
	
	public long getNextRun();
	
	public long getDuration();
	
	public long getExecutionOffset();
	
	public Iterator<String> queuedScheduleIds();
	
	public String getTimeZoneId();

	public String getErrorMessage();

	boolean isUnscheduled();

	boolean isCanceled();

	void setDone(boolean done);

	void setResult(O result);

	void setProgress(int percentage);

	String getScheduleId();

	String getSystemProfileId();

	String getExecutorId();

	boolean isPaused();
	
	void setPaused(boolean paused);


	boolean isReadyForExecution();
	
}

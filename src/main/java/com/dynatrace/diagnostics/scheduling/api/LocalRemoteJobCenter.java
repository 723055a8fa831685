/*
 * Adapts an in-process job center to the remote job center protocol, so code written against the
 * remote interface can drive a local scheduler unchanged. Every call forwards to the wrapped job
 * center, and the Connection argument that protocol methods receive is never read. Job monitors
 * returned from scheduling are wrapped in LocalRemoteJobMonitor, so callers get the remote monitor
 * type without any network round trip.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.scheduling.protocol.RemoteJobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.Collection;
import java.util.TimeZone;

public class LocalRemoteJobCenter implements RemoteJobCenterInterface {

	/**
	 * Single delegate for all calls; it is set once in the constructor and never replaced.
	 */
	private final JobCenterInterface jobCenter;
	
	public LocalRemoteJobCenter(JobCenterInterface jobCenter) {
		this.jobCenter = jobCenter;
	}
	
	@Override
	public Collection<String> getAvailableTargets(Connection conn, String systemProfileID) {
		return jobCenter.getAvailableTargets(systemProfileID);
	}

	@Override
	public Iterable<ExecutorRecord> getAvailableExecutors(Connection conn, int timeOutInMillis) {
		return jobCenter.getAvailableExecutors(timeOutInMillis);
	}

	@Override
	public Collection<TaskRecord> getCurrentJobRecords(Connection conn, TaskRecordFilter filter) {
		// The protocol speaks of job records while the delegate returns task records; the filter
		// is passed through unchanged.
		return jobCenter.getCurrentTaskRecords(filter);
	}

	@Override
	public TimeZone getJobCenterTimeZone(Connection conn) {
		// The job center reports only a zone id string, which TimeZone.getTimeZone turns into a
		// zone; an id it does not recognise yields GMT instead of an exception.
		return TimeZone.getTimeZone(jobCenter.getJobCenterTimeZone());
	}

	@Override
	public MementoInterface getPluggableParameters(Connection conn, String pluginName) {
		return jobCenter.getPluggableParameters(pluginName);
	}

	@Override
	public boolean interruptTask(Connection conn, String scheduleId, String systemProfileId) {
		return jobCenter.interruptTask(scheduleId, systemProfileId);
	}

	@Override
	public boolean removeSchedule(Connection conn, String scheduleId, String systemProfileId) {
		return jobCenter.removeSchedule(scheduleId, systemProfileId);
	}

	@Override
	public boolean runScheduleNow(Connection conn, String scheduleId, String systemProfileId) {
		return jobCenter.runScheduleNow(scheduleId, systemProfileId);
	}

	@Override
	public <O extends TaskResult> RemoteJobMonitorInterface<O> scheduleAndMonitorJob(Connection conn, TaskScheduleReference<?, O> scheduleRef) {
		// The local monitor is wrapped rather than returned directly, since the protocol expects a
		// remote monitor whose methods take a Connection.
		return new LocalRemoteJobMonitor<O>(jobCenter.scheduleAndMonitorJob(scheduleRef));
	}
	
	@Override
	public <O extends TaskResult> RemoteJobMonitorInterface<O> reScheduleJob(Connection conn, TaskScheduleReference<?, O> scheduleRef) {
		// Same wrapping as in scheduleAndMonitorJob, applied to the monitor returned for the
		// rescheduled job.
		return new LocalRemoteJobMonitor<O>(jobCenter.reScheduleJob(scheduleRef));
	}
	
	/**
	 * The event handlers take no Connection, so events reach the local job center directly.
	 */
	@Override
	public void handleEvent(TaskEvent taskEvent) {
		jobCenter.handleEvent(taskEvent);
	}
	
	@Override
	public void handleEvent(ExecutorEvent executorEvent) {
		jobCenter.handleEvent(executorEvent);
	}

	@Override
	public void setServerJobCenterTimeZone(Connection conn, String serverTimeZoneId) {
		//nothing to do for a local job center
		
	}

	@Override
	public String getJobCenterName(Connection conn) {
		return jobCenter.getJobCenterName();
	}

	@Override
	public boolean pauseSchedule(Connection conn, String scheduleId, String systemProfileId) {
		return jobCenter.pauseSchedule(scheduleId, systemProfileId);
	}

	@Override
	public boolean resumeSchedule(Connection conn, String scheduleId, String systemProfileId) {
		return jobCenter.resumeSchedule(scheduleId, systemProfileId);
	}

	@Override
	public void pauseSchedules(Connection conn, String systemProfileId) {
		jobCenter.pauseSchedules(systemProfileId);
	}

	@Override
	public boolean runScheduleNow(Connection conn, TaskScheduleReference<?, ?> ref) {
		return jobCenter.runScheduleNow(ref);
	}

	@Override
	public boolean cancelTask(Connection conn, String executorId, String taskId) {
		return jobCenter.cancelTask(executorId, taskId);
	}

}

/*
 * Contract for a client of a remote job center: scheduling, rescheduling and removing jobs;
 * pausing, resuming, running and interrupting them; and querying records, executors, parameters,
 * targets and the center's time zone. Every method takes a Connection to send on. Through its
 * listener supertypes, an implementation also receives executor and task events.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.scheduling.api.ExecutorEventListener;
import com.dynatrace.diagnostics.scheduling.api.ExecutorRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskEventListener;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.Collection;
import java.util.TimeZone;

public interface RemoteJobCenterInterface extends ExecutorEventListener, TaskEventListener
{
	/**
	 * The returned monitor's type parameter is tied to the schedule's result type O.
	 */
	public <O extends TaskResult> RemoteJobMonitorInterface< O > scheduleAndMonitorJob( Connection connection, TaskScheduleReference< ?, O > schedule );
	
	public <O extends TaskResult> RemoteJobMonitorInterface< O > reScheduleJob( Connection connection, TaskScheduleReference< ?, O > schedule );

	public boolean removeSchedule( Connection connection, String keyId, String serverId );

	/**
	 * The filter narrows which task records come back.
	 */
	public Collection< TaskRecord > getCurrentJobRecords( Connection connection, TaskRecordFilter filter );
	
	public boolean runScheduleNow( Connection connection, String keyId, String serverId );

	public TimeZone getJobCenterTimeZone( Connection connection );

	@SuppressWarnings( "deprecation" )
	public void setServerJobCenterTimeZone( Connection connection, String id );
	
	public boolean interruptTask( Connection connection, String taskId, String serverId );

	public Iterable< ExecutorRecord > getAvailableExecutors( Connection connection, int serverId );

	public MementoInterface getPluggableParameters( Connection connection, String executorId );

	public Collection< String > getAvailableTargets( Connection connection, String keyId );

	public String getJobCenterName( Connection connection );

	public boolean pauseSchedule( Connection connection, String keyId, String serverId );

	public boolean resumeSchedule( Connection connection, String keyId, String serverId );
	
	/**
	 * Overload that identifies the schedule by its reference instead of by separate key and server
	 * ids.
	 */
	public boolean runScheduleNow( Connection connection, TaskScheduleReference< ?, ? > schedule );

	/**
	 * Acts on every schedule the filter string selects and reports nothing back.
	 */
	public void pauseSchedules( Connection connection, String filter );

	public boolean cancelTask( Connection currentConnection, String systemProfileId, String keyId );
}

/*
 * Turns each scheduling call into one request on the session's JobCenter service. The request goes
 * on the given Connection, or on one the service picks when that is null. Each method that sends a
 * request follows the same path: run the optional thread-access check, then return a fallback if
 * the session is closing or closed. The fallback is false, null, an empty list, or nothing for
 * void methods. Otherwise it builds the matching request protocol and hands it to executeRequest,
 * which wraps it in a JobCenterRequest. The available flag, written by the session listener, is
 * the only instance state that changes after construction.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.communication.tcp.session.Service;
import com.dynatrace.diagnostics.communication.tcp.session.ServiceId;
import com.dynatrace.diagnostics.communication.tcp.session.Session;
import com.dynatrace.diagnostics.communication.tcp.session.SessionListenerAdapter;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.ExecutorEvent;
import com.dynatrace.diagnostics.scheduling.api.ExecutorRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskEvent;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetAvailableTargetsRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetCurrentJobRecordsRequest;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetFilteredTasksRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetJobcenterTimezoneRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetPluggableParametersRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.InterruptTaskRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.PauseScheduleRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.PauseSchedulesRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.RemoveScheduleRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.RescheduleJobRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.ResumeScheduleRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.RunScheduleNowRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.ScheduleAndMonitorJobRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.ScheduleIdentifier;
import com.dynatrace.diagnostics.scheduling.protocol.requests.SchedulingSimpleRequest;
import com.dynatrace.diagnostics.scheduling.protocol.requests.SetSlaveJobcenterServerTimezoneInfoRequestProtocol;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteJobCenter implements RemoteJobCenterInterface
{
	private static final Logger logger = Logger.getLogger( RemoteJobCenter.class.getName() );
	private static boolean checkThreadAccessDefault = false;
	/**
	 * Resolved once when the class loads, so setting the system property later changes nothing for
	 * existing or new instances.
	 */
	private static boolean checkThreadAccess = checkThreadAccessDefault;
	private static final String CHECK_THREAD_ACCESS_PROPERTY = "com.dynatrace.diagnostics.remotejobcenter.checkthreadaccess";
	
	/**
	 * Decides the thread-access switch from the system property and logs the outcome at INFO
	 * whether or not the property was set.
	 */
	static
	{
		String sCheckThreadAccess = System.getProperty( CHECK_THREAD_ACCESS_PROPERTY );		
		if( sCheckThreadAccess != null )
		{
			try
			{
				// Boolean.valueOf yields true only for the text "true" in any letter case, so
				// values such as "yes" or "1" switch the check off.
				checkThreadAccess = Boolean.valueOf( sCheckThreadAccess );
			}
			catch( Exception e )
			{
				if( logger.isLoggable( Level.INFO ) )
					logger.log( Level.INFO, TextUtils.merge( "Value ''{0}'' for system property ''{1}'' is not a valid boolean. assuming default value " + checkThreadAccessDefault, sCheckThreadAccess, CHECK_THREAD_ACCESS_PROPERTY ) );
			}
		}
		
		if( logger.isLoggable( Level.INFO ) )
			logger.log( Level.INFO, "RemoteJobCenter checking for thread access in user interface thread: " + ( checkThreadAccess ? "yes" : "no" ) );
	}
	
	/**
	 * Source of the JobCenter service for every request, and handed to each RemoteJobMonitor
	 * created here.
	 */
	private volatile Session session;
	private String jobCenterName;
	/**
	 * Starts true and is set false by SessionChangeListener. Nothing sets it back, so from then on
	 * every request method returns its fallback without sending anything. Volatile so the
	 * listener's write is seen by callers on other threads.
	 */
	private volatile boolean available = true;
	/**
	 * Stays null unless the static switch was on at construction, in which case
	 * runThreadAccessCheck does nothing.
	 */
	private Runnable threadAccessChecker;
	
	public RemoteJobCenter( Session session, String jobCenterName, Runnable threadAccessChecker )
	{
		assert( session != null );
		// The listener is an inner class, so its close notifications clear this instance's
		// available flag.
		session.addSessionListener( new SessionChangeListener() );
		this.session = session;
		this.jobCenterName = jobCenterName;
		
		// When the static switch is off, the checker passed in is dropped, so the same caller code
		// runs unchecked by default.
		if( checkThreadAccess )
			this.threadAccessChecker = threadAccessChecker;
	}
	
	public RemoteJobCenter( Session session, String jobCenterName )
	{
		// Passes no checker, so no thread check happens even when the switch is on.
		this( session, jobCenterName, null );
	}
	
	/**
	 * Called first in every request method, before the availability check, so a wrong-thread call
	 * is caught even when the session is already gone.
	 */
	private void runThreadAccessCheck()
	{
		if( threadAccessChecker != null )
			threadAccessChecker.run();
	}
	
	/**
	 * Sends the numeric serverId as the payload of a GetFilteredTasksRequestProtocol. When the
	 * session is gone or the request fails, the fallback is an empty list, unlike the null most
	 * other queries return.
	 */
	@Override
	public Iterable< ExecutorRecord > getAvailableExecutors( Connection connection, int serverId )
	{
		try
		{
			runThreadAccessCheck();
			if( !available )
				return new ArrayList< ExecutorRecord >( 0 );

			GetFilteredTasksRequestProtocol protocol = new GetFilteredTasksRequestProtocol();
			return executeRequest( protocol, serverId, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'getAvailableTasks'.", e );

			return new ArrayList< ExecutorRecord >( 0 );
		}
	}

	/**
	 * Returns null both when the session is gone and when the request fails, so callers cannot
	 * tell the two apart from the result.
	 */
	@Override
	public MementoInterface getPluggableParameters( Connection connection, String executorId )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return null;

			GetPluggableParametersRequestProtocol protocol = new GetPluggableParametersRequestProtocol();
			return executeRequest( protocol, executorId, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'getPluggableParameters'.", e );

			return null;
		}
	}

	/**
	 * ScheduleIdentifier takes serverId first and taskId second, the reverse of this method's
	 * parameter order. The boolean is the job center's reply; it is also false for a closed
	 * session or a failure.
	 */
	@Override
	public boolean interruptTask( Connection connection, String taskId, String serverId )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return false;

			InterruptTaskRequestProtocol protocol = new InterruptTaskRequestProtocol();
			ScheduleIdentifier identifier = new ScheduleIdentifier( serverId, taskId );
			return executeRequest( protocol, identifier, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'interruptTask'.", e );
			return false;
		}
	}

	@Override
	public boolean cancelTask( Connection connection, String taskId, String serverId )
	{
		// cancelling is not supported; always reports failure
		return false;
	}


	@Override
	public boolean removeSchedule( Connection connection, String taskId, String serverId )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return false;

			RemoveScheduleRequestProtocol protocol = new RemoveScheduleRequestProtocol();
			ScheduleIdentifier identifier = new ScheduleIdentifier( serverId, taskId );
			return executeRequest( protocol, identifier, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'removeSchedule'.", e );
			return false;
		}
	}

	/**
	 * The request's own response is discarded. A monitor is built from the session, the schedule's
	 * key id and its system profile id only after the request returned without throwing, so null
	 * means the session was gone or sending failed.
	 */
	@Override
	public <O extends TaskResult> RemoteJobMonitorInterface<O> scheduleAndMonitorJob( Connection connection, TaskScheduleReference<?, O> scheduleReference )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return null;

			ScheduleAndMonitorJobRequestProtocol protocol = new ScheduleAndMonitorJobRequestProtocol();
			executeRequest( protocol, scheduleReference, connection );
			return new RemoteJobMonitor< O >( session, scheduleReference.getKeyId(), scheduleReference.getSystemProfileId() );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'scheduleAndMonitorJob'.", e );
			return null;
		}
	}
	
	/**
	 * Same flow as scheduleAndMonitorJob but with the reschedule protocol; the new monitor tracks
	 * the same key id and system profile id.
	 */
	@Override
	public <O extends TaskResult> RemoteJobMonitorInterface<O> reScheduleJob( Connection connection, TaskScheduleReference<?, O> scheduleReference )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return null;

			RescheduleJobRequestProtocol protocol = new RescheduleJobRequestProtocol();
			executeRequest( protocol, scheduleReference, connection );
			return new RemoteJobMonitor< O >( session, scheduleReference.getKeyId(), scheduleReference.getSystemProfileId() );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'rescheduleJob'.", e );
			return null;
		}
	}
	
	/**
	 * The key id alone is the request payload.
	 */
	@Override
	public Collection< String > getAvailableTargets( Connection connection, String keyId )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return null;

			GetAvailableTargetsRequestProtocol protocol = new GetAvailableTargetsRequestProtocol();
			return executeRequest( protocol, keyId, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'getAvailableTargets'.", e );
			return null;
		}
	}
	
	@Override
	public boolean runScheduleNow( Connection connection, String taskId, String serverId )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return false;

			RunScheduleNowRequestProtocol protocol = new RunScheduleNowRequestProtocol();			
			ScheduleIdentifier identifier = new ScheduleIdentifier( serverId, taskId );
			return executeRequest( protocol, identifier, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'runScheduleNow'.", e );
			return false;
		}
	}
	
	@Override
	public Collection< TaskRecord > getCurrentJobRecords( Connection connection, TaskRecordFilter filter )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return null;

			// A null filter is replaced by a default TaskRecordFilter, so the protocol always gets
			// a filter object to write.
			if( filter == null )
				filter = new TaskRecordFilter();

			GetCurrentJobRecordsRequest protocol = new GetCurrentJobRecordsRequest();
			return executeRequest( protocol, filter, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'getCurrentJobRecords'.", e );
			return null;
		}
	}
	
	@Override
	public TimeZone getJobCenterTimeZone( Connection connection )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return null;

			GetJobcenterTimezoneRequestProtocol protocol = new GetJobcenterTimezoneRequestProtocol(); 
			// The request carries no payload; the reply is a zone id string.
			String timezoneId = executeRequest( protocol, null, connection );
			if( timezoneId == null )
				return null;

			// TimeZone.getTimeZone returns GMT for an id it does not know, so an unknown id gives
			// GMT rather than null. Null comes only from a null reply, a closed session or a
			// failure.
			return TimeZone.getTimeZone( timezoneId );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'getJobCenterTimeZone'.", e );
			return null;
		}
	}
	
	/**
	 * Lets any JobCenterRequestProtocol travel as a SchedulingSimpleRequest. Writing, reading and
	 * the request code all delegate to the protocol, along with the payload and progress info
	 * fixed at construction.
	 */
	private static final class JobCenterRequest< REQ, RES > extends SchedulingSimpleRequest< RES >
	{
		private final JobCenterRequestProtocol< REQ, RES > protocol;
		private final ProgressInfoInterface progressInfo;
		private final REQ request;
		
		public JobCenterRequest(
					JobCenterRequestProtocol< REQ, RES > protocol, 
					REQ request,
					ProgressInfoInterface progressInfo
				)
		{
			super( logger );
			this.protocol = protocol;
			this.request = request;
			this.progressInfo = progressInfo;
		}
		
		@Override
		protected void writeRequest( 
							DataOutputInterface dataOutput, 
							CommonEmitterInterface emitter 
						) throws IOException
		{
			protocol.writeRequest( request, dataOutput, emitter, progressInfo );			
		}
		
		@Override
		protected final RES readResponse( 
								DataInputInterface dataInput, 
								CommonResolverInterface resolver 
							) throws IOException
		{
			return protocol.readResponse( dataInput, resolver, progressInfo );
		}

		@Override
		protected final int getRequestCode()
		{
			return protocol.getRequestCode();
		}

		/**
		 * With no connection the service chooses where to send; otherwise the request goes on the
		 * given connection.
		 */
		public RES execute( Service service, Connection connection ) throws IOException
		{
			if( connection == null )
				return service.executeRequest( this );
			else
				return service.executeRequestOnConnection( connection, this, false );
		}
	}
	
	/**
	 * Looks up the JobCenter service from the session on every call and builds a fresh
	 * JobCenterRequest with null progress info, so calls made here report no progress. Only
	 * IOException is declared; unchecked failures reach the calling method's catch blocks.
	 */
	private <REQ, RES> RES executeRequest(
			JobCenterRequestProtocol< REQ, RES > protocol, 
			REQ request,
			Connection connection
		) throws IOException
	{
		Service service = session.getService( ServiceId.JobCenter );
		
		return new JobCenterRequest< REQ, RES >( 
				protocol, 
				request, 
				null 
			).execute( service, connection );
	}

	/**
	 * Executor and task events are accepted and ignored.
	 */
	@Override
	public void handleEvent( ExecutorEvent executorEvent )
	{
	}

	@Override
	public void handleEvent( TaskEvent taskEvent )
	{
	}
	
	/**
	 * Returns the name given at construction without using the connection or sending a request, so
	 * it still answers after the session closes.
	 */
	@Override
	public String getJobCenterName( Connection connection )
	{
		return jobCenterName;
	}
	
	/**
	 * Both notifications clear the shared available flag, so requests stop as soon as closing is
	 * announced, not only once the session has closed.
	 */
	private class SessionChangeListener extends SessionListenerAdapter
	{
		public void notifyClosed()
		{
			available = false;
		}

		public void notifyAboutToClose()
		{
			available = false;
		}		
	}

	@Override
	public boolean pauseSchedule( Connection connection, String taskId, String serverId )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return false;

			PauseScheduleRequestProtocol requestProtocol = new PauseScheduleRequestProtocol();
			ScheduleIdentifier identifier = new ScheduleIdentifier( serverId, taskId );
			return executeRequest( requestProtocol, identifier, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'pauseSchedule'.", e );
			return false;
		}
	}

	@Override
	public boolean resumeSchedule( Connection connection, String taskId, String serverId )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return false;

			ResumeScheduleRequestProtocol requestProtocol = new ResumeScheduleRequestProtocol();
			ScheduleIdentifier identifier = new ScheduleIdentifier( serverId, taskId );
			return executeRequest( requestProtocol, identifier, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'resumeSchedule'.", e );
			return false;
		}
	}
	
	/**
	 * Sends the schedule's key id as the task id and its system profile id as the server id.
	 */
	@Override
	public boolean runScheduleNow( Connection connection, TaskScheduleReference< ?, ? > schedule )
	{
		return runScheduleNow( connection, schedule.getKeyId(), schedule.getSystemProfileId() );
	}

	/**
	 * Pauses by a filter string instead of one schedule. There is no result, so a closed session
	 * or a failed request shows only in the log.
	 */
	@Override
	public void pauseSchedules( Connection connection, String filter )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return;

			PauseSchedulesRequestProtocol requestProtocol = new PauseSchedulesRequestProtocol();
			executeRequest( requestProtocol, filter, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'pauseSchedules'.", e );
		}		
	}

	/**
	 * The zone id text is sent as given, without being checked against TimeZone; failures are only
	 * logged.
	 */
	@Override
	public void setServerJobCenterTimeZone( Connection connection, String timezoneId )
	{
		try
		{
			runThreadAccessCheck();			
			if( !available )
				return;

			SetSlaveJobcenterServerTimezoneInfoRequestProtocol requestProtocol = new SetSlaveJobcenterServerTimezoneInfoRequestProtocol();
			executeRequest( requestProtocol, timezoneId, connection );
		}
		catch( IllegalThreadStateException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			if( logger.isLoggable( Level.WARNING ) )
				logger.log( Level.WARNING, "Unable to perform request 'setServerJobCenterTimeZone'.", e );
		}				
	}
}

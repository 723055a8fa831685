package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

/**
 * Interface to monitor remote job status, implemented by {@link RemoteJobMonitor} 
 * 
 * @param <O> the results class 
 */
public interface RemoteJobMonitorInterface<O extends TaskResult> {

	/**
	 * Returns the job result (might be null). 
	 * 
	 * @param connection a connection to the server to query
	 * @return the result of the job or null in case job was scheduled with no result
	 */
	O getResult(Connection connection);

	/**
	 * Checks if a job is done
	 * 
	 * @param connection a connection to the server to query
	 * @return true if the job has ended already.
	 */
	boolean isDone(Connection connection);

	/**
	 * <p>Monitor the remote job until it is ready for execution. The poll
	 * interval to query the server for job status is set to minimum allowed value (i.e. 100ms).</p>
	 * @see RemoteJobMonitorInterface#blockUntilReady(Connection, ProgressInfoInterface, int)
	 * 
	 * @param connection a connection to the server to query
	 * @param progressInfo  the progress info to which the job status is forwarded. Might be <code>null</code>.
	 * @return true if task is ready for execution, false otherwise
	 */
	boolean blockUntilReady(Connection connection, ProgressInfoInterface progressInfo);

	/**
	 * <p>Monitor the remote job until it is ready for execution on remote system. It is defined by the
	 * {@link TaskStatus#isReadyForExecution()}.</p>
	 * @see RemoteJobMonitorInterface#blockUntilDone(Connection, ProgressInfoInterface, int)
	 * 
	 * @param connection a connection to the server to query
	 * @param progressInfo  the progress info to which the job status is forwarded. Might be <code>null</code>.
	 * @param pollIntervalMs how often to query the server for job status
	 * @return true if task is ready for execution, false otherwise (e.g. reason can be that the task was canceled)
	 */
	boolean blockUntilReady(Connection connection, ProgressInfoInterface progressInfo, int pollIntervalMs);

	/**
	 * <p>Monitor the remote job as long it is done. The poll
	 * interval to query the server for job status is set to minimum allowed value (i.e. 100ms).</p>
	 * @see RemoteJobMonitorInterface#blockUntilDone(Connection, ProgressInfoInterface, int)
	 * 
	 * @param connection a connection to the server to query
	 * @param progressInfo  the progress info to which the job status is forwarded. Might be <code>null</code>.
	 */
	void blockUntilDone(Connection connection, ProgressInfoInterface progressInfo);

	/**
	 * <p>Monitor the remote job as long it is done.</p>
	 * @see RemoteJobMonitorInterface#blockUntilReady(Connection, ProgressInfoInterface)
	 * 
	 * @param connection a connection to the server to query
	 * @param progressInfo the progress info to which the job status is forwarded. Might be <code>null</code>.
	 * @param pollIntervalMs how often to query the server for job status
	 */
	void blockUntilDone(Connection connection, ProgressInfoInterface progressInfo, int pollIntervalMs);
}

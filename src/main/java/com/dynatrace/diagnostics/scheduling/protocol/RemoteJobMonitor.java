package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.communication.tcp.session.ServiceId;
import com.dynatrace.diagnostics.communication.tcp.session.Session;
import com.dynatrace.diagnostics.communication.tcp.session.SessionListenerAdapter;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorCancelJobRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorGetTaskResultRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorIsJobDoneRequestProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorRefreshTaskStatusProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.ManagedSimpleRequest;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Tuple;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * The remote job monitor implementation. It can be used by clients/other processes
 * to access the result, monitor the job status etc. over a session.
 * </p>
 */
public class RemoteJobMonitor<R extends TaskResult> implements RemoteJobMonitorInterface<R> {

	private static final Logger LOGGER = Logger.getLogger(RemoteJobMonitor.class.getName());

	/** the minimum sleep time between two calls of refreshTaskStatus */
	private static final int MIN_POLL_INTERVAL_MS = 100;

	/** false once the session is closed or about to close */
	private volatile boolean active = true;
	private volatile Session session;
	private String taskId;
	private String jobId;

	/**
	 * Both close notifications clear the flag, so every request method stops talking to the
	 * session as soon as it starts closing, not only after it has closed.
	 */
	private class SessionChangeListener extends SessionListenerAdapter {
		public void notifyClosed() {
			active = false;
		}

		public void notifyAboutToClose() {
			active = false;
		}
	}

	/**
	 * Constructs a new RemoteJobMonitor
	 * 
	 * @param session the session this job monitor is associated with
	 * @param jobId the job id
	 * @param taskId the task id
	 */
	public RemoteJobMonitor(Session session, String jobId, String taskId) {
		assert session != null;
		this.session = session;
		// The listener is registered before the ids are set. It only touches the active flag, so
		// the order does not matter for the requests.
		this.session.addSessionListener(new SessionChangeListener());
		this.jobId = jobId;
		this.taskId = taskId;
	}

	/**
	 * Adapts a job monitor protocol to a managed request. It passes null as progress info, so
	 * protocols used here must accept a null progress argument.
	 */
	private static class RemoteJobMonitorRequest<REQ, RES> extends
			ManagedSimpleRequest<RES, CommonEmitterInterface, CommonResolverInterface> {

		private final JobMonitorRequestProtocol<REQ, RES> protocol;
		private REQ request;

		/**
		 * Constructs a new request
		 * 
		 * @param protocol the protocol to use
		 * @param request the request
		 */
		public RemoteJobMonitorRequest(JobMonitorRequestProtocol<REQ, RES> protocol, REQ request) {
			this.protocol = protocol;
			this.request = request;
		}

		@Override
		protected void writeRequest(DataOutputInterface dataOutput, CommonEmitterInterface emitter)
				throws IOException {
			protocol.writeRequest(request, dataOutput, emitter, null);
		}

		@Override
		protected RES readResponse(DataInputInterface dataInput, CommonResolverInterface resolver)
				throws IOException {
			return protocol.readResponse(dataInput, resolver, null);
		}

		@Override
		protected int getRequestCode() {
			return protocol.getRequestCode();
		}
	}


	/**
	 * @see com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface#getResult(com.dynatrace.diagnostics.communication.tcp.connection.Connection)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public R getResult(Connection connection) {
		try {
			// An inactive monitor returns null without a request, the same value as a job
			// scheduled with no result.
			if (!active) {
				return null;
			}
			RemoteJobMonitorRequest<Tuple<String, String>, ?> request = new RemoteJobMonitorRequest<>(
					new JobMonitorGetTaskResultRequestProtocol(), new Tuple<>(jobId, taskId));
			// A null connection sends the request through the session's job monitor service
			// directly. Otherwise the given connection is used.
			if (connection == null) {
				return (R) session.getService(ServiceId.JobMonitor).executeRequest(request);
			}
			return (R) session.getService(ServiceId.JobMonitor).executeRequestOnConnection(connection, request, false);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Unable to perform request 'getResult'.", e);
			}
			return null;
		}
	}

	/**
	 * @see com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface#isDone(Connection)
	 */
	@Override
	public boolean isDone(Connection connection) {
		try {
			// Inactive, failed or null answers all count as done, so callers polling isDone stop
			// instead of looping forever.
			if (!active) {
				return true;
			}
			RemoteJobMonitorRequest<Tuple<String, String>, Boolean> request = new RemoteJobMonitorRequest<>(
					new JobMonitorIsJobDoneRequestProtocol(), new Tuple<>(jobId, taskId));

			if (connection == null) {
				// This branch returns the Boolean unboxed with no null check, unlike the
				// connection branch below.
				return session.getService(ServiceId.JobMonitor).executeRequest(request);
			}
			Boolean done = session.getService(ServiceId.JobMonitor)
					.executeRequestOnConnection(connection, request, false);

			return done == null ? true : done;
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Unable to perform request 'isDone'.", e);
			}
			return true;
		}
	}

	/**
	 * @see com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface#blockUntilReady(Connection, ProgressInfoInterface)
	 */
	@Override
	public boolean blockUntilReady(Connection connection, ProgressInfoInterface progressInfo) {
		return blockUntilReady(connection, progressInfo, MIN_POLL_INTERVAL_MS);
	}

	/**
	 * @see com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface#blockUntilDone(Connection, ProgressInfoInterface)
	 */
	@Override
	public void blockUntilDone(Connection connection, ProgressInfoInterface progressInfo) {
		blockUntilDone(connection, progressInfo, MIN_POLL_INTERVAL_MS);
	}

	/**
	 * <p>Monitor the remote job until it is ready for execution.</p>
	 * @see com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface#blockUntilReady(Connection, ProgressInfoInterface)
	 * 
	 * @param connection the connection used to talk to server. Might be <code>null</code> in which case the
	 *     session's job monitor service is used directly.
	 * @param progressInfo the progress info to which the job status is forwarded. Might be <code>null</code>.
	 * @param pollIntervalMs how often to query the server for job status
	 * @return true if the task is ready for execution, false otherwise
	 */
	@Override
	public boolean blockUntilReady(Connection connection, ProgressInfoInterface progressInfo, int pollIntervalMs) {
		try {
			if (!this.active) {
				return false;
			}
			// Intervals below 100 ms are raised to 100 ms. For example, 20 becomes 100.
			if (pollIntervalMs < MIN_POLL_INTERVAL_MS) {
				pollIntervalMs = MIN_POLL_INTERVAL_MS;
			}
			boolean wasCanceled = false;
			TaskStatus status = this.refreshTaskStatus(connection);
			if (progressInfo != null) {
				progressInfo.setProgress(0);
			}
			int iterationCount = 0;
			boolean finished = false;
			// The loop makes at most 101 polls. At the minimum interval that is about 10 seconds
			// before it gives up and returns the last status. A null status, meaning inactive or
			// failed, ends the loop at once.
			while (!finished && status != null && !status.isReadyForExecution() && iterationCount <= 100) {
				iterationCount++;
				try {
					Thread.sleep(pollIntervalMs);
				} catch (InterruptedException ex) {
					// ignore
				}
				// A cancel from the progress info sends one cancel request and ends the loop. The
				// method then returns whatever the last refreshed status reports.
				if (progressInfo != null && !wasCanceled && progressInfo.isCanceled()) {
					this.cancelJob(connection);
					finished = true;
				}
				status = this.refreshTaskStatus(connection);
				if (status != null && progressInfo != null) {
					// Progress here is the iteration count, 0 to 101, not a percentage from the
					// server.
					progressInfo.setProgress(iterationCount);
				}
			}
			if (progressInfo != null) {
				progressInfo.done();
			}
			// A null status, from an inactive monitor or a failed request, is reported as not
			// ready.
			return status == null ? false : status.isReadyForExecution();
		} catch (Exception e) { // request failed -> stop polling
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Unable to perform request 'blockUntilReady'.", e);
			}
			return false;
		}
	}

	/**
	 * @see com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface#blockUntilDone(Connection, ProgressInfoInterface, int)
	 */
	@Override
	public void blockUntilDone(Connection connection, ProgressInfoInterface progressInfo, int pollIntervalMs) {
		try {
			if (!this.active) {
				return;
			}
			if (pollIntervalMs < MIN_POLL_INTERVAL_MS) {
				pollIntervalMs = MIN_POLL_INTERVAL_MS;
			}
			boolean wasCanceled = false;
			TaskStatus status = this.refreshTaskStatus(connection);
			if (status != null && progressInfo != null) {
				progressInfo.setProgress(status.getPercentageDone());
				progressInfo.setProgressMessage(status.getPercentageDesc());
			}
			// There is no iteration limit. The loop ends only when the server reports done, the
			// status becomes null or the thread is interrupted.
			while (status != null && !status.isDone()) {
				try {
					Thread.sleep(pollIntervalMs);
				} catch (InterruptedException ex) {
					// keep the interrupt status and stop waiting
					Thread.currentThread().interrupt();
					break;
				}
				// the cancel request is sent once
				if (progressInfo != null && !wasCanceled && progressInfo.isCanceled()) {
					this.cancelJob(connection);
					wasCanceled = true;
				}
				status = this.refreshTaskStatus(connection);
				if (status != null && progressInfo != null) {
					progressInfo.setProgress(status.getPercentageDone());
					progressInfo.setProgressMessage(status.getPercentageDesc());
				}
			}
			if (progressInfo != null) {
				progressInfo.done();
			}

		} catch (Exception e) { // request failed -> stop polling
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Unable to perform request 'blockUntilDone'.", e);
			}
		} 
	}

	/**
	 * Sends a cancel request for this job.
	 */
	private void cancelJob(Connection connection) {
		try {
			if (!this.active) {
				return;
			}
			RemoteJobMonitorRequest<Tuple<String, String>, Void> request = new RemoteJobMonitorRequest<>(
					new JobMonitorCancelJobRequestProtocol(), new Tuple<>(jobId, taskId));

			if (connection == null) {
				session.getService(ServiceId.JobMonitor).executeRequest(request);
			} else {
				session.getService(ServiceId.JobMonitor).executeRequestOnConnection(connection, request, false);
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Unable to perform request 'sendCancelMessage'.", e);
			}
		}
	}

	/**
	 * Queries the current task status; returns <code>null</code> if the monitor is inactive or the request failed.
	 */
	private TaskStatus refreshTaskStatus(Connection connection) {
		try {
			// Returning null here is the signal that ends both polling loops.
			if (!active) {
				return null;
			}
			RemoteJobMonitorRequest<Tuple<String, String>, TaskStatus> request = new RemoteJobMonitorRequest<>(
					new JobMonitorRefreshTaskStatusProtocol(), new Tuple<>(jobId, taskId));

			if (connection == null) {
				return session.getService(ServiceId.JobMonitor).executeRequest(request);
			}
			return session.getService(ServiceId.JobMonitor).executeRequestOnConnection(connection, request, false);

		} catch (Exception e) { // request failed -> stop polling
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Unable to perform request 'refreshTaskStatus'.", e);
			}
			return null;
		}
	}
}

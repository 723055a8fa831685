/*
 * Exposes a local job monitor through the remote monitor protocol. Result and done queries forward
 * directly, while the blocking calls poll the local monitor every 100 ms in the calling thread.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

/**
 * A local implementation of the interface, it simply delegates.
 *
 */
public class LocalRemoteJobMonitor<O extends TaskResult> implements RemoteJobMonitorInterface<O> {
	
	/**
	 * Wrapped monitor that every method reads; it is never reassigned.
	 */
	private final JobMonitorInterface<O> jobMonitor;
	
	public LocalRemoteJobMonitor(JobMonitorInterface<O> jobMonitor) {
		this.jobMonitor = jobMonitor;
	}

	/**
	 * Polls isDone every 100 ms; this returns once the job is done or the thread is interrupted,
	 * and the interrupt status is kept.
	 */
	@Override
	public void blockUntilDone(Connection conn, ProgressInfoInterface progress) {
		while(!jobMonitor.isDone()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		
	}

	@Override
	public O getResult(Connection conn) {
		return jobMonitor.getResult();
	}

	@Override
	public boolean isDone(Connection conn) {
		return jobMonitor.isDone();
	}
	
	@Override
	public boolean blockUntilReady(Connection conn, ProgressInfoInterface progress, int timeoutsInSeconds) {
		// Delegates to the overload without a timeout, so the wait ends only when the job becomes
		// ready.
		return blockUntilReady(conn, progress);
	}

	@Override
	public void blockUntilDone(Connection conn, ProgressInfoInterface progress, int timeoutsInSeconds) {
		// Likewise waits only for the done state; the seconds value plays no part.
		blockUntilDone(conn, progress);	
	}

	@Override
	public boolean blockUntilReady(Connection connection, ProgressInfoInterface progress) {
		while(!jobMonitor.isReadyForExecution()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				//fine
			}
		}
		// Reads readiness again after the loop instead of returning a constant, so the result
		// reflects the monitor at the moment of return.
		return jobMonitor.isReadyForExecution();
	}

}

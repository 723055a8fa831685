// Stand-in for the server's scheduling engine (not in this code base): the state of one scheduled task.
package com.dynatrace.diagnostics.scheduling.engine;

import com.dynatrace.diagnostics.scheduling.api.GenericCollectionTaskResult;
import com.dynatrace.diagnostics.scheduling.api.JobMonitorInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord.ExecutionStatus;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.scheduling.ResultReceiver;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the runs of one task: status, progress, times and the result of the last run. It is also the feedback
 * the executor reports to, and the receiver a producer hands its results to in batches while it runs.
 */
public class JobMonitor<O extends TaskResult> implements JobMonitorInterface<O>, TaskFeedbackInterface,
		ResultReceiver<Collection<TaskResult>> {

	private final String scheduleId;
	private final String systemProfileId;
	private final String executorId;
	private final String timeZoneId;
	private final List<CancelListener> cancelListeners = new CopyOnWriteArrayList<>();
	private final List<String> queuedScheduleIds = new CopyOnWriteArrayList<>();
	private volatile ExecutionStatus executionStatus = ExecutionStatus.scheduled;
	private volatile O result;
	/** The results handed over in batches during the run, null if none was */
	private List<TaskResult> received;
	private volatile boolean done;
	private volatile boolean canceled;
	private volatile boolean paused;
	private volatile boolean unscheduled;
	private volatile int maxProgress = 100;
	private volatile int progress;
	private volatile String progressMessage;
	private volatile String errorMessage;
	private volatile long lastRun;
	private volatile long nextRun;
	private volatile long duration;
	private volatile long executionStart;

	public JobMonitor(String scheduleId, String systemProfileId, String executorId, String timeZoneId) {
		this.scheduleId = scheduleId;
		this.systemProfileId = systemProfileId;
		this.executorId = executorId;
		this.timeZoneId = timeZoneId;
	}

	/**
	 * Starts a run: clears what the previous run left.
	 */
	synchronized void runStarting(long now) {
		executionStatus = ExecutionStatus.running;
		executionStart = now;
		done = false;
		canceled = false;
		errorMessage = null;
		progress = 0;
		progressMessage = null;
		received = null;
	}

	/**
	 * Ends a run with its result, or with the results handed over in batches if the executor returned none; the
	 * result status follows the executor's error report.
	 */
	@SuppressWarnings("unchecked")
	synchronized void runFinished(O runResult, long now) {
		result = runResult == null && received != null ? (O) new GenericCollectionTaskResult<>(received) : runResult;
		lastRun = executionStart;
		duration = now - executionStart;
		executionStatus = errorMessage == null ? ExecutionStatus.finished : ExecutionStatus.failed;
		done = true;
		notifyAll();
	}

	synchronized void refused(String reason) {
		executionStatus = ExecutionStatus.refused;
		errorMessage = reason;
		done = true;
		notifyAll();
	}

	void setNextRun(long nextRun) {
		this.nextRun = nextRun;
	}

	void setUnscheduled() {
		unscheduled = true;
	}

	long getExecutionStart() {
		return executionStart;
	}

	@Override
	public O getResult() {
		return result;
	}

	@Override
	public void setResult(O result) {
		this.result = result;
	}

	@Override
	public synchronized void setResult(Collection<TaskResult> batch) {
		if (received == null) {
			received = new ArrayList<>();
		}
		received.addAll(batch);
	}

	@Override
	public synchronized void blockUntilDone() {
		while (!done) {
			try {
				wait(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Waits for the run to end; canceling the progress cancels the run.
	 */
	@Override
	public synchronized void blockUntilDone(ProgressInfoInterface progressInfo) {
		while (!done) {
			if (progressInfo != null && progressInfo.isCanceled()) {
				cancel();
			}
			try {
				wait(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	@Override
	public int getPercentageDone() {
		return maxProgress <= 0 ? 0 : (int) Math.min(100, progress * 100L / maxProgress);
	}

	@Override
	public String getPercentageDoneDescription() {
		return progressMessage;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public synchronized void setDone(boolean done) {
		this.done = done;
		notifyAll();
	}

	@Override
	public void cancel() {
		canceled = true;
		for (CancelListener listener : cancelListeners) {
			listener.notifyCancel(true, 0);
		}
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public ExecutionStatus getExecutionStatus() {
		return executionStatus;
	}

	@Override
	public long getLastRun() {
		return lastRun;
	}

	@Override
	public long getNextRun() {
		return nextRun;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	/**
	 * @return how late the running run started, 0 when nothing runs
	 */
	@Override
	public long getExecutionOffset() {
		return executionStatus == ExecutionStatus.running ? Math.max(0, executionStart - nextRun) : 0;
	}

	@Override
	public Iterator<String> queuedScheduleIds() {
		return queuedScheduleIds.iterator();
	}

	@Override
	public String getTimeZoneId() {
		return timeZoneId;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public boolean isUnscheduled() {
		return unscheduled;
	}

	@Override
	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public String getScheduleId() {
		return scheduleId;
	}

	@Override
	public String getSystemProfileId() {
		return systemProfileId;
	}

	@Override
	public String getExecutorId() {
		return executorId;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public boolean isReadyForExecution() {
		return !unscheduled && !paused;
	}

	// ---- feedback of the executor

	@Override
	public void startProgress(int max) {
		this.maxProgress = max;
	}

	@Override
	public void setProgress(int progress, String message) {
		this.progress = progress;
		this.progressMessage = message;
	}

	@Override
	public void setProgress(int progress, String message, double mappedMinProgress, double mappedMaxProgress) {
		setProgress(progress, message);
	}

	@Override
	public void setProgressMessage(String message) {
		this.progressMessage = message;
	}

	@Override
	public void done() {
		progress = maxProgress;
	}

	@Override
	public void error(String message) {
		this.errorMessage = message == null ? "" : message;
	}

	@Override
	public boolean isErroneous() {
		return errorMessage != null;
	}

	@Override
	public void addCancelListener(CancelListener cancelListener) {
		cancelListeners.add(cancelListener);
	}

	@Override
	public void removeCancelListener(CancelListener cancelListener) {
		cancelListeners.remove(cancelListener);
	}

	@Override
	public void refuseExecution() {
		refused("refused by the executor");
	}

	@Override
	public void queueExecution(String queuedScheduleId) {
		executionStatus = ExecutionStatus.queuerequest;
		queuedScheduleIds.add(queuedScheduleId);
	}
}

/*
 * Implements the task feedback callbacks by writing progress, messages, completion and errors to a
 * logger and keeping flags that callers can poll through isDone and isErroneous. The schedule id
 * passed to queueExecution is kept only as a prefix for log lines, so those lines show null until
 * queueExecution has run. Cancel listeners are kept in a copy-on-write list, so cancel can walk
 * them while other threads add or remove listeners.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;
import com.dynatrace.diagnostics.util.modern.LoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class SimpleTaskFeedBackImpl implements TaskFeedbackInterface {
	private static final Logger logger = LoggerFactory.make();

	/**
	 * Copy-on-write, so adding or removing a listener during cancel() does not disturb the loop in
	 * progress; duplicates are kept, and remove drops only the first matching entry.
	 */
	private final List<CancelListener> cancelListeners = new CopyOnWriteArrayList<CancelListener>();
	@Override
	public String getScheduleId() {
		return null;
	}

	@Override
	public String getSystemProfileId() {
		return null;
	}

	private String scheduleId;

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void queueExecution(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	@Override
	public void refuseExecution() {
	}

	/**
	 * Set by done and never cleared, so isDone stays true for the rest of this object's life.
	 */
	private boolean isDone;
	@Override
	public void done() {
		logger.info("Task is done");
		isDone = true;
	}

	private String errorMsg;
	private boolean isErroneus;
	@Override
	public void error(String message) {
		logger.severe(message);
		errorMsg = message;
		isErroneus = true;
	}

	public boolean isErroneous() {
		return isErroneus;
	}

	@Override
	public void setProgress(int progress) {
		logger.info(scheduleId + " Progress: " + progress );
	}

	public void setProgress(int progress, String message) {
		logger.info(scheduleId + " Progress: " + progress  + " Message: " + message);
	}
	@Override
	public void setProgress(int progress, String message, double mappedMinProgress, double mappedMaxProgress) {
		// The mapped range bounds are ignored; only progress and message reach the log.
		setProgress(progress, message);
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
	public void setProgressMessage(String message) {
		logger.info(scheduleId + " Message: " + message);
	}

	@Override
	public void startProgress(int max) {
		logger.info(scheduleId + " start Progress is: " + max );
	}

	@Override
	public void cancel() {
		logger.info(scheduleId + " is canceled");
		for (CancelListener listener : cancelListeners) {
			// Every registered listener gets the same fixed arguments, true and 0.
			listener.notifyCancel(true, 0);
		}
	}

	public boolean isDone() {
		return isDone;
	}

}

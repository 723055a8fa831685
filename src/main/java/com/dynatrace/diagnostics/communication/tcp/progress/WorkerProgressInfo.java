/*
 * Progress state shared between a worker and a reporting thread, held in volatile fields so one
 * thread can write and another read without locks. Each field is published on its own, so a reader
 * can see progress and message from different updates. Error state is a message that stays null
 * until an error is reported. Setting the canceled flag to true fans out to the registered cancel
 * listeners.
 */
package com.dynatrace.diagnostics.communication.tcp.progress;

import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The progress of a request handler, written by the worker and read by the listener thread that reports it.
 */
public class WorkerProgressInfo implements ProgressInfoInterface {

	/**
	 * Copy-on-write so listeners can be added or removed while setCanceled is iterating over them.
	 */
	private final List<CancelListener> cancelListeners = new CopyOnWriteArrayList<CancelListener>();
	private volatile int max;
	private volatile int progress;
	private volatile String progressMessage;
	private volatile boolean done;
	private volatile boolean canceled;
	private volatile String errorMessage;

	@Override
	public void startProgress(int maxProgress) {
		this.max = maxProgress;
	}

	public int getMax() {
		return max;
	}

	@Override
	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public void setProgress(int progress, String progressMessage) {
		this.progressMessage = progressMessage;
		this.progress = progress;
	}

	@Override
	public void setProgress(int progress, String progressMessage, double mappedMinProgress, double mappedMaxProgress) {
		// The mapped range is ignored; progress and message are stored exactly as given.
		setProgress(progress, progressMessage);
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public void setProgressMessage(String progressMessage) {
		this.progressMessage = progressMessage;
	}

	public String getProgressMessage() {
		return progressMessage;
	}

	@Override
	public void done() {
		done = true;
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Unlike done(), this can reset the flag to false.
	 */
	public void setDone(boolean done) {
		this.done = done;
	}

	@Override
	public void error(String message) {
		// Null becomes an empty string so the error still registers: error(null) stores "", and
		// isErroneous() then returns true.
		this.errorMessage = message == null ? "" : message;
	}

	@Override
	public boolean isErroneous() {
		// A non-null message, even an empty one, marks an error; setErrorMessage(null) clears it.
		return errorMessage != null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Canceling tells the cancel listeners.
	 */
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
		// Every call with true notifies the listeners again, even if the flag was already set;
		// false only clears the flag.
		if (canceled) {
			for (CancelListener listener : cancelListeners) {
				listener.notifyCancel(true, 0);
			}
		}
	}

	@Override
	public void addCancelListener(CancelListener cancelListener) {
		cancelListeners.add(cancelListener);
	}

	@Override
	public void removeCancelListener(CancelListener cancelListener) {
		cancelListeners.remove(cancelListener);
	}
}

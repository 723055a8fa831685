package com.dynatrace.diagnostics.sdk.dashboard.communication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A progress info that shows nothing: it only keeps the error and cancel state. Subclasses override what they
 * show.
 */
public class ProgressInfoAdapter implements ProgressInfoInterface {

	private final List<CancelListener> cancelListeners = new CopyOnWriteArrayList<CancelListener>();
	/**
	 * Volatile, so an error or cancel set on one thread is seen by the worker that checks it on
	 * another.
	 */
	private volatile String errorMessage;
	private volatile boolean canceled;

	@Override
	public void startProgress(int maxProgress) {
		// nothing to show
	}

	@Override
	public void setProgress(int progress) {
		// nothing to show
	}

	@Override
	public void setProgress(int progress, String progressMessage) {
		setProgress(progress);
		if (progressMessage != null) {
			// A null message keeps the previous message.
			setProgressMessage(progressMessage);
		}
	}

	@Override
	public void setProgress(int progress, String progressMessage, double mappedMinProgress, double mappedMaxProgress) {
		setProgress(progress, progressMessage);
	}

	@Override
	public void setProgressMessage(String progressMessage) {
		// nothing to show
	}

	@Override
	public void done() {
		// nothing to show
	}

	@Override
	public void error(String message) {
		this.errorMessage = message;
	}

	@Override
	public boolean isErroneous() {
		// Only a non-null message marks the work as failed; error(null) clears that state again.
		return errorMessage != null;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Marks the work as canceled and tells the cancel listeners.
	 */
	public void setCanceled() {
		canceled = true;
		for (CancelListener listener : cancelListeners) {
			// Listeners get this object's hashCode as the index, and confirmed is always true
			// here.
			listener.notifyCancel(true, hashCode());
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

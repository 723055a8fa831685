package com.dynatrace.diagnostics.sdk.dashboard.communication;

/**
 * Receives the progress of a request or other long running work and tells whether it has been canceled.
 */
public interface ProgressInfoInterface extends CancelableState {

	/**
	 * Starts the progress.
	 *
	 * @param maxProgress the value that stands for completion
	 */
	void startProgress(int maxProgress);

	/**
	 * @param progress the absolute progress, between 0 and the value given to {@link #startProgress(int)}
	 */
	void setProgress(int progress);

	/**
	 * @param progress the absolute progress
	 * @param progressMessage a message describing the current step, may be <code>null</code>
	 */
	void setProgress(int progress, String progressMessage);

	/**
	 * Sets the progress of a part of the work that is mapped to the range given.
	 */
	void setProgress(int progress, String progressMessage, double mappedMinProgress, double mappedMaxProgress);

	/**
	 * Changes only the message; the progress value stays as it is.
	 */
	void setProgressMessage(String progressMessage);

	/**
	 * Marks the work as finished.
	 */
	void done();

	/**
	 * Marks the work as failed.
	 */
	void error(String message);

	/**
	 * @return <code>true</code> if {@link #error(String)} has been called
	 */
	boolean isErroneous();

	/**
	 * The listener is called through notifyCancel when the work is canceled.
	 */
	void addCancelListener(CancelListener cancelListener);

	/**
	 * Removing a listener that was never added is expected to do nothing.
	 */
	void removeCancelListener(CancelListener cancelListener);
}

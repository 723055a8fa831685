package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Generic interface for jobs with extension that tells other UI components about the minimized status.
 */
public interface JobTrackable {

	/**
	 * @return {@code true} if the UI should not take care about that job.
	 */
	public boolean isSystem();

	/**
	 * @return {@code true} if the job state is minimized.
	 */
	public boolean isMinimized();

	/** Priority for jobs that shall be noted visually with highest user priority. */
	public static final int PRIORITY_HIGH = 9;
	/** Priority for jobs of medium importance. */
	public static final int PRIORITY_MEDIUM = 5;
	/** Priority for not important jobs. */
	public static final int PRIORITY_LOW = 1;
	/**
	 * Returns the priority with which the job should be visualized in the UI.
	 * @return {@link #PRIORITY_LOW} to {@link #PRIORITY_HIGH} for the visual priority in the UI.
	 */
	public int getUIVisualizationPriority();
}

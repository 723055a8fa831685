package com.dynatrace.diagnostics.sdk.core;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Wraps the client's job manager, so that jobs in progress can be shown in a dialog.
 */
public interface JobManagerInterface {

	void showInDialog(Job job);

	/**
	 * The flag tells whether the job is now minimized.
	 */
	void jobMinimized(Job job, boolean minimized);
}

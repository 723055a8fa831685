/*
 * Eclipse Job base class whose subclasses must expose their current progress monitor and say
 * whether they may be shown in a dialog.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public abstract class AbstractMonitorableJob extends Job {

	public AbstractMonitorableJob(String name) {
		super(name);
	}

	public abstract IProgressMonitor getCurrentMonitor();

	public abstract boolean isShowInDialogAllowed();

}

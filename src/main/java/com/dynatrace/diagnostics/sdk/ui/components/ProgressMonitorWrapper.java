package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.LocalizedServerStringsUtil;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Wrapper that takes embedded {@link IProgressMonitor} and redirect all methods
 * to it for compatibility with our {@link ProgressInfoInterface}
 */
public class ProgressMonitorWrapper implements ProgressInfoInterface {

	/** Maximal work units, which can be added */
	protected int maxWork;
	/** The last work unit position set */
	protected int lastWorked = 0;
	/** The sum of all added work units */
	protected int overallWorked = 0;
	/** Monitor to wrap */
	protected volatile IProgressMonitor monitor;
	/** Optional parent monitor for multi-wrapping */
	protected ProgressInfoInterface parentMonitor;
	/** Current task message */
	protected String taskMessage;

	/** Default maximum progress is 100 */
	public ProgressMonitorWrapper() {
		this(null, null, 100);
	}

	/** Convenience constructor for this wrapper, delegates to {@link #ProgressMonitorWrapper(IProgressMonitor, ProgressInfoInterface, int)} */
	public ProgressMonitorWrapper(IProgressMonitor monitorToWrap) {
		this(monitorToWrap, null, 100);
	}

	/** Convenience constructor for this wrapper, delegates to {@link #ProgressMonitorWrapper(IProgressMonitor, ProgressInfoInterface, int)} */
	public ProgressMonitorWrapper(IProgressMonitor monitorToWrap, int maxWork) {
		this(monitorToWrap, null, maxWork);
	}

	public ProgressMonitorWrapper(IProgressMonitor uiHandledMonitor, ProgressInfoInterface parentMonitor, int maxWork) {
		this.parentMonitor = parentMonitor;
		synchronized (this) {
			this.monitor = uiHandledMonitor;
			this.maxWork = maxWork;
		}
	}

	/**
	 * Sets the current message, this can be used for later progress updates and
	 * is used as the task name for embedded eclipse progress monitors
	 */
	public synchronized void setTaskMessage(String taskMessage) {
		this.taskMessage = taskMessage;
	}

	/**
	 * Replaces the wrapped eclipse progress monitor.
	 */
	public synchronized void setParentMonitor(IProgressMonitor uiHandledMonitor) {
		this.monitor = uiHandledMonitor;
	}

	/** Errors are ignored by this wrapper */
	@Override
	public void error(String message) {
		// default implementation does not handle errors
	}

	/** forwards done to the monitor and the potential parent wrapper */
	@Override
	public void done() {

		// The monitor and the parent are both notified before the references are dropped; after
		// done() every later call finds both null and only updates local state.
		if (monitor != null) {
			monitor.done();
		}

		if (parentMonitor != null) {
			parentMonitor.done();
		}

		// set monitors to null for gc
		releaseMonitors();
	}

	

	/** Calls {@link #setProgress(int, String)} without progress message */
	@Override
	public void setProgress(int progress) {
		setProgress(progress, null);
	}

	/** 
	 * Sets the progress of the targeted monitor 
	 */
	@Override
	public synchronized void setProgress(int progress, String progressMessage) {

		// A negative maximum means progress was never started; a first value of at most 100 starts
		// it on a scale of 100 so percentage callers work without calling startProgress.
		if (maxWork < 0) {
			if (progress <= 100) {
				startProgress(100);
			}
		}
		
		// Callers pass absolute positions while IProgressMonitor.worked takes increments, so the
		// delta is derived: going from 30 to 45 forwards 15 units.
		int work = progress - lastWorked; // calculate work packet between
											// lastWork(-Position) and progress
		overallWorked = overallWorked + work; // add added work to our overall
												// work
		
		// do not go beyond the maximum work and ignore empty progress, but do
		// not return because we want to update the message
		if (overallWorked <= maxWork && work != 0) {

			if (monitor != null || parentMonitor != null) { // ignore empty
															// progress packets
				if (monitor != null) {
					// forward worked units to managed monitor
					monitor.worked(work);
				}

				// The parent receives the absolute position, not the delta, because it computes
				// its own increment from its own lastWorked.
				if (parentMonitor != null) {
					// just forward the new absolute progress state to parent
					parentMonitor.setProgress(progress);
				}
			}

			// Only advanced when the delta was forwarded, so a rejected step is folded into the
			// next delta instead of being lost.
			lastWorked = progress; // save absolute progress state needed for
									// work calculation

		}

		// forward new progress message undivided to monitor
		setProgressMessage(progressMessage);
	}
	

	
	/** multi wrapper version of {@link ProgressInfoInterface#setProgress(int, String, double, double)}, forwards the given message to the monitor and the potential parent wrapper*/
	@Override
	public void setProgress(int progress, String progressMessage,
			double mappedMinProgress, double mappedMaxProgress) {
		// The parent gets setProgress twice here, once through the two-argument call and once with
		// the mapped range.
		setProgress(progress, progressMessage);

		if (parentMonitor != null) {
			parentMonitor.setProgress(progress, progressMessage,
					mappedMinProgress, mappedMaxProgress);
		}
	}

	/**
	 * Just sets the progress message of the targeted monitor. The progress must
	 * be set using {@link #setProgress(int, String)}.
	 */
	@Override
	public synchronized void setProgressMessage(String progressMessage) {
		// A null message leaves the current task name unchanged, which is how setProgress(int)
		// keeps the last message.
		if (progressMessage == null) {
			return;
		}

		// resolve localized server strings
    	if (LocalizedServerStringsUtil.isLocalizedServerString(progressMessage)) {
    		progressMessage = LocalizedServerStringsUtil.parseLocalizedServerString(progressMessage);
    		
    	}

		if (monitor != null) {
			monitor.setTaskName(progressMessage);
		}

		if (parentMonitor != null) {
			parentMonitor.setProgressMessage(progressMessage);
		}

		setTaskMessage(progressMessage);
	}

	/**
	 * Sets the maxWork units which can be worked (max progress). That is also
	 * done for the parent monitor
	 */
	@Override
	public synchronized void startProgress(int maxWork) {
		// Stored before the null check so progress is bounded even when nothing is wrapped.
		this.maxWork = maxWork;

		if (monitor == null && parentMonitor == null) {
			return;
		}

		// beginTask is given an empty name instead of null when no message was set yet.
		if (taskMessage == null) {
			taskMessage = "";
		}

		if (monitor != null) {
			monitor.beginTask(taskMessage, maxWork);
		}

		if (parentMonitor != null) {
			// begin task for already running tasks and set task name using a
			// separate method to avoid clearing the task name
			// while starting a new task while setting the outer task name.
			parentMonitor.startProgress(maxWork);
			// The message is set after startProgress so that starting the parent's task cannot
			// clear the name just set.
			parentMonitor.setProgressMessage(taskMessage); 
		}
	}

	/** Wraps this call, forwards to the inner monitor and the parent monitor */
	@Override
	public synchronized boolean isCanceled() {
		// Canceled if either the wrapped monitor or the parent says so; with neither present it is
		// never canceled.
		if ((monitor != null) && (parentMonitor != null)) {
			return (monitor.isCanceled() || parentMonitor.isCanceled());
		} else if (monitor != null) {
			return (monitor.isCanceled());
		} else if (parentMonitor != null) {
			return (parentMonitor.isCanceled());
		} else {
			return false;
		}
	}

	/** Returns whether results are wanted after cancel, as told by an extendable parent monitor */
	public boolean getResultsAfterCancel() {

		// Only an ExtendableProgressMonitor parent can ask for results after cancel; any other
		// parent, or none, means no results.
		if (parentMonitor instanceof ExtendableProgressMonitor) {
			ExtendableProgressMonitor superCast = (ExtendableProgressMonitor) parentMonitor;
			return !superCast.isSuppressResults();
		}
		return false;
	}

	/** This wrapper is never erroneous */
	@Override
	public boolean isErroneous() {
		// default implementation
		return false;
	}

	/** Cancel listeners are not supported by this wrapper */
	@Override
	public void addCancelListener(CancelListener cancelListener) {
		// default implementation
	}

	/** Cancel listeners are not supported by this wrapper */
	@Override
	public void removeCancelListener(CancelListener cancelListener) {
		// default implementation
	}

	/**
	 * Releases the references to the wrapped monitors.
	 */
	private void releaseMonitors() {
		monitor = null;
		parentMonitor = null;
	}

}

/*
 * Fans each progress report out to a list of progress infos, and answers the error and cancel
 * questions by asking each of them in turn. An added info only gets reports made after it was
 * added. Cancel listeners go to the infos present when the listener is added, so an info added
 * later never gets earlier listeners. With no infos, reports go nowhere and both questions answer
 * false.
 */
package com.dynatrace.diagnostics.sdk.dashboard.communication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every progress report on to all progress infos added to it. Canceled or erroneous when any of them is.
 */
public class CompositeProgressInfo implements ProgressInfoInterface {

	/**
	 * The copy-on-write list lets a loop run on a snapshot taken when it starts, so an info added
	 * during a report is not reached by that report.
	 */
	private final List<ProgressInfoInterface> infos = new CopyOnWriteArrayList<ProgressInfoInterface>();

	public void addProgressInfo(ProgressInfoInterface info) {
		infos.add(info);
	}

	@Override
	public void startProgress(int maxProgress) {
		for (ProgressInfoInterface info : infos) {
			info.startProgress(maxProgress);
		}
	}

	@Override
	public void setProgress(int progress) {
		for (ProgressInfoInterface info : infos) {
			info.setProgress(progress);
		}
	}

	@Override
	public void setProgress(int progress, String progressMessage) {
		for (ProgressInfoInterface info : infos) {
			info.setProgress(progress, progressMessage);
		}
	}

	@Override
	public void setProgress(int progress, String progressMessage, double mappedMinProgress, double mappedMaxProgress) {
		for (ProgressInfoInterface info : infos) {
			info.setProgress(progress, progressMessage, mappedMinProgress, mappedMaxProgress);
		}
	}

	@Override
	public void setProgressMessage(String progressMessage) {
		for (ProgressInfoInterface info : infos) {
			info.setProgressMessage(progressMessage);
		}
	}

	@Override
	public void done() {
		for (ProgressInfoInterface info : infos) {
			info.done();
		}
	}

	@Override
	public void error(String message) {
		for (ProgressInfoInterface info : infos) {
			info.error(message);
		}
	}

	/**
	 * Stops at the first info that reports an error; for example, with three infos where the
	 * second is erroneous, the third is never asked.
	 */
	@Override
	public boolean isErroneous() {
		for (ProgressInfoInterface info : infos) {
			if (info.isErroneous()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isCanceled() {
		for (ProgressInfoInterface info : infos) {
			if (info.isCanceled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers the listener on every current info, so one cancel may notify it once per info that
	 * fires.
	 */
	@Override
	public void addCancelListener(CancelListener cancelListener) {
		for (ProgressInfoInterface info : infos) {
			info.addCancelListener(cancelListener);
		}
	}

	@Override
	public void removeCancelListener(CancelListener cancelListener) {
		for (ProgressInfoInterface info : infos) {
			info.removeCancelListener(cancelListener);
		}
	}
}

/*
 * Tracks progress for one request, adding a delegate monitor that can be attached at any time and
 * listener lists for completion and cancellation. setDelegate replays the current task size and
 * accumulated work into a newly attached monitor so it catches up. done and cancel each fire their
 * listeners at most once per instance, passing the request hash from setRequestHash, and done does
 * nothing at all while suppressDone is set. Synchronized methods guard the progress state, and
 * each listener list is guarded by its own lock.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;

public class ExtendableProgressMonitor extends ProgressMonitorWrapper {

	private ArrayList<ProgressMonitorDoneListener> doneListeners = new ArrayList<ProgressMonitorDoneListener>();
	private ArrayList<CancelListener> cancelListeners = new ArrayList<CancelListener>();
	
	private boolean done = false;	
	private boolean canceled = false;
	private AtomicBoolean suppressResults = new AtomicBoolean(false);
	private boolean suppressDone;
	/**
	 * Passed to every listener; it stays 0 until setRequestHash is called.
	 */
	private int requestHash;

	
	public ExtendableProgressMonitor(ProgressInfoInterface progressInfo){
		// Starts without a delegate monitor; setDelegate attaches one later.
		super(null, progressInfo, -1);
	}

	@Override
	public void setProgress(int worked, String taskMessage, double current, double total) {
		super.setProgress(worked, taskMessage, current, total);
	}
	
	// set delegate that will get the current values
	public synchronized void setDelegate(IProgressMonitor p_monitor) {
		this.monitor = p_monitor;
		if (monitor != null){
			// beginTask is replayed only when a work total has been set; while getMaxWork is -1
			// the delegate gets no task start.
			if (getMaxWork() > -1){
				this.monitor.beginTask(taskMessage, getMaxWork());
			}
			// Brings the delegate up to date with work reported before it was attached, e.g. 30
			// units already recorded arrive as one worked(30) call.
			if(overallWorked > 0){
				this.monitor.worked(overallWorked);
			}
		}
	}

	@Override
	public synchronized void done() {
		// While suppressDone is set the call is ignored entirely, so neither the wrapped done nor
		// the listeners run.
		if(!suppressDone){
			super.done();
			// super.done runs on every unsuppressed call, but this flag lets the done listeners
			// fire only on the first one.
			if(!done){
				done = true;
				releaseMonitors();
			}
		}
	}
	
	public synchronized void cancel(){
		// synchronized so that the canceled state changes only once
		if(!canceled){
			canceled = true;
			notifyCancelListeners();
		}
	}
	
	public synchronized boolean isCanceled() {
		// Any one of three sources is enough: the wrapped state, this object's own cancel flag, or
		// the delegate if one is attached.
		return super.isCanceled() || canceled || (monitor != null && monitor.isCanceled());
	}
	
	public synchronized boolean isDone(){
		// Also true without any done call once recorded work equals the total, e.g. overallWorked
		// 100 with maxWork 100.
		return done || super.overallWorked == super.maxWork;
	}
	
	// listeners that get notified once the monitor is done
	public void addProgressMonitorDoneListener(ProgressMonitorDoneListener oneDoneListener){
		synchronized (doneListeners) {
			doneListeners.add(oneDoneListener);
		}
	}
	
	public interface ProgressMonitorDoneListener {
		void notifyDone(final int requestHash) ;
		
	}
	
	public void removeProgressMonitorDoneListener(ProgressMonitorDoneListener doneListener) {
		synchronized (doneListeners) {
			doneListeners.remove(doneListener);
		}
		
	}
	
	/**
	 * Runs inside done while this object's lock is held, notifying each listener synchronously
	 * with the current request hash.
	 */
	private void releaseMonitors(){
		synchronized (doneListeners) {
			for (ProgressMonitorDoneListener progressMonitorDoneListener : doneListeners) {
				progressMonitorDoneListener.notifyDone(requestHash);
			}
		}
	}
	
	public void addCancelListener(CancelListener cancelListener) {
		synchronized (cancelListeners) {
			cancelListeners.add(cancelListener);
		}
	}

	public void removeCancelListener(CancelListener cancelListener) {
		synchronized (cancelListeners) {
			cancelListeners.remove(cancelListener);
		}
	}

	// notifies the cancel listeners in the UI thread
	private void notifyCancelListeners() {
		synchronized (cancelListeners) {
			for (final CancelListener cancelListener : cancelListeners) {
				// Each listener gets its own UI-thread task, which reads isCanceled when it runs
				// and so takes this object's lock at that time.
				ClientUtils.runInUIThread(new Runnable() {
					@Override public void run() {
						cancelListener.notifyCancel(isCanceled(), requestHash);
					}
				} , true);
			}
		}
	}

	public synchronized int getMaxWork(){
		return maxWork;
	}
	
	public synchronized int getProgress(){
		return overallWorked;
	}

	public boolean isSuppressResults() {
		return suppressResults.get();
	}
	
	public void setSuppressResults(boolean p_suppressResults){
		suppressResults.set(p_suppressResults);
	}

	public void setSuppressDone(boolean p_suppressDone){
		suppressDone = p_suppressDone;
	}

	public void setRequestHash(int p_requestHash) {
		requestHash = p_requestHash;
	}

	
}

/*
 * Wraps another feedback object and forwards each call to it unchanged, except the four-argument
 * setProgress, which drops its time estimates.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;

public class TaskFeedbackDelegator implements TaskFeedbackInterface {

	/**
	 * Set only by the constructor and never checked for null, so with a null delegate every method
	 * throws NullPointerException.
	 */
	private TaskFeedbackInterface delegate;
	
	
	
	@Override
	public void cancel() {
		// Cancellation is forwarded, so the delegate and its listeners see it.
		delegate.cancel();

	}
	public TaskFeedbackDelegator(TaskFeedbackInterface delegate) {
		super();
		this.delegate = delegate;
	}



	@Override
	public void queueExecution(String message) {
		delegate.queueExecution(message);
	}
	
	@Override
	public void refuseExecution() {
		delegate.refuseExecution();
	}
	
	
	
	@Override
	public String getScheduleId() {
		return delegate.getScheduleId();
	}
	@Override
	public String getSystemProfileId() {
		return delegate.getSystemProfileId();
	}
	@Override
	public void done() {
		delegate.done();
	}
	
	@Override
	public void error(String message) {
		delegate.error(message);
	}
	
	@Override
	public boolean isErroneous() {
		return delegate.isErroneous();
	}
	
	@Override
	public void setProgress(int percentage) {
		delegate.setProgress(percentage);
	}
	
	@Override
	public void setProgress(int percentage, String message) {
		delegate.setProgress(percentage, message);
	}
	
	@Override
	public void setProgress(int value, String message,
			double timePerTask, double durationForTimeLeftEstimation) {
		// Routed through this object's own two-argument setProgress rather than straight to the
		// delegate, so an override of that method also sees these calls; timePerTask and
		// durationForTimeLeftEstimation are discarded.
		setProgress(value, message);
			
	}
	
	@Override
	public void setProgressMessage(String msg) {
		delegate.setProgressMessage(msg);
	}
	
	@Override
	public void startProgress(int totalWork) {
		delegate.startProgress(totalWork);
	}
	@Override
	public void addCancelListener(CancelListener cancelListener) {
		delegate.addCancelListener(cancelListener);
	}
	@Override
	public boolean isCanceled() {
		return delegate.isCanceled();
	}
	@Override
	public void removeCancelListener(CancelListener cancelListener) {
		delegate.removeCancelListener(cancelListener);
	}
	
}

/*
 * Minimal task feedback that logs completion and errors and keeps completion, error and
 * cancellation in flags, while ignoring queueing, refusal, every progress call and cancel
 * listeners. It reports no schedule id and no system profile id. No method ever resets a flag once
 * it is set.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.logging.Logger;

public class SimpleTaskFeedBackAdapter implements TaskFeedbackInterface {

	private static final Logger logger = LoggerFactory.make();

	private boolean done;
	private boolean erroneous;
	/**
	 * Holds only the most recent message passed to error, and nothing here reads it back.
	 */
	private String errorMessage;
	private boolean canceled = false;

	@Override
	public String getScheduleId() {
		// No schedule is attached, so callers get null here and from getSystemProfileId.
		return null;
	}

	@Override
	public String getSystemProfileId() {
		return null;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public void queueExecution(String message) {
	}

	@Override
	public void refuseExecution() {
	}

	@Override
	public void done() {
		// Logs at info level before setting the flag that isDone reports.
		logger.info("Task is done");
		this.done = true;
	}

	@Override
	public void error(String message) {
		// Logs at severe level, keeps the message and marks the feedback erroneous.
		logger.severe(message);
		this.errorMessage = message;
		this.erroneous = true;

	}

	@Override
	public boolean isErroneous() {
		return erroneous;
	}

	@Override
	public void setProgress(int percentage) {
	}

	@Override
	public void setProgress(int percentage, String message) {

	}

	@Override
	public void setProgress(int value, String message,
			double timePerTask, double durationForTimeLeftEstimation) {
	}
	@Override
	public void setProgressMessage(String msg) {
	}

	@Override
	public void startProgress(int totalWork) {

	}


	@Override
	public void cancel() {
		// Only sets the flag: listeners are not stored, so none is told about the cancellation.
		canceled = true;

	}

	/**
	 * Not declared by the interface, so callers need a reference of this class type to ask whether
	 * done() was called.
	 */
	public boolean isDone() {
		return this.done;
	}

	@Override
	public void addCancelListener(CancelListener cancelListener) {
		
	}

	@Override
	public void removeCancelListener(CancelListener cancelListener) {
		
	}

}

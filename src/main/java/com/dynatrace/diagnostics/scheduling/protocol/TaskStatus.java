package com.dynatrace.diagnostics.scheduling.protocol;

/**
 * Immutable status info class.
 */
public class TaskStatus {

	private final int percentageDone;

	private final String percentageDesc;

	private final boolean done;
	
	private final boolean readyForExecution;

	/**
	 * Creates a new TaskStatus
	 * 
	 * @param percentageDone the percentage of job that is done.
	 * @param percentageDesc the job description
	 * @param done if the done flag is used indicates the job is ended.
	 * @param readyForExecution tells if the task is ready for execution on a remote system.
	 */
	public TaskStatus(int percentageDone, String percentageDesc, boolean done, boolean readyForExecution) {
		this.percentageDesc = percentageDesc;
		this.percentageDone = percentageDone;
		this.done = done;
		this.readyForExecution = readyForExecution;
	}

	public int getPercentageDone() {
		return this.percentageDone;
	}

	public String getPercentageDesc() {
		return this.percentageDesc;
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Returns true if the remote system is ready to execute the assigned task.
	 * 
	 * @return true if the task is ready for execution on the remote system, false otherwise.
	 */
	public boolean isReadyForExecution() {
		return this.readyForExecution;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// getClass equality means a subclass instance never equals a TaskStatus.
		if (o == null || getClass() != o.getClass())
			return false;

		TaskStatus that = (TaskStatus) o;

		if (done != that.done)
			return false;
		if (percentageDone != that.percentageDone)
			return false;
		if (readyForExecution != that.readyForExecution)
			return false;
		// Two null descriptions are equal. Otherwise the descriptions are compared with
		// String.equals.
		return !(percentageDesc != null ? !percentageDesc.equals(that.percentageDesc) : that.percentageDesc != null);

	}

	@Override
	public int hashCode() {
		// Combines the same four fields as equals, so equal statuses hash alike.
		int result = percentageDone;
		result = 31 * result + (percentageDesc != null ? percentageDesc.hashCode() : 0);
		result = 31 * result + (done ? 1 : 0);
		result = 31 * result + (readyForExecution ? 1 : 0);
		return result;
	}
}

/*
 * Describes a change to a task record for a target global id, using the base event's byte change
 * codes. toString prints a three-letter code for each known change, followed by the record.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(value={"com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory"})
public class TaskEvent extends JobCenterEvent {

	private TaskRecord taskRecord;

	// Starts with a null target and CHANGE_UNKNOWN.
	public TaskEvent() {
		super(null, CHANGE_UNKNOWN);
	}
	
	public TaskEvent(TaskRecord r, String targetGlobalId, byte change) {
		super(targetGlobalId, change);

		taskRecord = r;
	}

	public TaskRecord getTaskRecord() {
		return taskRecord;
	}
	
	public void setTaskRecord(TaskRecord r) {
		taskRecord = r;
		// The target follows the new record, so a null record throws a NullPointerException here.
		setTarget(taskRecord.getTarget());
	}
	
	public String toString() {
		StringBuilder b = new StringBuilder("TaskEvent[");
		switch (getChange()) {
		case CHANGE_UNKNOWN:
			b.append("UNK");
			break;
		case CHANGE_ADD:
			b.append("ADD");
			break;
		case CHANGE_DELETE:
			b.append("DEL");
			break;
		case CHANGE_UPDATE:
			b.append("UPD");
			break;
		case CHANGE_UNSCHEDULE:
			b.append("USC");
			break;
		}
		b.append(", ").append(taskRecord.toString()).append("]");
		return b.toString();
	}

	public TaskEvent clone() {
		TaskEvent c = (TaskEvent)super.clone();
		// Deep-copies the record so the clone can change independently; a null record throws here.
		c.taskRecord = taskRecord.clone();
		return c;
	}
}

/*
 * Event that carries an ExecutorRecord along with the target and change code kept by
 * JobCenterEvent. The no-argument constructor leaves the record null with CHANGE_UNKNOWN, so the
 * serializer can fill it in later through the setters.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({"com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory"})
public class ExecutorEvent extends JobCenterEvent {
	private ExecutorRecord executorRecord;
	
  @SuppressWarnings({})
	public ExecutorEvent() {
		// A null target and CHANGE_UNKNOWN stay in place until the setters overwrite them.
		super(null, CHANGE_UNKNOWN);
	}
  
  public ExecutorEvent(ExecutorRecord executorRecord, String target, byte change) {
  	super(target, change);
  	this.executorRecord=executorRecord;
	}

  public ExecutorRecord getExecutorRecord() {
		return executorRecord;
	}
	
	@SuppressWarnings({})
	public void setExecutorRecord(ExecutorRecord executorRecord) {
		this.executorRecord=executorRecord;
	}

	public String toString() {
		StringBuilder builder=new StringBuilder();
		builder.append("ExecutorEvent[");
		// A null record prints as ExecutorEvent[null], because StringBuilder.append writes the
		// text null.
		builder.append(executorRecord);
		builder.append("]");
		return builder.toString();
	}
}

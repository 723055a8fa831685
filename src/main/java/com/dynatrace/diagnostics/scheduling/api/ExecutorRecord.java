/*
 * Serializable description of a task executor: an id, a label, a description, an int task type and
 * a client-visibility flag. Equality rests only on executorId, so two records with the same id are
 * equal even when their labels, types or flags differ. The schedule type it reports is always
 * TaskType.task, whatever the stored int taskType holds.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy({"com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory"})
public class ExecutorRecord implements TaskTypeChooserInterface, Serializable {
	private static final long serialVersionUID = -7074754422974246444L;
	private String executorId;
	private String label, description;
  // Stays 0 unless the full constructor or setTaskType sets it.
  private int taskType = 0;
	private boolean isClientVisible;

	// Leaves every field at its default (null strings, type 0, not client-visible) for the
	// serializer to fill through the setters.
	public ExecutorRecord() {
		// serialization
	}
	
	/**
	 * default record constructor
	 *
	 * @param executorId
	 * @param label
	 * @param description
	 */
	public ExecutorRecord(String executorId, String label, String description, int taskType, boolean isClientVisible) {
		this.executorId=executorId;
		this.label=label;
		this.description=description;
    this.taskType = taskType;
    this.isClientVisible = isClientVisible;
	}

	@SuppressWarnings({})
	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	@SuppressWarnings({})
	public void setLabel(String label) {
		this.label = label;
	}

	@SuppressWarnings({})
	public void setDescription(String description) {
		this.description = description;
	}

  @SuppressWarnings({})
  public void setTaskType(int taskType) {
    this.taskType = taskType;
  }
  public int getTaskType() {
    return taskType;
  }

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getExecutorId() {
		return executorId;
	}

	@Override
	public String getDescription() {
		return description;
	}
	
	@Override
	public TaskType getScheduleType() {
		return TaskType.task;
	}

  @Override
  public boolean isClientVisible() {
    return isClientVisible;
  }

  // The isPublic argument sets the same flag that isClientVisible returns.
  @SuppressWarnings({})
  public void setClientVisible(boolean isPublic) {
    this.isClientVisible = isPublic;
  }

  @Override
	public int hashCode() {
		// With no id this uses the identity hash from Object. Otherwise it uses the id's hash, so
		// records with equal ids hash alike.
		return executorId == null ? super.hashCode() : executorId.hashCode();
	}
  
  public String toString() {
  	StringBuilder builder=new StringBuilder();
  	builder.append("Executor[");
  	builder.append(executorId);
  	builder.append("]");
  	return builder.toString();
  }

  public boolean equals(Object obj) {
    if(obj == null) return false;
    if(!(obj instanceof ExecutorRecord)) return false;
    ExecutorRecord otherRecord = (ExecutorRecord)obj;
    // A null id matches only another null id. For example, ids "a" and null differ, null and null
    // are equal, and "a" and "a" are equal.
    if((executorId == null) && (otherRecord.executorId != null)) return false;
    if((executorId != null) && (otherRecord.executorId == null)) return false;
    if(executorId == null) return true;
    return executorId.equals(otherRecord.executorId);
  }

}

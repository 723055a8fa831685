package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Map;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class TaskRecordFilter {
    private SessionReference          sessionReference;
    private String[]                customMatchStrings;
	private String[]                scheduleIds;
	private TaskScheduleInterface.ScheduleType[]  scheduleTypes;
	private String                  category;
	private boolean                 includeHiddenTasks;
	private boolean                 includeUnscheduledTasks;
	private String                  target;
    private Map<String, String>     taskDetails;

	public TaskRecordFilter() {
	}

	/**
	 * Only the hidden flag is set; all other criteria start null or false.
	 */
	public TaskRecordFilter(boolean includeHiddenTasks) {
		this.includeHiddenTasks = includeHiddenTasks;
	}

	public boolean isIncludeHiddenTasks() {
		return includeHiddenTasks;
	}

	public void setIncludeHiddenTasks(boolean includeHiddenTasks) {
		this.includeHiddenTasks = includeHiddenTasks;
	}

   	public SessionReference getSessionReference() {
        return sessionReference;
    }

    public void setSessionReference(SessionReference sessionReference) {
        this.sessionReference = sessionReference;
    }

	public String[] getScheduleIds() {
		return scheduleIds;
	}

	/**
	 * Null becomes an empty array, so after this setter the getter never returns null; before any
	 * call it still does.
	 */
	public void setScheduleIds(String[] scheduleIds) {
		if(scheduleIds == null) {
			this.scheduleIds = new String[0];
		} else {
			this.scheduleIds = scheduleIds;
		}
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

    public TaskScheduleInterface.ScheduleType[] getScheduleTypes() {
        return scheduleTypes;
    }

    /**
     * Same null-to-empty rule as setScheduleIds.
     */
    public void setScheduleTypes(TaskScheduleInterface.ScheduleType[] scheduleTypes) {
        if(scheduleTypes == null) {
            this.scheduleTypes = new TaskScheduleInterface.ScheduleType[0];
        } else {
            this.scheduleTypes = scheduleTypes;
        }
    }

    public String[] getCustomMatchStrings() {
        return customMatchStrings;
    }

    /**
     * Unlike the id and type setters, null is stored as is.
     */
    public void setCustomMatchStrings(String[] customMatchStrings) {
        this.customMatchStrings = customMatchStrings;
    }
    
    public void setTaskDetails(Map<String, String> details) {
    	this.taskDetails = details;
    }
    
    public Map<String, String> getTaskDetails() {
    	return this.taskDetails;
    }
	/**
	 * Sets the target for which the tasks should contain results to.
	 * @param target
	 */
	public void setTarget(String target) {
	        this.target = target;
	}

	/**
	 * Returns the target for which the tasks should contain results to.
	 * @return the target or null if there's no target to filter for
	 */
	public String getTarget() {
	        return this.target;
	}

	/**
	 * Returns if unscheduled tasks should be included too.
	 * @return true if all tasks shall be included, false if only
	 * scheduled ones are wanted.
	 */
	public boolean isIncludeUnscheduledTasks() {
		return includeUnscheduledTasks;
	}

	/**
	 * Should unscheduleded tasks queried too?
	 * @param includeUnscheduledTasks
	 * 		true to include unscheduled tasks
	 */
	public void setIncludeUnscheduledTasks(boolean includeUnscheduledTasks) {
		this.includeUnscheduledTasks = includeUnscheduledTasks;
	}
}

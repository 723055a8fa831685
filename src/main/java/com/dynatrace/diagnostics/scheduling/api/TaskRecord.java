/*
 * Extends the task identifier with the runtime state of one scheduled task: execution and result
 * status, run times, progress, executor, schedule type, target, flags, a details map and the last
 * result. update copies the mutable state from a newer record into this one. clone gives the copy
 * its own details map. findMatchingPlugin and applyPluginConfigState set pluginActive by matching
 * plugin configs against the executor id or the details entries. equals and hashCode are
 * inherited, so records with the same key and profile compare equal whatever their status.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface.ScheduleType;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class TaskRecord extends TaskIdentifier {

	public static final String 	VETO_MESSAGE_KEY = "veto.message";
	public static final String 	PROFILE_DISABLED_KEY = "profile.disabled";
	
	
	
    /**
     * Turns epoch milliseconds into a time of day with milliseconds and no date; toString uses it
     * for nextRun and lastRun.
     */
    private static final SimpleDateFormat 	timeFormat = new SimpleDateFormat("HH:mm:ss.S");
    
	
    /**
     * Each constant pairs the short name returned by toString with a display name taken from
     * Messages.
     */
    @SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    public static enum ExecutionStatus
    {
        unknown ("unknown", Messages.TaskRecord_EXECUTION_STATUS_UNKNOWN),
        refused ("refused", Messages.TaskRecord_EXECUTION_STATUS_REFUSED),
        /**
         * toString gives "queued", not the constant name, so valueOf cannot parse toString output
         * for this constant or for waitingForExecutor.
         */
        queuerequest ("queued", Messages.TaskRecord_EXECUTION_STATUS_QUEUED),
        scheduled ("scheduled",Messages.TaskRecord_EXECUTION_STATUS_SCHEDULED),
        running ("running", Messages.TaskRecord_EXECUTION_STATUS_RUNNING),
        finished ("finished", Messages.TaskRecord_EXECUTION_STATUS_FINISHED),
        failed ("failed", Messages.TaskRecord_EXECUTION_STATUS_FAILED),
        configured ("configured", Messages.TaskRecord_EXECUTION_STATUS_CONFIGURED),
        waitingForExecutor ("waiting for executor", Messages.TaskRecord_EXECUTION_STATUS_WATING_FOR_EXECUTOR)
        ;
        
        private final String name;
    	private final String displayName;
        
        ExecutionStatus(String statusName, String displayName)
        {
            name = statusName;
        	this.displayName = displayName;
        }
        
        @Override
        public String toString()
        {
        	return name;
        }
        
        /**
         * Returns the immutable display name of this enum value.
         * @return the display name
         */
        public String getDisplayName() {
			return displayName;
		}
        
        /**
         * The mapping depends on declaration order: 3 gives scheduled, and -1 or 9 throw.
         * Inserting a constant in the middle shifts every ordinal already stored.
         */
        public static ExecutionStatus fromOrdinal(int ordinal) {
        	ExecutionStatus[] values = ExecutionStatus.values();
        	if ( ordinal < 0 || ordinal >= values.length )
        	{
        		throw new IndexOutOfBoundsException("Invalid ordinal");
        	}
        	return values[ordinal];
        }
    }

    /**
     * Same layout as ExecutionStatus: a toString name and a display name taken from Messages.
     */
    @SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    public static enum ResultStatus
    {
        unknown ("unknown", Messages.TaskRecord_RESULT_STATUS_UNKNOWN),
        ok ("ok", Messages.TaskRecord_RESULT_STATUS_OK),
        incomplete ("incomplete", Messages.TaskRecord_RESULT_STATUS_INCOMPLETE),
        externalError ("external error", Messages.TaskRecord_RESULT_STATUS_EXTERNAL_ERROR),
        serverInternalError ("server internal error", Messages.TaskRecord_RESULT_STATUS_SERVER_INTERNAL_ERROR),
        pluginInternalError ("plugin internal error", Messages.TaskRecord_RESULT_STATUS_PLUGIN_INTERNAL_ERROR),
        failed ("failed", Messages.TaskRecord_RESULT_STATUS_FAILED),
        binariesMissing ("binaries missing", Messages.TaskRecord_RESULT_STATUS_BINARIES_MISSING),
        /**
         * Prints as "execution discarded" rather than "vetoed".
         */
        vetoed ("execution discarded", Messages.TaskRecord_RESULT_STATUS_EXECUTION_DISCARDED)
        ;
        
        private final String name;
        private final String displayName;
        
        ResultStatus(String name, String displayName)
        {
        	this.name = name;
        	this.displayName = displayName;
        }
        
        /**
         * Returns the immutable display name of this enum value.
         * @return the display name
         */
        public String getDisplayName() {
			return displayName;
		}
        
        
        @Override
        public String toString()
        {
        	return name;
        }
        
        /**
         * Nine constants, so ordinals 0 to 8 are valid; 8 gives vetoed and 9 throws.
         */
        public static ResultStatus fromOrdinal(int ordinal) {
        	ResultStatus[] values = ResultStatus.values();
        	if ( ordinal < 0 || ordinal >= values.length )
        	{
        		throw new IndexOutOfBoundsException("Invalid ordinal");
        	}
        	return values[ordinal];
        }
    }
    
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
    
    public TaskResult getResult() {
        return result;
    }

    public void setResult(TaskResult resultOfTaskExecution) {
        this.result = resultOfTaskExecution;
    }
    
    
    public ResultStatus getResultStatus() {
        return resultStatus;
    }
    
    public void setResultStatus(ResultStatus resultCode) {
        this.resultStatus = resultCode;
    }
    
    public ExecutionStatus getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(ExecutionStatus statusCode) {
        this.executionStatus = statusCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    
    
     public String getExecutorId() {
        return executorId;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public String getExecutorDisplayName() {
    	return executorDisplayName;
    }
    
	public void setExecutorDisplayName(String executorDisplayName) {
		this.executorDisplayName = executorDisplayName;
	}

	/**
	 * Returns the stored value even while paused, unlike getNextRun.
	 */
	public long getNextRunSerializer() {
		return nextRun;
	}
	
	/**
	 * A paused task reports 0, which toString prints as "never".
	 */
	public long getNextRun() {
		if (paused) {
			return 0;
		} else {
			return nextRun;
		}
	}

	public void setNextRun(long nextRun) {
		this.nextRun = nextRun;
	}

	public long getLastRun() {
		return lastRun;
	}

	public void setLastRun(long lastRun) {
		this.lastRun = lastRun;
	}

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getExecutionOffset() {
        return executionOffset;
    }

    public void setExecutionOffset(long executionOffset) {
        this.executionOffset = executionOffset;
    }

    public String getScheduleTemplateLabel() {
        return scheduleTemplateLabel;
    }

    public void setScheduleTemplateLabel(String label) {
        this.scheduleTemplateLabel = label;
    }

    public int getPercentageDone() {
        return percentageDone;
    }

    public void setPercentageDone(int percentageDone) {
        this.percentageDone = percentageDone;
    }

    public String getPercentageDoneDescription() {
		return percentageDoneDescription;
	}

	public void setPercentageDoneDescription(String percentageDoneDescription) {
		this.percentageDoneDescription = percentageDoneDescription;
	}

	public ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(ScheduleType scheduleType) {
    	// Null is stored as undefined, so this setter never leaves the field null.
    	if (scheduleType == null) {
    		this.scheduleType = ScheduleType.undefined;
    	} else {
    		this.scheduleType = scheduleType;
    	}
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
    
    public String getTimeZoneId() {
    	return timeZoneId;
    }
    
    public void setTimeZoneId(String timeZoneId) {
    	this.timeZoneId = timeZoneId;
    }    
    
    public void setPaused(boolean paused) {
    	this.paused = paused;
    }
    
    public boolean isPaused() {
    	return paused;
    }
    
    @Override
    public String toString() {

        // Goes through getNextRun, so a paused record shows "never" even when nextRun is set; a
        // lastRun of 0 also prints "never".
        StringBuilder res = new StringBuilder();
        res.append("TaskRecord[")
                .append(getKeyId())
                .append("@")
                .append(getSystemProfileId())
                .append(", percent=")
                .append(getPercentageDone())
                .append(", execstatus=")
                .append(getExecutionStatus())
                .append(", nextrun={")
                .append((getNextRun() == 0 ? "never" : timeFormat.format(getNextRun())))
                .append("}")
                .append(", lastrun={")
                .append((getLastRun() == 0 ? "never" : timeFormat.format(getLastRun())))
                .append("}")
                .append("]");
        
        return res.toString();
    }

    /**
     * executorDisplayName, pluginActive and the inherited displayName are not copied. taskDetails
     * and result are shared by reference rather than duplicated.
     */
    public void update(TaskRecord newer) {
        /* copies the updatable fields from newer into this instance;
         * new updatable fields need to be added here!
         */
        super.update(newer);
        executionStatus = newer.executionStatus;
        description = newer.description;
        executorId = newer.executorId;
        scheduleType = newer.scheduleType;
        nextRun = newer.nextRun;
        lastRun = newer.lastRun;
        duration = newer.duration;
        executionOffset = newer.executionOffset;
        scheduleTemplateLabel = newer.scheduleTemplateLabel;
        percentageDone = newer.percentageDone;
        percentageDoneDescription = newer.percentageDoneDescription;
        target = newer.target;
        timeZoneId = newer.timeZoneId;
        hidden = newer.hidden;
        done = newer.done;
        result = newer.result;
        // Assigning a volatile field makes the value visible to other threads that read it.
        readyForExecution = newer.readyForExecution;
        resultStatus = newer.resultStatus;
        paused = newer.paused;
        taskDetails = newer.taskDetails;
        persistant = newer.persistant;
        executionStartTime = newer.executionStartTime;
    }

    public void setReadyForExecution(boolean readyForExecution) {
        this.readyForExecution = readyForExecution;
    }

    public boolean isReadyForExecution() {
        return readyForExecution;
    }

    public void setTaskDetails(Map<String, String> details) {
        this.taskDetails = details;
    }

    public Map<String, String> getTaskDetails() {
        return taskDetails;
    }

    /**
     * True only for the pluginmonitor and plugintask schedule types.
     */
    public boolean hasPlugin() {
    	return getScheduleType() == ScheduleType.pluginmonitor || getScheduleType() == ScheduleType.plugintask;
    }
    
    public void setPluginActive(boolean pluginActive) {
    	this.pluginActive = pluginActive;
    }

    public boolean isPluginActive() {
    	return pluginActive;
    }

    /**
     * Object.clone makes a shallow copy; the details map is then rebuilt, so edits to the clone's
     * map do not reach this record. The result object stays shared.
     */
    @Override
	public TaskRecord clone() {
		TaskRecord newRecord;
		try {
			newRecord = (TaskRecord) super.clone();
		} catch (CloneNotSupportedException e) {
			// CloneNotSupportedException is turned into an unchecked InternalError, so callers
			// need no checked handler.
			throw new InternalError(e.getMessage());
		}
		if(this.taskDetails != null) {
			// Sized to the source map, then filled with every entry.
			newRecord.setTaskDetails(new HashMap<String,String>(this.taskDetails.size()));
			newRecord.getTaskDetails().putAll(taskDetails);
		}
		
		return newRecord;
	}
    
    public void setPersistant(boolean isPersistant) {
		this.persistant = isPersistant;
	}
    
    public boolean isPersistant() {
		return this.persistant;
	}


	/**
	 * Returns the appropriate {@link PluginTypeConfig} from a {@link List} of 
	 * them for this task. 
	 * Returns null, if no matching PluginTypeConfig is found
	 * 
	 * @param list a list of configs to be searched
	 * @return the matching config or null
	 */
	public PluginTypeConfig findMatchingPlugin(List<PluginTypeConfig> list) 
	{
	    // Without a details map, key and name stay null, and only a config named like the executor
	    // id can match.
	    String key = null;
	    String name = null;
	    if (taskDetails != null) {
	        key = taskDetails.get("pluginconfig.key");
	        name = taskDetails.get("pluginconfig.name");
	    }
	    
		// Configs are checked in list order and the first match wins; null entries are skipped.
		for (PluginTypeConfig config : list) {  
            if (config != null) {
                // A config whose name equals the executor id wins before any key or name lookup in
                // the details.
                if (config.getName().equals(getExecutorId())) {
                    // for the plugincontribution style of tasks
                    return config;
                }
                // For the three generic plugin executors, a config matches on the
                // "pluginconfig.key" entry first, then on "pluginconfig.name". For example,
                // executor "TaskPluginExecutor" with key "k" returns the first config whose getKey
                // is "k".
                if (getExecutorId() != null && (getExecutorId().equals("ActionPluginExecutor")
                        || getExecutorId().equals("MonitorPluginExecutor") || getExecutorId().equals("TaskPluginExecutor"))) {
                    // for the usual style of plugin executed tasks
                    if (key != null && key.equals(config.getKey())) {
                        return config;
                    }
                    if (name != null && name.equals(config.getName())) {
                        return config;
                    }
                }
            }
        }
        return null;
	}
	
	/**
	 * Looks for plugintask records in the given list and compares them with then 
	 * given list of pluginConfigurations
	 * @param tasks - List of taskRecords
	 * @param currPlugins - List of configurations for all plugin adapters
	 */
	public static void applyPluginConfigState(Collection<TaskRecord> tasks, List<PluginTypeConfig> currPlugins) {
		// A null collection or list leaves every record unchanged.
		if (tasks == null || currPlugins == null) {
			return;
		}
		for (TaskRecord task : tasks) {
			PluginTypeConfig matchConfig = task.findMatchingPlugin(currPlugins);
			// With no matching config the task is marked inactive; otherwise it takes the config's
			// isActive value.
			task.setPluginActive(matchConfig == null ? false : matchConfig.isActive());
		}
	}

	/**
	 * @param executionStartTime the executionStartTime to set
	 */
	public void setExecutionStartTime(long executionStartTime) {
		this.executionStartTime = executionStartTime;
	}

	/**
	 * @return the executionStartTime
	 */
	public long getExecutionStartTime() {
		return executionStartTime;
	}
	
    /**
     * Times default to 0, which getNextRun uses for paused and toString prints as "never".
     */
    private long                lastRun;
    private long 				duration;
    private long                executionOffset;
    private long				executionStartTime;
    private long				nextRun;

    /**
     * Both status fields start as unknown rather than null.
     */
    private ExecutionStatus     executionStatus     = ExecutionStatus.unknown;
    private ResultStatus        resultStatus        = ResultStatus.unknown;
    
    private String              description;
    
    private String              executorId;
    private String              executorDisplayName;
    private ScheduleType        scheduleType        = ScheduleType.undefined;
    
    private String              scheduleTemplateLabel;
    private int                 percentageDone;
    private String				percentageDoneDescription;
    private String              target;

    private String              timeZoneId;
    private boolean             hidden;
    /**
     * done and readyForExecution are volatile, so a write from one thread is seen by the others
     * without locking.
     */
    private volatile boolean    done;
    private boolean             paused;
    private volatile boolean    readyForExecution;
    private boolean				persistant;
    private boolean				pluginActive;
    
    /**
     * May be null; clone and findMatchingPlugin check for that before using it.
     */
    private Map<String, String> taskDetails;
    private TaskResult result;
}

package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public abstract class TaskResult implements Cloneable {
    public abstract TaskResultType getTaskResultType();

    public static enum TaskResultType {
        Void,
        IntegerResult,
        StringResult,
        InternalStatusResult,
        InternalMonitorStatusResult,
        StringCollectionResult,
        IntegerCollectionResult,
        GenericCollectionResult,
        MetaClassBrowserInfoCollectionResult,
    	Custom,
    	MultiHostMonitorResult,
    	SamplingResult,
    	ResourceDumpResult,
        OnDemandAnalyticsStreamResult
        ;

    	/**
    	 * Ordinal lookup; appending new types at the end keeps stored ordinals valid, reordering
    	 * does not.
    	 */
    	public static TaskResultType fromOrd(int ord) {
    		TaskResultType[] values = TaskResultType.values();
    		if ( ord < 0 || ord >= values.length )
    			throw new IndexOutOfBoundsException("Invalid ordinal");
    		return values[ord];
    	}
    }

    private Outcome outcome = Outcome.success;

    /**
     * Not serialized, so after a round trip this flag is false and equals may then differ from the
     * original.
     */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    private boolean incidentTriggered = false;

    /**
     * Get outcome of the result.
     * @return Outcome
     */
    public Outcome getOutcome() {
        return outcome;
    }

    /**
     * Set outcome of the result.
     * @param outcome
     */
    public void setOutcome(Outcome outcome) {
        this.outcome = outcome;
    }

    @Override
	public TaskResult clone() throws CloneNotSupportedException {
		return (TaskResult) super.clone();
	}

    /**
     * Sets the flag that marks whether an incident was triggered for this result.
     * Caution: This flag is not serialized!
     */
	public void setIncidentTriggered(boolean incidentTriggered) {
		this.incidentTriggered = incidentTriggered;
	}

	/**
	 * Returns the flag that marks whether an incident was triggered for this result instance.<br/>
	 * Caution: This flag is not serialized!
	 */
	public boolean isIncidentTriggered (){
		return this.incidentTriggered;
	}
	
	/**
	 * Compares only the incident flag and outcome; subclass data is ignored, so results of
	 * different types with the same outcome are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (obj == null)
			return false;
		
		if (!(obj instanceof TaskResult))
			return false;
		
		TaskResult other = (TaskResult)obj;
		
		if (isIncidentTriggered() != other.isIncidentTriggered())
			return false;
		
		if (getOutcome() != other.getOutcome()) 
			return false;
		
		return true;
	}
	
	/**
	 * Hash over the same incident flag and outcome that equals compares.
	 */
	@Override
	public int hashCode() {
		int result = isIncidentTriggered() ? 1 : 0;
		result = 31 * result + (getOutcome() == null ? 0 : getOutcome().hashCode());
		return result;
	}
}

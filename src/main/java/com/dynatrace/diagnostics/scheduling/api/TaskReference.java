/*
 * Identifies a task by a schedule id plus a system profile id, and both fields drive equals,
 * hashCode and memento persistence. saveState writes them under the keys "scheduleid" and "group",
 * and restoreState reads them back. When the schedule id is missing, restoreState generates a
 * random UUID; when the profile is missing, it keeps the current profile. equals uses instanceof,
 * so a subclass instance can equal a plain TaskReference.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.UUID;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class TaskReference implements StatefulObjectInterface {

	
	
	//Static Data
	public static  final    String      MEMENTO_TYPE_ID_REFERENCE = "taskref";    
	/**
	 * saveState and restoreState depend on these two keys staying identical.
	 */
	private static			final		String scheduleIdKey 	  = "scheduleid";
    private static 			final 		String groupKey			  = "group";
    

    
    //instance data 
    private String scheduleId;
    private String systemProfileId;




    /**
     * Both fields stay null until a setter or restoreState assigns them.
     */
    public TaskReference() {
    }


    public TaskReference(String scheduleId, String profile) {
        this.scheduleId = scheduleId;
        systemProfileId = profile;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    
    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }


    public String getSystemProfileId() {
        return systemProfileId;
    }

    
    public void setSystemProfileId(String profileId) {
        this.systemProfileId = profileId;
    }




    @Override
	public int hashCode() {
    	// Starts from the profile hash, or 0 when the profile is null, then multiplies by 31 and
    	// adds the schedule hash. Profile hash 2 and schedule hash 5 give 67.
    	int hashCode = 0;
    	if (systemProfileId != null){
    		hashCode =systemProfileId.hashCode();
    	}    	
    	if(scheduleId != null){
    		hashCode = hashCode*31 + scheduleId.hashCode();
    	}
    	
    	// Each call also prints a line to standard output for every null field.
    	if (systemProfileId ==null){
    		System.out.println("SystemProfileId == null");
    	}
    	
    	if (scheduleId ==null){
    		System.out.println("scheduleId == null");
    	}
    	return hashCode;
	}

	@Override
    public String toString() {
        StringBuilder idString = new StringBuilder();
        idString.append("Task[").append(scheduleId).append(":").append(systemProfileId).append("]");
        return idString.toString();
    }

	/**
	 * A null field matches only another null; otherwise String.equals decides. The schedule id is
	 * checked first, then the profile.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
	    	return false;

		if (!(obj instanceof TaskReference))
			return false;

	    TaskReference o = (TaskReference)obj;
	    
	    // These two checks reject a null paired with a non-null value, so the equals call below
	    // runs only on a non-null schedule id.
	    if (this.scheduleId == null && o.scheduleId != null)
	    	return false;
	    
	    if (this.scheduleId != null && o.scheduleId == null)
	    	return false;
	    
	    if (this.scheduleId != null && !this.scheduleId.equals(o.scheduleId))
	    	return false;
	    	

	    if (this.systemProfileId == null && o.systemProfileId != null)
	    	return false;
	    
	    if (this.systemProfileId != null && o.systemProfileId == null)
	    	return false;
	    
	    if (this.systemProfileId != null && !this.systemProfileId.equals(o.systemProfileId))
	    	return false;
	    
	    return true;
	}
	
	@Override
    public String getMementoTypeId() {
        return MEMENTO_TYPE_ID_REFERENCE;
    }

	@Override
	public void restoreState(MementoInterface memento,
			StatefulObjectCacheInterface soc) throws IllegalArgumentException 
	{

		// An absent schedule id is replaced by a fresh UUID, so each such restore gets a new
		// identity.
		scheduleId = memento.getString(scheduleIdKey, null);
		if(scheduleId == null)
		{
			// no stored id: generate a new one
			scheduleId = UUID.randomUUID().toString();
		}
		// Without a "group" entry, the profile already set on this object is kept.
		systemProfileId = memento.getString(groupKey, systemProfileId);
		
	}


	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mci) {
			
		// Writes both identifying fields, in the same keys that restoreState reads.
		memento.putString(groupKey, systemProfileId);
		memento.putString(scheduleIdKey, scheduleId);
		
	}


	/**
	 * Updates all data values by copying all data from toBeUpdated
	 * 
	 * @param toBeUpdated source of update
	 */
	public void update(TaskReference toBeUpdated) {
		// Copies both fields, leaving this reference equal to the source.
		this.scheduleId = toBeUpdated.scheduleId;
		this.systemProfileId = toBeUpdated.systemProfileId;
	}
}

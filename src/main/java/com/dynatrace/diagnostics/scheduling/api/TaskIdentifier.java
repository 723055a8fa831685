/*
 * Identifies a task by a key id together with a system profile id; these two values alone decide
 * equality and the hash code. saveState writes both into a memento under the keys "id" and
 * "group", and restoreState reads them back. When no id is stored, restoreState generates a random
 * UUID for it. The display name is optional, falls back to the key id, and is neither persisted
 * nor compared. update and clone carry only the identifying state across instances.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.UUID;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class TaskIdentifier implements StatefulObjectInterface {

	
	
	//Static Data
	public static  final    String      MEMENTO_TYPE_ID_REFERENCE = "taskref";    
	/**
	 * saveState and restoreState must use the same key strings; renaming either one stops older
	 * mementos from restoring their values.
	 */
	private static			final		String idKey 			  = "id";
    private static 			final 		String groupKey			  = "group";
    

    
    //instance data 
    private String keyId;  //clientstaskid
    /**
     * Not saved in the memento and not part of equals or hashCode; while it is null,
     * getDisplayName returns keyId instead.
     */
    private String displayName; //optional

    private String systemProfileId;




    /**
     * Leaves keyId and systemProfileId null until setters or restoreState fill them.
     */
    public TaskIdentifier() {
    }


    public TaskIdentifier(String key, String profile) {
        this.keyId = key;
        systemProfileId = profile;
    }

    public String getKeyId() {
        return keyId;
    }
    
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }


    /**
     * With keyId "t1" and no display name set, this returns "t1".
     */
    public String getDisplayName() {
        if (displayName == null) {
            return keyId;
        } else {
            return displayName;
        }
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public String getSystemProfileId() {
        return systemProfileId;
    }

    
    public void setSystemProfileId(String profileId) {
        this.systemProfileId = profileId;
    }




    @Override
    public String toString() {
        StringBuilder idString = new StringBuilder();
        idString.append("Task[").append(keyId).append(":").append(systemProfileId).append("]");
        return idString.toString();
    }

    @Override
    public String getMementoTypeId() {
        return MEMENTO_TYPE_ID_REFERENCE;
    }

    
    /**
     * Requires the exact same runtime class, so a TaskRecord never equals a plain TaskIdentifier
     * even when both ids match.
     */
    @Override
	public boolean equals(Object obj)
    {
      if (this == obj) return true;
      if ((obj == null) || (obj.getClass() != this.getClass())) return false;
      
      // object must be TaskIdentifier at this point
      TaskIdentifier test = (TaskIdentifier)obj;
      // Each field matches when both are null or when they are equal by String.equals.
      if (
      	(this.keyId == test.keyId ||
            (this.keyId != null && this.keyId.equals(test.keyId)))
      	&&
      	(this.systemProfileId == test.systemProfileId ||
      			(this.systemProfileId != null && this.systemProfileId.equals(test.systemProfileId))))
      {
        return true;
      }
      return false;
    }
    
    @Override
	public int hashCode()
    {
    	// A null field contributes 0. For example, keyHash 5 and profileHash 2 give 31*5+2 = 157.
    	// The int product may wrap on overflow, and the Long wrapper hands back the same int.
    	int keyHash = (keyId == null) ? 0 : keyId.hashCode();
    	int profileHash = (systemProfileId == null) ? 0 : systemProfileId.hashCode();
    	return new Long((31*keyHash+profileHash)).intValue();	
    }
    




	@Override
	public void restoreState(MementoInterface memento,
			StatefulObjectCacheInterface soc) throws IllegalArgumentException 
	{

		// A missing id produces a fresh UUID, so every restore of an id-less memento yields a
		// different identity.
		keyId = memento.getString(idKey, null);
		if(keyId == null)
		{
			// no stored id: generate a new one
			keyId = UUID.randomUUID().toString();
		}
		// If the memento has no "group" entry, the current field value is kept, so a profile set
		// before restoring survives.
		systemProfileId = memento.getString(groupKey, systemProfileId);
		
	}


	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mci) {
			
		// Only the two identifying fields are written; the display name is lost on save and
		// restore.
		memento.putString(groupKey, systemProfileId);
		memento.putString(idKey, keyId);
		
	}
	
	/**
	 * Field-by-field copy through Object.clone; the String fields are immutable, so sharing them
	 * is harmless.
	 */
	@Override
	public TaskIdentifier clone() throws CloneNotSupportedException {
		return (TaskIdentifier) super.clone();
	}


	/**
	 * Updates key id and system profile id by copying them from toBeUpdated
	 * 
	 * @param toBeUpdated source of update
	 */
	public void update(TaskIdentifier toBeUpdated) {
		// displayName is left unchanged.
		this.keyId = toBeUpdated.keyId;
		this.systemProfileId = toBeUpdated.systemProfileId;
	}
    
}

/*
 * Immutable pair of a short type id and an int id used as a value key; equality and hash use both
 * fields.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class CounterKey {
	public static final short TYPE_ID_MONGODB_DB_TCP_CONNECTOR_CALL = 1;
    
    public final short typeId;
    public final int id;
    
    public CounterKey(final short typeId, final int id)
    {
        this.typeId = typeId;
        this.id = id;
    }
    
    @Override
    public final int hashCode() {
        // The hash is 31*(31+id)+typeId. For example, typeId 1 and id 2 give 31*33+1 = 1024.
        final int prime = 31;
        int result = 1;
        result = (prime * result) + this.id;
        result = (prime * result) + this.typeId;
        return result;
    }
    
    @Override
    public final boolean equals(final Object obj) {
        // instanceof also rejects null and accepts subclasses, so a CounterValue equals a
        // CounterKey with the same type id and id, whatever its count and sum.
        if (!(obj instanceof CounterKey)) {
            return false;
        }
        final CounterKey other = (CounterKey) obj;
        if (this.id != other.id) {
            return false;
        }
        if (this.typeId != other.typeId) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        return new StringBuffer().append(this.typeId).append(":").append(this.id).toString();
    }
}

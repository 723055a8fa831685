package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class CmdbCollector implements DataObjectInterface,StatefulObjectInterface {
	
	private static final String HOST_KEY="host";
	
	private static final String STATE_KEY="state";
	
	private static final String EMBEDDED_KEY="embedded";
	
	/**
	 * Indicates the current state of the collector entry specified in the CMDB.
	 * 
	 */
	public static enum State{
		
		/**
		 * Collector is "connected" to the collector specified in the CMDB. 
		 */
		connected,
		
		/**
		 * Collector is known to be "disconnected" from the collector specified in the CMDB. 
		 */
		disconnected,
		
		/**
		 * Collector has been previously "connected" to the collector entry specified in the
		 * CMDB, but the connection is "lost" now.
		 */
		connectionLost,
		
		/**
		 * Collector has never been "connected" to the collector specified in the CMDB. 
		 */
		neverConnected;
		
		/**
		 * Maps an ordinal back to a State, so reordering the constants changes what stored
		 * ordinals mean; throws IndexOutOfBoundsException outside 0..values().length-1.
		 */
		public static State fromOrd(int ordinal) {
			if(ordinal>=0 && ordinal <values().length) {
				return values()[ordinal];
			} 

			throw new IndexOutOfBoundsException("Invalid ordinal");
			
		}
		
	}
	
	private String host;
	// A new collector starts as disconnected and not embedded.
	private State state=State.disconnected;
	private boolean embedded=false;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
	

	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(HOST_KEY, host);
		memento.putEnum(STATE_KEY, state);
		memento.putBoolean(EMBEDDED_KEY,embedded);
	}

	// Each field keeps its current value when its key is absent from the memento.
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		host=memento.getString(HOST_KEY, host);
		state=memento.getEnum(STATE_KEY, state);
		embedded=memento.getBoolean(EMBEDDED_KEY, embedded);
	}

	public String getMementoTypeId() {
		return "collector";
	}
	
	// A plain field copy is enough because the fields are a String, an enum and a boolean.
	public DataObjectInterface clone() {
		CmdbCollector newInstance=null;
		try{
			newInstance=(CmdbCollector)super.clone();
		}catch(CloneNotSupportedException e){
			//cannot happen
			throw new InternalError(e.getMessage());
		}
		
		//there are no objects to clone, so no deep copy needed.
		
		return newInstance;
	}

	// The deep and shallow copies are the same because the object holds no mutable state beyond
	// its own fields.
	public Copyable deepCopy() throws ObjectCopyException {
		return clone();
	}
	
	public Copyable shallowCopy() throws ObjectCopyException {
		return clone();
	}
	
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("CmdbCollector [host=");
		sb.append(host);
		sb.append(", state=");
		sb.append(state);
		sb.append(", embedded=");
		sb.append(embedded);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * set the "embedded collector" flag.
	 */
	public void setEmbedded(boolean embedded) {
		this.embedded=embedded;
	}
	
	public boolean isEmbedded() {
		return this.embedded;
	}

}

/*
 * Holds one agent's host, collector, system profile and connection state, and writes them to and
 * reads them from a memento under fixed attribute keys. saveState writes all four attributes.
 * restoreState reads each one back with the current field value as its default, so a memento that
 * lacks a key leaves that field unchanged. deepCopy and shallowCopy both delegate to clone, which
 * copies the field values; the fields are Strings and an enum constant, so the copy shares nothing
 * mutable with the original.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * 
 * Data object for a real agent instance. Object of this class does
 * not have the ability to be referenced by other objects. Therefore, reference
 * objects of type {@link CmdbAgentReference} are used in 
 * composites.
 * 
 * @see CmdbAgent
 * @see CmdbAgentReference
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class CmdbAgent implements StatefulObjectInterface, DataObjectInterface
{
	public static enum State
	{
		connected,
		disconnected,
		connectionLost,
		neverConnected;

		/**
		 * Maps a stored ordinal back to its constant; for example, 2 gives connectionLost. A value
		 * outside 0 to 3 throws IndexOutOfBoundsException rather than returning null, and
		 * reordering the constants would change what a stored ordinal maps to.
		 */
		public static State fromOrd(int ordinal)
		{
			if (ordinal >= 0 && ordinal < values().length)
			{
				return values()[ordinal];
			}
			else
			{
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
		}
	}

	private static final String ATTRIBUTE_HOST = "host";
	private static final String ATTRIBUTE_COLLECTOR = "collector";
	private static final String ATTRIBUTE_SYSTEM_PROFILE = "systemprofile";
	private static final String ATTRIBUTE_STATE = "state";

	private String collector;

	private String systemProfile;

	private String host;

	/**
	 * A new agent reports neverConnected until setState or restoreState replaces it.
	 */
	private State state=State.neverConnected;

	public String getCollector()
	{
		return collector;
	}

	public void setCollector(String collector)
	{
		this.collector = collector;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public State getState()
	{
		return state;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}
	
	public String getSystemProfile()
	{
		return systemProfile;
	}

	public void setSystemProfile(String systemProfile)
	{
		this.systemProfile = systemProfile;
	}

	@Override
	public void saveState(MementoInterface memento,
		MementoCacheInterface mementoCache)
	{
		memento.putString(ATTRIBUTE_HOST, host);
		memento.putString(ATTRIBUTE_SYSTEM_PROFILE, systemProfile);
		memento.putString(ATTRIBUTE_COLLECTOR, collector);
		// The state goes through putEnum, and restoreState reads it back with getEnum under the
		// same key.
		memento.putEnum(ATTRIBUTE_STATE, state);
	}

	@Override
	public void restoreState(MementoInterface memento,
		StatefulObjectCacheInterface statefulObjectCache)
		throws IllegalArgumentException
	{
		host=memento.getString(ATTRIBUTE_HOST, this.host);
		systemProfile=memento.getString(ATTRIBUTE_SYSTEM_PROFILE, this.systemProfile);
		collector=memento.getString(ATTRIBUTE_COLLECTOR, this.collector);
		state = memento.getEnum(ATTRIBUTE_STATE, this.state);
		
	}

	@Override
	public String getMementoTypeId()
	{
		// CmdbAgentReference returns the same type id, "agent".
		return "agent";
	}

	@Override
	public DataObjectInterface clone()
	{
		CmdbAgent cloned = null;
		try
		{
			cloned = (CmdbAgent) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The checked CloneNotSupportedException is turned into an InternalError, so callers
			// of clone never handle a checked exception.
			throw new InternalError(e.getMessage());
		}

		return cloned;
	}
	
	@Override
	public Copyable deepCopy() throws ObjectCopyException {
		// Deep and shallow copies are identical here because clone already duplicates every field
		// value.
		return this.clone();
	}
	
	@Override
	public Copyable shallowCopy() throws ObjectCopyException {
		return this.clone();
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CmdbAgent [host=");
		builder.append(host);
		builder.append(", collector=");
		builder.append(collector);
		builder.append(", systemProfile=");
		builder.append(systemProfile);
		builder.append(", state=");
		builder.append(state);
		builder.append("]");
		return builder.toString();
	}
}

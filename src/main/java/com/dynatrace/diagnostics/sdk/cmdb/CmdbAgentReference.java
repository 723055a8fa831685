/*
 * Wraps a CmdbAgent so that other objects can refer to it by key, and adds a runtime id to what is
 * persisted. saveState writes the runtime id unless the memento cache carries a
 * SkipCmdbRuntimeIdPersistence attribute. restoreValidatedState reads the runtime id back after
 * the base class has restored its own state. Equality and hashing also take in the agent's host,
 * lower-cased, through the foreign-key mechanism of ReferenceObject.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Reference object that references a {@link CmdbAgent} object
 * 
 * @see CmdbAgent
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class CmdbAgentReference extends ReferenceObject<CmdbAgent>
{
	public CmdbAgentReference()
	{
		super();
	}

	public CmdbAgentReference(CmdbAgent cmdbAgent)
	{
		// A reference built from an agent alone gets an empty key id.
		super("", cmdbAgent);
	}

	@Override
	protected CmdbAgent createDataObjectInstance(MementoInterface memento)
	{
		// The memento is not consulted; each restore starts from a new, empty CmdbAgent.
		return new CmdbAgent();
	}

	@Override
	public CmdbAgentReference clone()
	{
		return (CmdbAgentReference)super.clone();
	}

	@Override
	public String getMementoTypeId()
	{
		return "agent";
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento,
		StatefulObjectCacheInterface statefulObjectCache)
	{
		super.restoreValidatedState(memento, statefulObjectCache);

		// If the memento has no runtimeid, for example because it was saved with the skip
		// attribute, the current runtime id is kept.
		this.setRuntimeId(memento.getInteger("runtimeid", getRuntimeId()));
	}

	@Override
	public void saveState(MementoInterface memento,
		MementoCacheInterface mementoCache)
	{
		super.saveState(memento, mementoCache);

		// Only the presence of the skip attribute matters; its value is never examined.
		Object obj = mementoCache.getAttribute(CmdbConfig.SkipCmdbRuntimeIdPersistence.class);
		if (obj == null)
		{
			memento.putInteger("runtimeid", this.getRuntimeId());
		}
	}
	
	/**
	 * @return array holding the agent's host name in lower case, or null if the host is not known
	 */
	@Override
	public String[] getForeignKeys() {
		// Lower-casing makes hosts "Web01" and "web01" give the same foreign key. A missing data
		// object or host gives null instead of an array.
		if (this.getDataObjectReadOnly() != null && this.getDataObjectReadOnly().getHost() != null) {
			return new String[] { this.getDataObjectReadOnly().getHost().toLowerCase() };
		}
		return null;
	}
	
	@Override
	public int hashCode()
	{
		// Multiplying the base hash by 13 and adding the foreign-key hash brings the host into the
		// hash, in line with equals, which also compares foreign keys.
		return super.hashCode() * 13 + hashCodeWithForeignKeys();
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof CmdbAgentReference) {
			CmdbAgentReference that = (CmdbAgentReference) obj;
			// The foreign keys are compared only when the base class already considers the two
			// references equal.
			if(!super.equals(obj)) return false;
			
			return compareForeignKeys(that);
		} else {
			return false;
		}
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CmdbAgentReference [getKeyId()=");
		builder.append(getKeyId());
		builder.append(", getPreparedDataObject()=");
		builder.append(getPreparedDataObject());
		builder.append("]");
		return builder.toString();
	}
}

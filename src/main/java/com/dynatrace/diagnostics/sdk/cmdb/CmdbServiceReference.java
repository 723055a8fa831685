/*
 * Lets other objects, such as CmdbHostService, point to a CmdbService by key id. It reports the
 * service reference type and keeps a runtime id in its persisted state unless the cache asks to
 * skip it. Equality and hashing are left entirely to ReferenceObject, with no foreign keys added
 * as in CmdbAgentReference, and toString shows only the key id.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Reference object that references a {@link CmdbService} object
 * 
 * @see CmdbService
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class CmdbServiceReference extends ReferenceObject<CmdbService>
{
	public CmdbServiceReference()
	{
		super();
	}

	public CmdbServiceReference(CmdbService cmdbService)
	{
		// A reference built from a service alone gets an empty key id; the two-argument
		// constructor sets an explicit one.
		super("", cmdbService);
	}

	public CmdbServiceReference(String keyId, CmdbService cmdbService)
	{
		super(keyId, cmdbService);
	}

	@Override
	protected CmdbService createDataObjectInstance(MementoInterface memento)
	{
		// The memento is ignored; restore always starts from a new, empty CmdbService.
		return new CmdbService();
	}

	@Override
	public String getMementoTypeId()
	{
		return "service";
	}

	@Override
	public void setKeyId(String keyId)
	{
		super.setKeyId(keyId);
	}

	@Override
	public CmdbServiceReference clone()
	{
		return (CmdbServiceReference)super.clone();
	}

	@Override
	public ReferenceObjectInterface.ReferenceObjectType getReferenceObjectType()
	{
		return ReferenceObjectInterface.ReferenceObjectType.service;
	}

	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public String toString()
	{
		// Only the key id is shown; none of the service's fields appear.
		return getKeyId();
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento,
		StatefulObjectCacheInterface statefulObjectCache)
	{
		super.restoreValidatedState(memento, statefulObjectCache);

		// A memento without runtimeid leaves the current runtime id unchanged.
		this.setRuntimeId(memento.getInteger("runtimeid", getRuntimeId()));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache){
		super.saveState(memento, mementoCache);

		// Any non-null SkipCmdbRuntimeIdPersistence attribute suppresses writing the runtime id;
		// its value is not examined.
		Object obj = mementoCache.getAttribute(CmdbConfig.SkipCmdbRuntimeIdPersistence.class);
		if (obj == null)
		{
			memento.putInteger("runtimeid", this.getRuntimeId());
		}
	}
}

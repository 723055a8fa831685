/*
 * A reference to a CmdbHostgroup, keyed by a key id and persisted with an extra "runtimeid"
 * integer. It keeps the inherited equals and hashCode, unlike the host reference, which matches
 * key ids ignoring case.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
	  		  ,"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
	  		  ,"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class CmdbHostgroupReference extends ReferenceObject<CmdbHostgroup>{

	
	public CmdbHostgroupReference(){}



	public CmdbHostgroupReference(CmdbHostgroup data){
		// The single-argument form passes an empty key id; use the two-argument constructor to
		// give the hostgroup its key.
		super("",data);
	}
	
	public CmdbHostgroupReference(String keyId, CmdbHostgroup data){
		super(keyId, data);
	}

	@Override
	protected CmdbHostgroup createDataObjectInstance(MementoInterface memento){
		// Returns a fresh CmdbHostgroup without consulting the memento.
		return new CmdbHostgroup();
	}

	@Override
	public String getMementoTypeId(){
		return "hostgroup";
	}

	@Override
	public CmdbHostgroupReference clone(){
		return (CmdbHostgroupReference)super.clone();
	}

	@SuppressWarnings("deprecation")
	@Override
	public ReferenceObjectInterface.ReferenceObjectType getReferenceObjectType() {
		return ReferenceObjectInterface.ReferenceObjectType.hostgroup;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public String toString(){
		return getKeyId();
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(memento, cache);
		// Keeps the current runtime id when the memento has no runtimeid entry.
		setRuntimeId(memento.getInteger("runtimeid", getRuntimeId()));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		super.saveState(memento, cache);
		// Any non-null SkipCmdbRuntimeIdPersistence attribute in the cache suppresses writing the
		// runtime id.
		if(cache.getAttribute(CmdbConfig.SkipCmdbRuntimeIdPersistence.class)==null){
			memento.putInteger("runtimeid", getRuntimeId());
		}
	}

	public String getDisplayName() {
		return getKeyId();
	}	
}

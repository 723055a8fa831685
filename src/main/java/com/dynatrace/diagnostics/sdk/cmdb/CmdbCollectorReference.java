/*
 * A reference to a CmdbCollector that also persists its runtime id and uses the collector's
 * lowercased host name as a foreign key in equality and hashing. Restoring reads the runtime id
 * back and keeps the current one as the default. Saving writes it unless the memento cache carries
 * a SkipCmdbRuntimeIdPersistence attribute.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
			   ,"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
			   ,"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class CmdbCollectorReference extends ReferenceObject<CmdbCollector>{
	
	public CmdbCollectorReference(){}
	
	public CmdbCollectorReference(CmdbCollector data){
		super("",data);
	}

	
	@Override
	public CmdbCollectorReference clone(){
		return (CmdbCollectorReference)super.clone();
	}

	@Override
	protected CmdbCollector createDataObjectInstance(MementoInterface memento){
		return new CmdbCollector();
	}

	@Override
	public String getMementoTypeId() {
		return "collector";
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(memento, cache);
		setRuntimeId(memento.getInteger("runtimeid", getRuntimeId()));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		super.saveState(memento, cache);
		
		if(cache.getAttribute(CmdbConfig.SkipCmdbRuntimeIdPersistence.class)==null){
			memento.putInteger("runtimeid", getRuntimeId());
		}
	}

	@Override
	public String[] getForeignKeys() {
		// Both the data object and its host must be present; otherwise there is no foreign key and
		// null is returned. For example, host "SrvA" yields {"srva"}, the same key as host "srva".
		if(getDataObjectReadOnly()!=null && getDataObjectReadOnly().getHost()!=null){
			return new String[]{getDataObjectReadOnly().getHost().toLowerCase()};
		}
		return null;
	}

	@Override
	public int hashCode(){
		// Combines the base hash, times 13, with the foreign-key hash, which mirrors equals:
		// equals requires both the base equality and matching foreign keys.
		return super.hashCode()*13+hashCodeWithForeignKeys();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof CmdbCollectorReference){
			CmdbCollectorReference coll=(CmdbCollectorReference)obj;
			if(!super.equals(obj)) return false;
			
			return compareForeignKeys(coll);
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CmdbCollectorReference [getKeyId()=");
		builder.append(getKeyId());
		builder.append(", getDataObjectReadOnly()=");
		builder.append(getDataObjectReadOnly());
		builder.append("]");
		return builder.toString();
	}


	// The key id doubles as the display name.
	public String getDisplayName() {
		return getKeyId();
	}

}

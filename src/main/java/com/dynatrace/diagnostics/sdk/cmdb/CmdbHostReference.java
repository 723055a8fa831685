/*
 * A reference to a CmdbHost identified by a key id, with equality and hashing relaxed so that key
 * ids differing only in letter case count as the same host. Like the collector and hostgroup
 * references, it saves and restores a runtime id under "runtimeid". It skips saving when the cache
 * carries a SkipCmdbRuntimeIdPersistence attribute.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
			  , "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
			  , "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class CmdbHostReference extends ReferenceObject<CmdbHost> {

	@SuppressWarnings("deprecation")
	public CmdbHostReference() {super();}

	@SuppressWarnings("deprecation")
	public CmdbHostReference(CmdbHost hostData){
		super("", hostData);
	}

	@SuppressWarnings("deprecation")
	public CmdbHostReference(String keyId, CmdbHost refComputer) {
		super(keyId, refComputer);
	}

	@Override
	protected CmdbHost createDataObjectInstance(MementoInterface memento) {
		return new CmdbHost();
	}

	@Override
	public String getMementoTypeId(){
		return "host";
	}

	@Override
	public CmdbHostReference clone() {
		return (CmdbHostReference)super.clone();
	}

	@SuppressWarnings("deprecation")
	public ReferenceObjectInterface.ReferenceObjectType getReferenceObjectType() {
		return ReferenceObjectInterface.ReferenceObjectType.host;
	}

	@SuppressWarnings("deprecation")
	@Override
	public String toString(){
		// Returns the bare key id, the same text used as the display name.
		return getKeyId();
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when the base equality holds or when both key ids match ignoring case; hashCode is
		// computed from the key id ignoring case to match the second case.
		if(super.equals(obj)){
			return true;
		}

		if(obj instanceof CmdbHostReference){
			CmdbHostReference cmdbHostRef=(CmdbHostReference)obj;
			return this.getKeyId().equalsIgnoreCase(cmdbHostRef.getKeyId());
		}

		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int hashCode() {
		String keyId = getKeyId();
		if (keyId == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < keyId.length(); i++) {
			// Upper-casing and then lower-casing each char folds case the way
			// String.equalsIgnoreCase compares chars, so keys equal under that test hash alike;
			// for example, "Web" and "WEB" both hash as "web".
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(keyId.charAt(i)));
		}
		return h;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(memento, cache);
		// Reads the runtime id back and keeps the current one when the memento lacks it.
		setRuntimeId(memento.getInteger("runtimeid", getRuntimeId()));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		super.saveState(memento, cache);

		// The attribute's presence, not its value, decides; any non-null attribute suppresses the
		// runtime id.
		if(cache.getAttribute(CmdbConfig.SkipCmdbRuntimeIdPersistence.class)==null){
			memento.putInteger("runtimeid", getRuntimeId());
		}
	}

	public String getDisplayName() {
		return getKeyId();
	}


}

/*
 * Refers to a CmdbSite by key id on top of ReferenceObject, and adds a runtime id to the state
 * that is saved and restored. The base class gets an empty CmdbSite from createDataObjectInstance
 * when it restores data. The memento type id is "site" and the reference type is site. toString
 * and getDisplayName both return the key id.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({
"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory",
})
public class CmdbSiteReference extends ReferenceObject<CmdbSite> {
    
    public CmdbSiteReference() {
    }
    
    public CmdbSiteReference(final CmdbSite site) {
    	// Uses an empty key id; the other constructor takes an explicit one.
    	super("", site);
    }
    	
    public CmdbSiteReference(String keyId, final CmdbSite site) {
    	super(keyId, site);
    }
    
    /** {@inheritDoc} */
    @Override protected CmdbSite createDataObjectInstance(MementoInterface data) {
		// The memento is ignored; a blank site is returned for the base class to fill.
		return new CmdbSite();
	}

    /** {@inheritDoc} */
    @Override public String getMementoTypeId() {
    	return "site";
	}
    
    /**
	 * Creates a copy of this reference.
	 */
    @Override
    public CmdbSiteReference clone() {
    	return (CmdbSiteReference) super.clone();
    }
    
    /** {@inheritDoc} */
    @Override
    public ReferenceObjectInterface.ReferenceObjectType getReferenceObjectType() {
		return ReferenceObjectInterface.ReferenceObjectType.site;
	}
	@Override
	public String toString() {
		return getKeyId();
	}

    /** {@inheritDoc} */
    @Override
    protected void restoreValidatedState(MementoInterface data, StatefulObjectCacheInterface stateCache) {
		super.restoreValidatedState(data, stateCache);
		// Runs after the parent restore; when "runtimeid" is missing, the current runtime id is
		// kept.
		setRuntimeId(data.getInteger("runtimeid", getRuntimeId()));
	}

	@Override
	public void saveState(MementoInterface data, MementoCacheInterface stateCache) {
		super.saveState(data, stateCache);
		// the runtime id is only persisted unless the cache asks to skip it
		if (stateCache.getAttribute(CmdbConfig.SkipCmdbRuntimeIdPersistence.class) == null) {
			// When the cache carries the skip attribute no "runtimeid" key is written, so a later
			// restore keeps the object's existing runtime id.
			data.putInteger("runtimeid", getRuntimeId());
		}
	}
	
	@Override
	public String getDisplayName() {
		return getKeyId();
	}
}
